package com.jalrafen.coffee_automatization.model.module.type5;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The "info" of module 5 (geo push); nothing of it is read.
 */
@JsonObject
public class GeoPushInfo {
}
