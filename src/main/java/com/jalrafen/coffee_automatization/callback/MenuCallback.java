/*
 * Receives the outcome of a menu request: raw response text, or the Volley error.
 */
package com.jalrafen.coffee_automatization.callback;

import com.android.volley.VolleyError;

public interface MenuCallback {

    void successResponse(String response);

    void errorResponse(VolleyError error);
}
