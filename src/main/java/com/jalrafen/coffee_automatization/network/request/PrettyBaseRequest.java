/*
 * Common base for the app's Volley requests. It stores the context and success listener, picks a
 * retry policy from the HTTP method, and adds the same headers to every request. Locale and
 * selected company are read again into static fields each time a request is built. The client id
 * is loaded only until a non-null value is cached. Subclasses supply parseNetworkResponse, and
 * deliverResponse passes the result to the stored listener.
 */
package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.jalrafen.coffee_automatization.cache.AppConfigData;
import com.jalrafen.coffee_automatization.cache.ProxyData;
import com.jalrafen.coffee_automatization.cache.UserData;

import java.util.HashMap;
import java.util.Map;

public abstract class PrettyBaseRequest<T> extends Request<T> {

	public static final String USER_AGENT = "User-agent";
	public static final String NAMESPACE = "Namespace";
	public static final String LANGUAGE = "Language";
	public static final String VERSION = "Version";
	public static final String CLIENT_ID = "Client-Id";
    public static final String CITY_ID = "City-Id";
	/**
	 * SDK_INT is read once, when the class is initialised.
	 */
	public static final String VERSION_USER_AGENT = "candycoff/1.10.18 (Android; " + Build.VERSION.SDK_INT + ") gzip";

	/**
	 * These statics are shared by all requests, so the most recently built request sets the locale
	 * and namespace headers sent by every pending request.
	 */
	public static int CURRENT_VERSION = 6;
	public static String CURRENT_LOCALE;
	public static String NAMESPACE_AGENT;
	public static String CLIENT_ID_VALUE;

	protected Response.Listener<T> listener;
	protected Context mContext;

	public Context getContext() {
		return mContext;
	}

	public PrettyBaseRequest(Context mContext, int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);

		this.mContext = mContext;

        this.listener = listener;
        CURRENT_LOCALE = this.mContext.getResources().getConfiguration().locale.toString();
        NAMESPACE_AGENT = ProxyData.getSelectedCompany(this.mContext);

        // Once non-null, the cached id is kept for the life of the process, and client ids saved
        // later do not reach the header.
        if (CLIENT_ID_VALUE == null) {
            CLIENT_ID_VALUE = UserData.getClientID(this.mContext);
        }

        setRetryPolicy(method);
	}

    private void setRetryPolicy(int method){
        switch (method){
            case Method.GET:
                // 15 s timeout, 2 retries, backoff multiplier 1. Volley adds timeout × multiplier
                // after each attempt, so attempts wait 15 s, 30 s, then 60 s.
                setRetryPolicy(new DefaultRetryPolicy(15000, 2, 1.0f));
                break;
            case Method.POST:
                // No retries, so a timed-out POST is not sent a second time. Methods other than
                // GET and POST keep Volley's default policy.
                setRetryPolicy(new DefaultRetryPolicy(15000, 0, 0.0f));
                break;
        }
    }

    @Override
	    protected void deliverResponse(T response) {
		    listener.onResponse(response);
	    }

	    @Override
	    public Map<String, String> getHeaders() throws AuthFailureError {
		    HashMap<String, String> headers = new HashMap<>();

		    headers.put(USER_AGENT, VERSION_USER_AGENT);
		    headers.put(NAMESPACE, NAMESPACE_AGENT);
		    headers.put(LANGUAGE, CURRENT_LOCALE);
		    headers.put(VERSION, String.valueOf(CURRENT_VERSION));
		    headers.put(CLIENT_ID, CLIENT_ID_VALUE);
            headers.put(CITY_ID, AppConfigData.getSavedCity(mContext));
            Log.e("cityID", AppConfigData.getSavedCity(mContext));
            Log.e("namespace", NAMESPACE_AGENT);

		    return headers;
	    }

}
