/*
 * Fetches the remainders for one item with a GET whose URL is Constants.REMAINDERS_URL formatted
 * with the item id, and passes the parsed list of Remainder objects to the caller's listener.
 */
package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.model.module.type10.Remainder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemaindersRequest extends PrettyBaseRequest<List<Remainder>> {

    public RemaindersRequest(Context mContext, String itemId, Response.Listener<List<Remainder>> listener, Response.ErrorListener errorListener) {
        super(mContext, Request.Method.GET, String.format(Constants.REMAINDERS_URL, itemId), listener, errorListener);
        // Logs the same formatted URL that was passed to super.
        Log.e("remainders_request", String.format(Constants.REMAINDERS_URL, itemId));
    }

    @Override
    protected Response<List<Remainder>> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject object = new JSONObject(new String(response.data));
            // If the remainders key is missing, array is null and toString throws; the catch turns
            // that into an error response like any other parse failure.
            JSONArray array = object.optJSONArray("remainders");
            return Response.success(LoganSquare.parseList(array.toString(), Remainder.class), null);
        } catch (Exception ex) {
            ex.printStackTrace();
            return Response.error(new VolleyError(ex));
        }
    }
}
