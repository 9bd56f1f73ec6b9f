/*
 * Gets a parsed Validation on success, or the Volley error on failure.
 */
package com.jalrafen.coffee_automatization.callback;

import com.android.volley.VolleyError;
import com.jalrafen.coffee_automatization.model.Validation;

public interface ValidateCallback {

    void successResponse(Validation validation);

    void errorHideProgressBar(VolleyError error);
}
