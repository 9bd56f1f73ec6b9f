/*
 * Receives the outcome of a venue products request: raw response text, or the Volley error.
 */
package com.jalrafen.coffee_automatization.callback;

import com.android.volley.VolleyError;

public interface VenuesProductsLoadingCallback {
    void successResponse(String response);

    void errorResponse(VolleyError error);
}
