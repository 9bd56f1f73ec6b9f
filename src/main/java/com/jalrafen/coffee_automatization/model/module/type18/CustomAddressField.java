package com.jalrafen.coffee_automatization.model.module.type18;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * An extra input of the delivery address form (module 18). type 0 is text, 1 a number.
 */
@JsonObject
public class CustomAddressField {

    @JsonField
    public String field;

    @JsonField
    public String title;

    @JsonField(name = "title_short")
    public String titleShort;

    @JsonField
    public int type;

    @JsonField
    public boolean required;

    @JsonField
    public int order;

    public String getField() {
        return field;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleShort() {
        return titleShort;
    }

    public int getType() {
        return type;
    }

    public boolean isRequired() {
        return required;
    }

    public int getOrder() {
        return order;
    }
}
