/*
 * Holds the result of a promo code activation read from JSON: the text under the key "description"
 * is exposed as the message, and success is a Boolean that stays null when the response gives
 * none.
 */
package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class PromoCodeActivationResponse {
    @JsonField(name = "description")
    private String message;

    @JsonField
    private Boolean success;

    public void setMessage(String description) {
        this.message = description;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getSuccess() {
        return success;
    }
}
