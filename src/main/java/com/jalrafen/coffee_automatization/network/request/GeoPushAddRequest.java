package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrafen.coffee_automatization.Constants;

/**
 * POST whose response body is never read; success carries no data.
 */
public class GeoPushAddRequest extends PrettyBaseRequest<Void> {

    public GeoPushAddRequest(Context context) {
        super(context, Method.POST, Constants.GEO_PUSH_ADD_URL, new Response.Listener<Void>() {
            @Override
            public void onResponse(Void response) {
                Log.i("GeoPushAddRequest", "Gift added");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only HTTP errors carry a response body to log. Timeouts and connection failures
                // have no networkResponse.
                if (error.networkResponse != null) {
                    Log.e("GeoPushAddRequest", new String(error.networkResponse.data));
                }
            }
        });
    }

    @Override
    protected Response<Void> parseNetworkResponse(NetworkResponse response) {
        // A null cache entry means this response is never cached.
        Response<Void> result = Response.success(null, null);
        return result;
    }
}
