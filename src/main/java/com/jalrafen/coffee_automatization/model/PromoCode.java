package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class PromoCode {

    @JsonField
    public String title;

    @JsonField
    public String kind;

    public String getTitle() {
        return title;
    }

    public String getKind() {
        return kind;
    }
}
