package com.jalrafen.coffee_automatization.model.module.type14;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A custom page (module 14): a title and the URL opened in a web view.
 */
@JsonObject
public class Section {

    @JsonField
    public String title;

    @JsonField
    public String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
