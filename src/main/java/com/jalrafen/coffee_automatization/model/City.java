package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class City {

    @JsonField
    public String id;

    @JsonField
    public String city;

    public String getId() {
        return id;
    }

    public String getCity() {
        return city;
    }
}
