/*
 * Carries the result of an order lookup as Gson fills it: binding id, card number, expiry, order
 * status, error code and order number. CheckStatusRequest parses whole reply bodies straight into
 * this type. The int fields stay 0 when the JSON omits them.
 */
package com.jalrafen.alfabankpayment.model;

import com.google.gson.annotations.Expose;

public class Status {

    @Expose
    private String bindingId;
    @Expose
    private String pan;
    @Expose
    private String expiration;
    @Expose
    private int orderStatus;
    @Expose
    private int errorCode;
    @Expose
    private String orderNumber;

    /**
     * Gson can build the object through this empty constructor before setting fields.
     */
    public Status() {

    }

    public String getBindingId() {

        return bindingId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getPan() {
        return pan;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

}
