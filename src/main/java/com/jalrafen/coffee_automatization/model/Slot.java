package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A delivery time slot. toString() is its name, as shown by the slot spinner.
 */
@JsonObject
public class Slot {

    @JsonField
    public long id;

    @JsonField
    public int value;

    @JsonField
    public String name;

    @JsonField(name = "default")
    public boolean def;

    public Slot() {
    }

    public Slot(long id, int value, String name, boolean def) {
        this.id = id;
        this.value = value;
        this.name = name;
        this.def = def;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDef() {
        return def;
    }

    @Override
    public String toString() {
        return name;
    }
}
