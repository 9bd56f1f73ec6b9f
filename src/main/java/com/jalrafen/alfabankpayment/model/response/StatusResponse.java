/*
 * Wraps a Status under the key result, with error_code beside it. Gson fills both fields, leaving
 * result null and errorCode 0 when their keys are missing.
 */
package com.jalrafen.alfabankpayment.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.alfabankpayment.model.Status;

public class StatusResponse {

    @Expose
    private Status result;

    @Expose
    @SerializedName("error_code")
    private int errorCode;

    public Status getResult() {
        return result;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
