package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A product offered instead of an unavailable one; with autoReplace it is swapped in at once.
 */
@JsonObject
public class Substitute {

    @JsonField(name = "item_id")
    public String itemID;

    @JsonField
    public String description;

    @JsonField(name = "auto_replace")
    public boolean autoReplace;

    public String getItemID() {
        return itemID;
    }

    public String getDescription() {
        return description;
    }

    public boolean isAutoReplace() {
        return autoReplace;
    }
}
