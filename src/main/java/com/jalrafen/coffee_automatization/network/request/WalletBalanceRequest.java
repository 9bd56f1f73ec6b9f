/*
 * Fetches the client's wallet balance with a GET and stores it in UserData. The listener and error
 * handler are built in, so callers only queue the request, and the reply is passed on as a raw
 * JSONObject.
 */
package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.util.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletBalanceRequest extends PrettyBaseRequest<JSONObject> {

    public WalletBalanceRequest(final Context mContext) {
        super(mContext, Request.Method.GET, String.format(Constants.WALLET_BALANCE_URL, CLIENT_ID_VALUE),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optDouble yields NaN when "balance" is missing or not a number, and the
                        // value is narrowed to float before it is logged and stored.
                        Helper.logError("wallet: " + (float) response.optDouble("balance"));
                        UserData.setWalletBalance(mContext, (float) response.optDouble("balance"));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only printed, so the stored balance stays as it was.
                if (error != null) {
                    error.printStackTrace();
                }
            }
        });
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            // A body that is not a JSON object becomes a ParseError, which reaches the error
            // handler above.
            result = Response.success(new JSONObject(new String(response.data)), null);
        } catch (JSONException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
