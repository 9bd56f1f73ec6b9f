/*
 * Receives the outcome of a posted order: the JSON response object, or the Volley error.
 */
package com.jalrafen.coffee_automatization.callback;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface OrderPostCallback {

    void successResponse(JSONObject response);

    void errorResponse(VolleyError error);
}
