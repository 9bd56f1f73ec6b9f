/*
 * POSTs to the SMS-send endpoint and maps the JSON reply to a RequestStatus for the caller's
 * listener. Being a POST, it inherits the base class's no-retry policy.
 */
package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.model.module.type15.RequestStatus;

import org.json.JSONObject;

public class PlatiusSendSMSRequest extends PrettyBaseRequest<RequestStatus>{
    public PlatiusSendSMSRequest(Context mContext, Response.Listener<RequestStatus> responseListener, Response.ErrorListener errorListener) {
        super(mContext, Method.POST, Constants.PLATIUS_SEND_SMS_URL, responseListener, errorListener);
    }

    @Override
    protected Response<RequestStatus> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is parsed into a JSONObject first and then serialized again for
            // LoganSquare. Invalid JSON or a mapping failure is caught by the generic catch and
            // delivered to the error listener as a VolleyError.
            JSONObject jsonObject = new JSONObject(new String(response.data));
            return Response.success(LoganSquare.parse(jsonObject.toString(), RequestStatus.class), null);
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new VolleyError(e));
        }
    }
}
