package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A venue's working hours as Helper.parsingSchedule builds them from the raw "schedule" array:
 * {"text": "..."}.
 */
@JsonObject
public class Schedule {

    @JsonField
    public String text;
}
