/*
 * Serves two calls, chosen by whether a code is given. With no code it GETs the status endpoint.
 * With a code it POSTs that code as form parameter "code" to the SMS-check endpoint. Either reply
 * is logged and mapped to PlatiusStatus; any failure becomes a VolleyError.
 */
package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.model.module.type15.PlatiusStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PlatiusStatusRequest extends PrettyBaseRequest<PlatiusStatus>{

    /**
     * Kept only so getParams can send it in the POST body.
     */
    private String code;

    public PlatiusStatusRequest(String code, Context mContext,
                                Response.Listener<PlatiusStatus> responseListener, Response.ErrorListener errorListener) {
        // TextUtils.isEmpty is true for both null and "". The method chosen here also fixes the
        // retry policy in the base class: GET is retried, POST is not.
        super(mContext, TextUtils.isEmpty(code) ? Method.GET : Method.POST,
                TextUtils.isEmpty(code) ? Constants.PLATIUS_STATUS_URL : Constants.PLATIUS_CHECK_SMS_URL, responseListener, errorListener);
        this.code = code;
    }

    @Override
    protected Response<PlatiusStatus> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject jsonObject = new JSONObject(new String(response.data));
            Log.e("result","res: " + jsonObject.toString());
            return Response.success(LoganSquare.parse(jsonObject.toString(), PlatiusStatus.class), null);
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        return params;
    }
}
