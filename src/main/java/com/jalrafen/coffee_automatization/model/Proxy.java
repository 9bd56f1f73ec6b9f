package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A company of the unified app; its namespace is sent as the Namespace header.
 */
@JsonObject
public class Proxy {

    @JsonField
    public String namespace;

    @JsonField
    public String name;

    @JsonField
    public String image;

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
