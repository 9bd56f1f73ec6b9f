package com.jalrafen.coffee_automatization.model.module.type11_12_13;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Hides an order field for one payment type (type 0) or one delivery type (type 1), given by
 * value.
 */
@JsonObject
public class Restriction {

    @JsonField
    public int type;

    @JsonField
    public int value;

    public Restriction() {
    }

    public Restriction(int type, int value) {
        this.type = type;
        this.value = value;
    }
}
