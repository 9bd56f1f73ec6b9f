package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * Gifts the client may pick: how many, and which products (at first only their ids).
 */
@JsonObject
public class SelectableGift {

    @JsonField
    public int amount;

    @JsonField
    public List<Product> items;

    public int getAmount() {
        return amount;
    }

    public List<Product> getItems() {
        return items;
    }

    public void setItems(List<Product> items) {
        this.items = items;
    }
}
