package com.jalrafen.coffee_automatization.model.module.type0;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Module 0 (subscription), parsed from the whole module item.
 */
@JsonObject
public class ModuleType0 {

    @JsonField
    public ModuleType0Info info;

    public ModuleType0Info getInfo() {
        return info;
    }
}
