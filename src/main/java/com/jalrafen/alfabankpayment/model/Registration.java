/*
 * Holds the order id and payment form URL that Gson reads from a registration reply; there are no
 * setters.
 */
package com.jalrafen.alfabankpayment.model;

import com.google.gson.annotations.Expose;

public class Registration {

    @Expose
    private String orderId;
    @Expose
    private String formUrl;

    public String getOrderId() {
        return orderId;
    }

    public String getFormUrl() {
        return formUrl;
    }
}
