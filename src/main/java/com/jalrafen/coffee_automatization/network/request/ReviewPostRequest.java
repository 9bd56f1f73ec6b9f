/*
 * Posts a review for an order, with separate food and service ratings and a comment, as form
 * fields, and reports success to the listener with no payload.
 */
package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.jalrafen.coffee_automatization.Constants;

import java.util.HashMap;
import java.util.Map;

public class ReviewPostRequest extends PrettyBaseRequest<Void> {

    private String orderID;
    private float foodRating;
    private float serviceRating;
    private String comment;
    private Response.Listener responseListener;

    public ReviewPostRequest(Context mContext, String orderID, float foodRating, float serviceRating, String comment, Response.Listener<Void> responseListener, Response.ErrorListener errorListener) {
        super(mContext, Request.Method.POST, Constants.REVIEW_URL, responseListener, errorListener);
        this.orderID = orderID;
        this.foodRating = foodRating;
        this.serviceRating = serviceRating;
        this.comment = comment;
        this.responseListener = responseListener;
    }


    @Override
    protected Response<Void> parseNetworkResponse(NetworkResponse response) {
        // Only status 200 counts as success; Volley already sends non-2xx replies to the error
        // listener, so another 2xx status such as 201 becomes a ParseError here.
        if (response.statusCode == 200) {
            return Response.success(null, null);
        }
        return Response.error(new ParseError(response));
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderID);
        // Ratings go out through String.valueOf, so 4.5f becomes "4.5" and 4f becomes "4.0".
        params.put("meal_rate", String.valueOf(foodRating));
        params.put("service_rate", String.valueOf(serviceRating));
        params.put("comment", comment);
        return params;
    }
}
