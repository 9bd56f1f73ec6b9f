package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.model.Menu;

import java.io.IOException;

/**
 * Loads the full menu with a longer retry policy than MenuCascadeRequest.
 */
public class MenuRequest extends PrettyBaseRequest<Menu> {
    private static long timeStart;

    public MenuRequest(Context mContext, Response.Listener<Menu> responseListener,
            Response.ErrorListener errorListener) {
        super(mContext, Method.GET, Constants.MENU_URL, responseListener, errorListener);
        timeStart = System.currentTimeMillis();
        // Multiplier 1 doubles the timeout on each retry: 15, 30 and 60 s, up to about 105 s over
        // three attempts.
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
            // Any read or mapping failure from LoganSquare reaches the error listener as a
            // ParseError.
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
