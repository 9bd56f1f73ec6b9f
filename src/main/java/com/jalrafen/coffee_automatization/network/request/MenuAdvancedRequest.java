package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.model.Menu;

import java.io.IOException;
import java.util.Map;

/**
 * Menu request for an explicitly given namespace, sent as a "namespace" header added to the
 * inherited headers.
 */
public class MenuAdvancedRequest extends PrettyBaseRequest<Menu> {
    private static long timeStart;
    private String namespace;

    public MenuAdvancedRequest(String namespace, Context mContext, Response.Listener<Menu> responseListener,
                               Response.ErrorListener errorListener) {
        super(mContext, Method.GET, Constants.MENU_URL, responseListener, errorListener);
        timeStart = System.currentTimeMillis();
        this.namespace = namespace;
        // The 15 s timeout doubles on each retry because the multiplier is 1. That gives 15, 30
        // and 60 s across three attempts, about 105 s before the error listener runs.
        setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 2, 1));
    }

    @Override
    protected Response<Menu> parseNetworkResponse(NetworkResponse response) {
        Response<Menu> result;
        try {
            Menu parse = LoganSquare.parse(new String(response.data), Menu.class);
            result = Response.success(parse, null);
        } catch (IOException e) {
            e.printStackTrace();
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Adds to the map returned by super.getHeaders(), so that map must be mutable.
        Map<String, String> headers = super.getHeaders();
        headers.put("namespace", namespace);
        return headers;
    }
}
