package com.jalrafen.coffee_automatization.model.module.type11_12_13;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * Module 11: extra order fields, parsed from the whole module item.
 */
@JsonObject
public class AdditionalOrderFields {

    @JsonField
    public List<Group> groups;

    public List<Group> getGroups() {
        return groups;
    }
}
