/*
 * Keeps proxy settings in a private SharedPreferences file of their own, opened lazily from the
 * first Context and shared by all static methods. The proxy list arrives as a raw JSON string, is
 * stored unchanged, and is parsed into Proxy objects with LoganSquare only when it is read. The
 * selected company and two boolean flags are plain entries.
 */
package com.jalrafen.coffee_automatization.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.model.Proxy;

import java.io.IOException;
import java.util.List;

public class ProxyData {
    private static SharedPreferences mSettings;
    private static String PROXY_DATA = "proxy_data.emp";
    private static String PROXIES = "proxies";
    private static String SELECTED = "selected";
    private static String SHOW = "show";
    private static String LOADED = "loaded_update";
    private static String LOGIN = "login";

    private static SharedPreferences getInstance(Context context) {
        if (mSettings == null) {
            mSettings = context.getSharedPreferences(PROXY_DATA, Context.MODE_PRIVATE);
        }
        return mSettings;
    }

    /**
     * Each call returns a new editor. Every setter below commits synchronously through its own
     * editor.
     */
    public static SharedPreferences.Editor getEditor(Context context) {
        return getInstance(context).edit();

    }


    /**
     * Unlike PromoData.getPromoData, an IOException during parsing leaves the result null, so
     * callers must handle a null list.
     */
    public static List<Proxy> getProxyList(Context context) {
        String JSON_DATA = getInstance(context).getString(PROXIES, "");
        List<Proxy> proxies = null;
        try {
            proxies = LoganSquare.parseList(JSON_DATA, Proxy.class);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return proxies;
    }
    /**
     * The string is not validated here, so malformed JSON only shows up when getProxyList parses
     * it.
     */
    public static void setProxyList(Context context,String proxies) {
        SharedPreferences.Editor editor = ProxyData.getEditor(context);
        editor.remove(PROXIES);
        editor.putString(PROXIES, proxies);
        editor.commit();
    }
    /**
     * An empty string means no company has been selected yet.
     */
    public static String getSelectedCompany(Context context) {
        return  getInstance(context).getString(SELECTED, "");
    }

    public static void setSelectedCompany(Context context,String selected) {
        SharedPreferences.Editor editor = ProxyData.getEditor(context);
        editor.remove(SELECTED);
        editor.putString(SELECTED, selected);
        editor.commit();
    }

    /**
     * This flag and the login flag both read false until they are set.
     */
    public static boolean getProxyLoaded(Context context) {
        return  getInstance(context).getBoolean(LOADED, false);
    }

    public static void setProxyLoaded(Context context,boolean loaded) {
        SharedPreferences.Editor editor = ProxyData.getEditor(context);
        editor.remove(LOADED);
        editor.putBoolean(LOADED, loaded);
        editor.commit();
    }
    public static boolean getLogin(Context context) {
        return  getInstance(context).getBoolean(LOGIN, false);
    }

    public static void setLogin(Context context,boolean loaded) {
        SharedPreferences.Editor editor = ProxyData.getEditor(context);
        editor.remove(LOGIN);
        editor.putBoolean(LOGIN, loaded);
        editor.commit();
    }
}
