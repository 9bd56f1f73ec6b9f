/*
 * GETs promo codes for the given client id, which is put into the URL, and maps the response's
 * "history" array to a list of PromoCode for the listener.
 */
package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.model.PromoCode;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromoCodesRequest extends PrettyBaseRequest<List<PromoCode>>{
    public PromoCodesRequest(final String clientId, Context mContext, Response.Listener<List<PromoCode>> listener, Response.ErrorListener errorListener) {
        super(mContext, Method.GET, String.format(Constants.PROMO_CODES_URL, clientId), listener, errorListener);
    }

    @Override
    protected Response<List<PromoCode>> parseNetworkResponse(NetworkResponse response) {
        try {
            Log.e("promocode list parse response", new String(response.data));
            // optJSONArray returns null when "history" is absent. The toString call then throws,
            // which the generic catch turns into a VolleyError for the error listener.
            JSONArray jsonArray = new JSONObject(new String(response.data)).optJSONArray("history");
            return Response.success(LoganSquare.parseList(jsonArray.toString(), PromoCode.class), null);
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new VolleyError(e));
        }
    }
}
