/*
 * Fetches the promo news feed with a GET, turns its "news" array into News objects through
 * LoganSquare, and hands the list to the listener.
 */
package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.model.News;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsRequest extends PrettyBaseRequest<List<News>> {

    public NewsRequest(Context mContext, Response.Listener<List<News>> listener, Response.ErrorListener errorListener) {
        super(mContext, Request.Method.GET, Constants.PROMO_URL, listener, errorListener);
    }

    @Override
    protected Response<List<News>> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject jsonResponse = new JSONObject(new String(response.data));

            // A response without "news" gives null here, so the next line throws and the catch
            // turns it into an error response.
            JSONArray jsonArray = jsonResponse.optJSONArray("news");
            List<News> list = LoganSquare.parseList(jsonArray.toString(), News.class);

            // No cache entry is attached, so Volley does not cache the parsed list.
            return Response.success(list, null);
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new VolleyError(e));
        }
    }

}
