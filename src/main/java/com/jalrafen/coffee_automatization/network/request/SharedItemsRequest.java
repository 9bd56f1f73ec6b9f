/*
 * Loads the shared product list with a GET and hands the listener a List of Product built from the
 * reply's "items" array. Any exception while decoding or mapping ends as a VolleyError for the
 * error listener.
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
import com.jalrafen.coffee_automatization.model.Product;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SharedItemsRequest extends PrettyBaseRequest<List<Product>> {

    public SharedItemsRequest(Response.Listener<List<Product>> listener, Response.ErrorListener errorListener,
                              Context mContext) {
        super(mContext, Request.Method.GET, Constants.SHARED_ITEMS_URL, listener, errorListener);
    }

    @Override
    protected Response<List<Product>> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            Log.e(Constants.SHARED_ITEMS_URL, new String(response.data));
            // Only the "items" array of the top-level object is kept; other keys in the reply are
            // ignored.
            JSONArray jsonArray = new JSONObject(new String(response.data)).optJSONArray("items");
            // The array is turned back into text because LoganSquare.parseList reads a JSON
            // string; the null cache entry keeps Volley from caching the result.
            result = Response.success(LoganSquare.parseList(jsonArray.toString(), Product.class), null);
        } catch (Exception ex) {
            ex.printStackTrace();
            result = Response.error(new VolleyError(ex));
        }
        return result;
    }
}
