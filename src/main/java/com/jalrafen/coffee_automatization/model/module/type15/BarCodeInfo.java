package com.jalrafen.coffee_automatization.model.module.type15;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The payment bar code image and how many seconds it stays valid.
 */
@JsonObject
public class BarCodeInfo {

    @JsonField(name = "image_url")
    public String imageUrl;

    @JsonField(name = "expires_in")
    public long expiresIn;

    public String getImageUrl() {
        return imageUrl;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
