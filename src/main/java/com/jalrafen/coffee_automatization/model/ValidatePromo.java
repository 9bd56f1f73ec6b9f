package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ValidatePromo {

    @JsonField
    public String text;

    public String getText() {
        return text;
    }
}
