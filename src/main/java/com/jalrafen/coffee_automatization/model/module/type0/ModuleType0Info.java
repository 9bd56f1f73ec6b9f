package com.jalrafen.coffee_automatization.model.module.type0;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ModuleType0Info {

    @JsonField
    public ModuleType0Screen screen;

    public ModuleType0Screen getScreen() {
        return screen;
    }
}
