/*
 * Loads the current client's order history as OrderHistory objects. The URL is built by formatting
 * the stored client id into the history URL. parseNetworkResponse maps the "orders" array through
 * LoganSquare, then sets each order's address from address.formatted_address in the raw JSON.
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
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.model.OrderHistory;
import com.jalrafen.coffee_automatization.util.Helper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrdersHistoryNewRequest extends PrettyBaseRequest<List<OrderHistory>> {

    public OrdersHistoryNewRequest(Context mContext, Response.Listener<List<OrderHistory>> listener, Response.ErrorListener errorListener) {
        // The client id is read once at construction, so a later change to the stored client does
        // not affect this request.
        super(mContext, Request.Method.GET, String.format(Constants.ORDERS_HISTORY_URL, UserData.getClientID(mContext)), listener, errorListener);
        Log.e("history request",String.format(Constants.ORDERS_HISTORY_URL, UserData.getClientID(mContext)));
    }

    @Override
    protected Response<List<OrderHistory>> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject jsonResponse = new JSONObject(new String(response.data));

            JSONArray jsonArray = jsonResponse.optJSONArray("orders");
            Helper.logError(jsonArray.toString());
            List<OrderHistory> list = LoganSquare.parseList(jsonArray.toString(), OrderHistory.class);

            // Parsed objects and raw array entries share indexes, so raw entry i supplies the
            // address for order i. An entry without an address object throws here; that order is
            // skipped and keeps whatever address LoganSquare gave it.
            for (int i = 0; i < list.size(); i++) {

                try {
                    list.get(i).setAddress(jsonArray.optJSONObject(i).optJSONObject("address").optString("formatted_address"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            return Response.success(list, null);
        } catch (Exception e) {
            e.printStackTrace();
            // A missing "orders" array or unparsable JSON reaches this catch and is passed to the
            // error listener as a VolleyError.
            return Response.error(new VolleyError(e));
        }
    }

}
