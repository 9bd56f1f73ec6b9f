/*
 * Asks for an order update, with a checked flag and whether to scroll to the previous position.
 */
package com.jalrafen.coffee_automatization.callback;

public interface UpdateOrderCallback {
    void updateOrder(boolean isChecked, boolean scrollToPrevious);
}
