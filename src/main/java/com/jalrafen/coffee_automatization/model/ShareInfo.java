package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Answer of the invitation info request; nothing of it is read.
 */
@JsonObject
public class ShareInfo {
}
