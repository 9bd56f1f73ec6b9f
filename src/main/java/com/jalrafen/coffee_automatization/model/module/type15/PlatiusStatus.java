package com.jalrafen.coffee_automatization.model.module.type15;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class PlatiusStatus {

    @JsonField
    public boolean authorized;

    @JsonField(name = "payment_code")
    public String paymentCode;

    @JsonField(name = "bar_code_info")
    public BarCodeInfo barCodeInfo;

    public boolean isAuthorized() {
        return authorized;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public BarCodeInfo getBarCodeInfo() {
        return barCodeInfo;
    }
}
