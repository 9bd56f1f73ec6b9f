package com.jalrafen.coffee_automatization.model.module.type7;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class MivakoGift {

    @JsonField
    public MivakoGiftInfo info;

    public MivakoGiftInfo getInfo() {
        return info;
    }
}
