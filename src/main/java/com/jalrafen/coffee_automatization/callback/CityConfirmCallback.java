/*
 * Reports with one boolean whether a city choice was confirmed.
 */
package com.jalrafen.coffee_automatization.callback;

public interface CityConfirmCallback {

    void cityConfirmed(boolean confirmed);
}
