package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The client's subscription: cups (amount) and days left.
 */
@JsonObject
public class Subscription {

    @JsonField
    public int amount;

    @JsonField
    public int days;

    public int getAmount() {
        return amount;
    }

    public int getDays() {
        return days;
    }
}
