/*
 * Posts a card token to the bind endpoint and reports the outcome through a StripeCallback. The
 * constructor passes success and error listeners to the base request. Volley then calls getParams
 * to build the form body and parseNetworkResponse to turn the raw bytes into a JSONObject for the
 * success listener. On failure the callback is told first, then a toast shows the server's error
 * description or a generic connection message.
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

public class StripeBindRequest extends PrettyBaseRequest<JSONObject> {

    private String token;

    public StripeBindRequest(final Context mContext, final StripeCallback stripeCallback, String tokenId) {
        super(mContext, Method.POST, Constants.BIND_STRIPE_URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The true flag marks this as the bind operation; the unbind request passes false
                // to the same callback type.
                stripeCallback.successResponse(true, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                stripeCallback.errorResponse(true, error);

                try {
                    // A failure that carries no network response, such as a timeout, makes this
                    // dereference throw, so the catch below shows the generic message.
                    JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));

                    // When the body has no "error" object, optJSONObject returns null and the has
                    // call throws, which also ends in the generic toast.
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
        // The field can only be assigned after the superclass constructor returns; getParams reads
        // it later, when Volley builds the request body.
        this.token = tokenId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("client_id", CLIENT_ID_VALUE);
        params.put("token_id", token);
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        JSONObject parsed;
        try {
            // The bytes are decoded with the platform default charset, whatever charset the
            // response headers declare.
            parsed = new JSONObject(new String(response.data));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
        // A null cache entry stops Volley from caching the response, so every bind call reaches
        // the server.
        return Response.success(parsed, null);
    }
}
