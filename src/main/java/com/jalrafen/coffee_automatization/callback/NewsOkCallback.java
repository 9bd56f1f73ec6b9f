/*
 * One no-argument hook that signals OK was pressed.
 */
package com.jalrafen.coffee_automatization.callback;

public interface NewsOkCallback {
    void onOkPressed();
}
