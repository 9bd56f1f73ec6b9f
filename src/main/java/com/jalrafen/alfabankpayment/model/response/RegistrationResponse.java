/*
 * RegistrationRequest parses its replies into this type. It reads errorCode under that exact key,
 * not error_code as in CodeResponse, and leaves it at 0 when the key is missing.
 */
package com.jalrafen.alfabankpayment.model.response;

import com.google.gson.annotations.Expose;

public class RegistrationResponse {

    @Expose
    private String orderId;
    @Expose
    private String formUrl;
    @Expose
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getFormUrl() {
        return formUrl;
    }

}
