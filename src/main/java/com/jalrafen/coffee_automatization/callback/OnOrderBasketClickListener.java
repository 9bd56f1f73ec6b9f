/*
 * One no-argument hook that signals a click on the order basket.
 */
package com.jalrafen.coffee_automatization.callback;

public interface OnOrderBasketClickListener {
    void OnOrderBasketClick();
}
