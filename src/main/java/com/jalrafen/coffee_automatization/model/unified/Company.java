package com.jalrafen.coffee_automatization.model.unified;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The company of a unified-app venue product; nothing of it is read.
 */
@JsonObject
public class Company {
}
