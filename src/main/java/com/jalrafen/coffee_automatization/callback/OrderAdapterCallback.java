/*
 * One no-argument hook that signals a product was added.
 */
package com.jalrafen.coffee_automatization.callback;

public interface OrderAdapterCallback {
    void productAdded();
}
