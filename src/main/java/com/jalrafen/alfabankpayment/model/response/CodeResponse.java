/*
 * Reads only the numeric error_code key of a reply, which ResetRequest and UnbindRequest parse
 * into; it stays 0 when the key is absent.
 */
package com.jalrafen.alfabankpayment.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CodeResponse {

    @Expose
    @SerializedName("error_code")
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

}
