package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Validation result of one ordered product: errors make it unavailable, substitutes are offered.
 */
@JsonObject
public class ValidateItem {

    @JsonField
    public String id;

    @JsonField
    public List<String> errors = new ArrayList<>();

    @JsonField
    public List<Substitute> substitutes;

    public String getId() {
        return id;
    }

    public List<String> getErrors() {
        return errors;
    }

    public List<Substitute> getSubstitutes() {
        return substitutes;
    }
}
