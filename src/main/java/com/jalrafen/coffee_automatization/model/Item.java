package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A product of the unified menu, shown with the lowest price among the venues.
 */
@JsonObject
public class Item {

    @JsonField
    public String id;

    @JsonField
    public String title;

    @JsonField
    public String pic;

    @JsonField(name = "min_price")
    public int minPrice;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public int getMinPrice() {
        return minPrice;
    }
}
