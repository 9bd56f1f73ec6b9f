package com.jalrafen.coffee_automatization.model.module.type7;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class MivakoGiftInfo {

    @JsonField
    public String text;

    public String getText() {
        return text;
    }
}
