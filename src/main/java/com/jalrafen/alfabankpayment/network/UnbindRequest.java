/*
 * Posts a binding id to the given URL and reads back an error code as a CodeResponse, which
 * deliverResponse passes to the caller's listener. Volley builds the request from getHeaders and
 * getParams and parses the reply in parseNetworkResponse. Charset or JSON errors reach the error
 * listener as a ParseError.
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
import com.jalrafen.alfabankpayment.model.response.CodeResponse;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class UnbindRequest extends Request<CodeResponse> {

    private final Gson gson = new Gson();
    private final Class<CodeResponse> clazz = CodeResponse.class;
    private String header;
    private final Response.Listener<CodeResponse> listener;

    private String bindingId;
    private final static String BINDING_ID = "bindingId";

    public UnbindRequest(String url, String header, String bindingId, Response.Listener<CodeResponse> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, errorListener);
        this.header = header;
        this.listener = listener;
        this.bindingId = bindingId;

        // Keeps Volley's default timeout with zero retries, so each binding id is posted only once
        // per request.
        setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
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
    protected void deliverResponse(CodeResponse response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<CodeResponse> parseNetworkResponse(NetworkResponse response) {
        Response<CodeResponse> result;
        try {
            // Decodes the body with the Content-Type charset and logs it before parsing.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Log.e("alfa response reset", json);
            // Gson yields null for an empty body, and that null still reaches the listener as a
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
        // The POST body carries just the binding id, form-encoded under the key bindingId.
        params.put(BINDING_ID, bindingId);

        return params;
    }
}
