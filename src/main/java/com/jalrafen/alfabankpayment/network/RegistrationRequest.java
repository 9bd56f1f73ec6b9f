/*
 * Registers a payment order by posting the order number, client id, return URL and amount as form
 * fields. The JSON reply is turned into a RegistrationResponse, which carries the order id, form
 * URL and error code. Volley takes the header and body from getHeaders and getParams, then parses
 * the reply with parseNetworkResponse. deliverResponse passes the result on to the caller's
 * listener. Decoding failures reach the error listener as a ParseError.
 */
package com.jalrafen.alfabankpayment.network;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalrafen.alfabankpayment.model.response.RegistrationResponse;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class RegistrationRequest extends Request<RegistrationResponse> {

    private final Gson gson = new Gson();
    private final Class<RegistrationResponse> clazz = RegistrationResponse.class;
    private final Response.Listener<RegistrationResponse> listener;
    private String header;

    private int amount;
    private String returnUrl;
    private String clientId;
    private String orderNumber;

    private final static String AMOUNT = "amount";
    private final static String ORDER_NUMBER = "orderNumber";
    private final static String CLIENT_ID = "clientId";
    private final static String RETURN_URL = "returnUrl";

    public RegistrationRequest(String url, String header, String clientId, String returnUrl, String orderNumber, int amount, Response.Listener<RegistrationResponse> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, errorListener);
        this.listener = listener;
        this.clientId = clientId;
        this.amount = amount;
        this.returnUrl = returnUrl;
        this.orderNumber = orderNumber;
        this.header = header;

        // No retries with a zero timeout, so one registration POST is sent at most once and a
        // repeat never creates the same order twice.
        setRetryPolicy(new DefaultRetryPolicy(0,
                0,
                0
        ));

    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap();
        // Sends the caller's string as the User-agent header, replacing Volley's own.
        params.put("User-agent", header);
        return params;
    }

    @Override
    protected void deliverResponse(RegistrationResponse response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<RegistrationResponse> parseNetworkResponse(NetworkResponse response) {
        Response<RegistrationResponse> result;
        try {
            // Uses the charset from Content-Type and logs the raw reply before parsing it.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Log.e("alfa response register", json);
            // Gson returns null for an empty body, and that null still reaches the listener as a
            // success.
            result = Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        }

        return result;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap();
        params.put(ORDER_NUMBER, orderNumber);
        params.put(CLIENT_ID, clientId);
        params.put(RETURN_URL, returnUrl);
        // The amount goes out as a plain decimal string with no formatting, for example 1500
        // becomes "1500".
        params.put(AMOUNT, Integer.toString(amount));

        return params;
    }
}
