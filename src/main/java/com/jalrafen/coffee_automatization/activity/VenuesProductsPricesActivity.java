/*
 * Shows the venues-products-prices layout; all content comes from that layout.
 */
package com.jalrafen.coffee_automatization.activity;

import android.os.Bundle;

import com.jalrafen.coffee_automatization.R;

public class VenuesProductsPricesActivity  extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venues_products_prices);
    }
}
