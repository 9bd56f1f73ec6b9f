package com.jalrafen.coffee_automatization.network.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Volley stack that sends every request through one shared OkHttpClient.
 */
public class OkHttpStack extends BaseHttpStack {

    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    private final OkHttpClient client = new OkHttpClient();

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        OkHttpClient call = client.clone();
        int timeoutMs = request.getTimeoutMs();
        call.setConnectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        call.setReadTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        call.setWriteTimeout(timeoutMs, TimeUnit.MILLISECONDS);

        com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder().url(request.getUrl());
        // The request's own headers win over the cache headers, as in Volley's HurlStack.
        Map<String, String> headers = new HashMap<>(additionalHeaders);
        headers.putAll(request.getHeaders());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }

        // Only POST, PUT and PATCH carry a body; the old GET-or-POST method is POST when it has one.
        int method = request.getMethod();
        byte[] body = null;
        if (method == Request.Method.DEPRECATED_GET_OR_POST) {
            body = request.getBody();
            method = body == null ? Request.Method.GET : Request.Method.POST;
        } else if (method == Request.Method.POST || method == Request.Method.PUT || method == Request.Method.PATCH) {
            body = request.getBody();
            if (body == null) {
                body = new byte[0];
            }
        }
        builder.method(METHODS[method], body == null ? null
                : RequestBody.create(MediaType.parse(request.getBodyContentType()), body));

        Response response = call.newCall(builder.build()).execute();
        int code = response.code();
        List<Header> responseHeaders = new ArrayList<>();
        Headers okHeaders = response.headers();
        for (int i = 0; i < okHeaders.size(); i++) {
            responseHeaders.add(new Header(okHeaders.name(i), okHeaders.value(i)));
        }
        if (method == Request.Method.HEAD || code == 204 || code == 304) {
            response.body().close();
            return new HttpResponse(code, responseHeaders);
        }
        return new HttpResponse(code, responseHeaders, (int) response.body().contentLength(),
                response.body().byteStream());
    }
}
