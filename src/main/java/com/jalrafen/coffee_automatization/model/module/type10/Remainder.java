package com.jalrafen.coffee_automatization.model.module.type10;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Stock of a product in one venue; value is null when unknown.
 */
@JsonObject
public class Remainder {

    @JsonField(name = "venue_id")
    public String venueId;

    @JsonField
    public Long value;

    public String getVenueId() {
        return venueId;
    }

    public Long getValue() {
        return value;
    }

    @Override
    public String toString() {
        return venueId + ": " + value;
    }
}
