package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.jalrafen.coffee_automatization.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Confirms to the server that the posted order reached the app. The reply is ignored.
 */
public class StatusRequest extends PrettyBaseRequest<Void> {

    private String orderID;

    public StatusRequest(Context mContext, String orderID) {
        super(mContext, Request.Method.POST, Constants.CONFIRM_ORDER_URL, null, null);
        this.orderID = orderID;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderID);
        return params;
    }

    @Override
    protected Response<Void> parseNetworkResponse(NetworkResponse response) {
        return Response.success(null, null);
    }

    @Override
    protected void deliverResponse(Void response) {
    }
}
