/*
 * Receives the JSON or the Volley error from a Stripe request, and isSignUp marks which kind of
 * request it answers.
 */
package com.jalrafen.coffee_automatization.callback;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface StripeCallback {
    void successResponse(boolean isSignUp, JSONObject jsonObject);

    void errorResponse(boolean isSignUp, VolleyError volleyError);
}
