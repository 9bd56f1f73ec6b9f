package com.jalrafen.coffee_automatization.model.module.type4;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * An extra profile field. type: 0/1 text, 2 plus/minus, 3 date, 4 choice, 5 checkbox. Fields sort
 * by order.
 */
@JsonObject
public class Field implements Comparable<Field> {

    @JsonField
    public String field;

    @JsonField
    public String title;

    @JsonField
    public int type;

    @JsonField
    public int order;

    @JsonField
    public Options options;

    public String getField() {
        return field;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public Options getOptions() {
        return options;
    }

    @Override
    public int compareTo(Field other) {
        return order < other.order ? -1 : (order == other.order ? 0 : 1);
    }
}
