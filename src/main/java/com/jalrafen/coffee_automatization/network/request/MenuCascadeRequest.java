package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.model.Menu;

import java.io.IOException;

/**
 * Same parsing as MenuRequest, but requests only the menu frame. It keeps Volley's default retry
 * policy.
 */
public class MenuCascadeRequest extends PrettyBaseRequest<Menu> {

    public MenuCascadeRequest(Context mContext, Response.Listener<Menu> responseListener,
                                Response.ErrorListener errorListener) {
        // The "&" assumes MENU_URL already contains a query string.
        super(mContext, Method.GET, Constants.MENU_URL + "&request_menu_frame=true", responseListener, errorListener);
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
}
