/*
 * GETs the promos list and maps its "promos" array to Promo objects for the listener.
 */
package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.model.Promo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromosRequest extends PrettyBaseRequest<List<Promo>> {
    public PromosRequest(Context mContext, Response.Listener<List<Promo>> listener, Response.ErrorListener errorListener) {
        super(mContext, Method.GET, Constants.PROMOS_URL, listener, errorListener);
    }

    @Override
    protected Response<List<Promo>> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONArray jsonArray = new JSONObject(new String(response.data)).optJSONArray("promos");
            // A missing "promos" array makes toString throw, and a bad body or mapping error also
            // throws. The generic catch turns each of these into a VolleyError for the error
            // listener.
            return Response.success(LoganSquare.parseList(jsonArray.toString(), Promo.class), null);
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new VolleyError(e));
        }
    }
}
