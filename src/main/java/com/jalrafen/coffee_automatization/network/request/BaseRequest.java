package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.jalrafen.coffee_automatization.cache.ProxyData;

/**
 * Holds header names and values shared by all requests. Each constructor call overwrites the
 * static namespace and locale, so the latest request sets them for every other.
 */
public class BaseRequest {
    protected static RequestQueue queue;
    public static final String CLIENT_ID = "Client-Id";
    public static String CURRENT_LOCALE;
    public static final String USER_AGENT = "User-agent";
    /**
     * For example "candycoff/1.10.18 (Android; 28)" on API level 28.
     */
    public static final String VERSION_USER_AGENT = "candycoff" + "/" + "1.10.18"
            + " (Android; " + Build.VERSION.SDK_INT + ")";
    public static final String LANGUAGE = "Language";
    public static final String VERSION = "Version";
    public static int CURRENT_VERSION = 0;
    public static final String NAMESPACE = "Namespace";
    public static String NAMESPACE_AGENT;

    protected BaseRequest(Context mContext) {
        // Reads the selected company saved by a login, so a request built after login carries the
        // new namespace.
        NAMESPACE_AGENT = ProxyData.getSelectedCompany(mContext);
        CURRENT_LOCALE = mContext.getResources().getConfiguration().locale.toString();
        Log.e("locale", CURRENT_LOCALE);
        if (queue == null) {
            queue = Volley.newRequestQueue(mContext);
        }
    }
}
