package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class GiftResponse {

    @JsonField
    public boolean success;

    @JsonField(name = "sms_text")
    public String smsText;

    @JsonField
    public String description;

    public boolean isSuccess() {
        return success;
    }

    public String getSmsText() {
        return smsText;
    }

    public String getDescription() {
        return description;
    }
}
