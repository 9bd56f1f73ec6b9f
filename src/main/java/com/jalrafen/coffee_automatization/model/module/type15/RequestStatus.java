package com.jalrafen.coffee_automatization.model.module.type15;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Answer of the Platius send_sms request; nothing of it is read.
 */
@JsonObject
public class RequestStatus {
}
