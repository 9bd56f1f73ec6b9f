package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.model.Street;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Street suggestions for one city. The body must be a JSON array of Street objects.
 */
public class AutoCompleteRequest extends PrettyBaseRequest<List<Street>> {

    public AutoCompleteRequest(Context mContext, String cityId, String query,
                               Response.Listener<List<Street>> listener, Response.ErrorListener errorListener)
            throws UnsupportedEncodingException {
        // Both values are URL-encoded as UTF-8 before being put into the URL, so spaces and
        // non-ASCII queries survive. The checked encoding exception goes to the caller.
        super(mContext, Method.GET, String.format(Constants.AUTO_COMPLETE_URL,
                URLEncoder.encode(cityId, "utf-8"), URLEncoder.encode(query, "utf-8")),
                listener, errorListener);
        // Logs the unencoded form, which can differ from the URL actually sent.
        Log.e("autocomplete url",
                String.format(Constants.AUTO_COMPLETE_URL, cityId, query));
    }

    @Override
    protected Response<List<Street>> parseNetworkResponse(NetworkResponse response) {
        Response<List<Street>> result;
        try {
            String json = new String(response.data);
            Log.e("autocomplete response", response.toString());
            Log.e("autocomplete response", new String(response.data));
            Log.e("autocomplete response", json);
            List<Street> parse = LoganSquare.parseList(json, Street.class);
            result = Response.success(parse, null);
        } catch (IOException e) {
            e.printStackTrace();
            // Parse failures reach the error listener as a plain VolleyError, not a ParseError.
            result = Response.error(new VolleyError(e));
        }
        return result;
    }
}
