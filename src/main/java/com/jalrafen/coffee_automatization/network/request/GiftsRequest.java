package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.cache.LoadedData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches gifts and caches the "items" array as a JSON string in LoadedData.
 */
public class GiftsRequest extends PrettyBaseRequest<JSONObject> {

    public GiftsRequest(Context mContext) {
        super(mContext, Method.GET, Constants.GIFTS_URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("GIFTS", "gifts: " + response.toString());
                JSONArray items = response.optJSONArray("items");
                if (items != null) {
                    LoadedData.setGifts(mContext, items.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("GIFTS", "gifts: " + error.toString());
                error.printStackTrace();
            }
        });
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            // A body that is not a JSON object becomes a ParseError, so the listener above runs
            // only with a parsed object.
            result = Response.success(new JSONObject(new String(response.data)), null);
        } catch (JSONException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
