/*
 * Asks for the venues that offer one product, with the product id formatted into the URL, and maps
 * the reply's "venues" array to VenueProduct objects. Slow replies get a longer timeout and
 * retries.
 */
package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.model.unified.VenueProduct;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VenuesProductsRequest extends PrettyBaseRequest<List<VenueProduct>> {

    public VenuesProductsRequest(Context mContext, String productID, Response.Listener<List<VenueProduct>> listener, Response.ErrorListener errorListener) {
        super(mContext, Request.Method.GET, String.format(Constants.UNIFIED_VENUES_PRODUCTS_URL, productID), listener, errorListener);
        // The timeout starts at 15000 ms with 2 retries and backoff multiplier 1, so Volley waits
        // 15000, then 30000, then 60000 ms over up to three attempts.
        setRetryPolicy(new DefaultRetryPolicy(15000, 2, 1f));
    }

    @Override
    protected Response<List<VenueProduct>> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            Log.e("tag", new String(response.data));
            // optString returns the array's JSON text, which LoganSquare.parseList then reads; IO
            // and JSON errors both become ParseError.
            result = Response.success(LoganSquare.parseList(new JSONObject(new String(response.data)).optString("venues"), VenueProduct.class), null);
        } catch (IOException e) {
            e.printStackTrace();
            result = Response.error(new ParseError(e));
        } catch (JSONException e) {
            e.printStackTrace();
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
