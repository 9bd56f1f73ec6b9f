package com.jalrafen.coffee_automatization.callback;

/**
 * Gets the clicked row position together with that row's product title.
 */
public interface OnItemPriceClickListener {
    void onItemPriceClick(int position, String title);
}
