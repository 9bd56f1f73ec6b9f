package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A subscription tariff: price in roubles for a number of cups (amount) over a number of days.
 */
@JsonObject
public class Tariff {

    @JsonField
    public String id;

    @JsonField
    public String title;

    @JsonField
    public String description;

    @JsonField
    public int days;

    @JsonField
    public int amount;

    @JsonField
    public int price;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getDays() {
        return days;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * Always an Integer.
     */
    public Number getPrice() {
        return price;
    }
}
