/*
 * One no-argument hook that signals a single modifier was chosen.
 */
package com.jalrafen.coffee_automatization.callback;

public interface SingleModifierCallback {
    void singleModifierChosen();
}
