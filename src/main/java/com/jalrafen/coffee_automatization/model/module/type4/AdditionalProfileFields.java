package com.jalrafen.coffee_automatization.model.module.type4;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * Module 4: extra client profile fields, parsed from the whole module item.
 */
@JsonObject
public class AdditionalProfileFields {

    @JsonField
    public int type;

    @JsonField
    public List<Group> groups;

    public int getType() {
        return type;
    }

    public List<Group> getGroups() {
        return groups;
    }
}
