/*
 * Posts a card id to the unbind endpoint and reports the result through a StripeCallback, passing
 * false as the operation flag. The request follows the same path as the bind request: the
 * constructor sets up the listeners, getParams supplies the single form field, and
 * parseNetworkResponse turns the reply bytes into a JSONObject. Errors go to the callback before
 * any toast is shown, so the caller hears about the failure even if reading the error body throws.
 */
package com.jalrafen.coffee_automatization.network.stripe;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.callback.StripeCallback;
import com.jalrafen.coffee_automatization.network.request.PrettyBaseRequest;
import com.jalrafen.coffee_automatization.util.Helper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StripeUnbindRequest extends PrettyBaseRequest<JSONObject> {

    private String cardID;

    public StripeUnbindRequest(final Context mContext, final StripeCallback stripeCallback, String cardID) {
        super(mContext, Method.POST, Constants.UNBIND_STRIPE_URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The false flag tells the shared callback that the card was removed rather than
                // bound.
                stripeCallback.successResponse(false, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                stripeCallback.errorResponse(false, error);

                try {
                    // Without a network response this line throws inside the try, and the catch
                    // shows the generic connection message.
                    JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));

                    // The server's description text is shown only when the "error" object exists
                    // and contains it. Otherwise the generic string is used.
                    if (jsonObject.optJSONObject("error").has("description")) {
                        Helper.toast(mContext, jsonObject.optJSONObject("error").optString("description"));
                    } else {
                        Helper.toast(mContext, mContext.getString(R.string.internetFailed));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Helper.toast(mContext, mContext.getString(R.string.internetFailed));
                }
            }
        });
        // Kept for getParams, which Volley calls after construction when it serialises the POST
        // body.
        this.cardID = cardID;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Unlike bind, no client id is sent; only the card id goes in the body.
        params.put("card_id", cardID);
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        JSONObject parsed;
        try {
            // A body that is not a JSON object becomes a ParseError, which reaches the error
            // listener above.
            parsed = new JSONObject(new String(response.data));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
        // Passing null as the cache entry keeps this response out of Volley's cache.
        return Response.success(parsed, null);
    }
}
