/*
 * Delivers a chosen time as one long value.
 */
package com.jalrafen.coffee_automatization.callback;

public interface TimeSetCallback {

    void timeSet(long setTime);
}
