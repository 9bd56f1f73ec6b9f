/*
 * GETs the list of companies and saves the raw "companies" array in ProxyData while parsing. The
 * listener then receives only the number of companies. Saving happens before delivery, so the
 * listener can read the stored list right away.
 */
package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.cache.ProxyData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProxyRequest extends PrettyBaseRequest<Integer> {
    @Override
    protected Response<Integer> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONArray jsonArray = new JSONObject(new String(response.data)).optJSONArray("companies");
            // Stored before success is returned, so the count matches what was saved. For example,
            // an array of 3 companies is saved and the listener gets 3.
            ProxyData.setProxyList(mContext, jsonArray.toString());
            return Response.success(jsonArray.length(), null);
        } catch (JSONException e) {
            e.printStackTrace();
            return Response.error(new VolleyError(e));
        }
    }

    /**
     * Uses GET, so the base class applies the retrying policy.
     */
    public ProxyRequest(Context mContext, Response.Listener <Integer>listener, Response.ErrorListener errorListener) {
        super(mContext, Method.GET, Constants.PROXY_URL, listener, errorListener);
        Log.e("was here", Constants.PROXY_URL);
    }
}
