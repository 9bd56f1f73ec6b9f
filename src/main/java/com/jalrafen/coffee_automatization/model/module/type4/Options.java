package com.jalrafen.coffee_automatization.model.module.type4;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * Choices of a type-4 field (variants, the default one's index) and the default date of a
 * type-3 field ("yyyy-MM-dd").
 */
@JsonObject
public class Options {

    @JsonField
    public List<String> variants;

    @JsonField(name = "default_variant")
    public int defaultVariant;

    @JsonField(name = "max_date")
    public String maxDate;

    public List<String> getVariants() {
        return variants;
    }

    public int getDefaultVariant() {
        return defaultVariant;
    }

    public String getMaxDate() {
        return maxDate;
    }
}
