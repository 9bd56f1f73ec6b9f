package com.jalrafen.coffee_automatization.model.module.type4;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class Group {

    @JsonField(name = "group_field")
    public String groupField;

    @JsonField
    public List<Field> fields;

    public String getGroupField() {
        return groupField;
    }

    public List<Field> getFields() {
        return fields;
    }
}
