/*
 * Stores four push channel strings, for company, client, venue and order, in a private
 * SharedPreferences file opened lazily from the first Context and then shared. Each setter
 * replaces one key through a fresh editor and commits synchronously, and each getter reads that
 * key back.
 */
package com.jalrafen.coffee_automatization.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class PushesData {
    private static SharedPreferences mSettings;
    private static String PUSHES_DATA = "pushes_data.emp";
    private static String PUSH_COMPANY = "company";
    private static String PUSH_CLIENT = "client";
    private static String PUSH_VENUE = "venue";
    private static String PUSH_ORDER = "order";

    private static SharedPreferences getInstance(Context context) {
        if (mSettings == null) {
            mSettings = context.getSharedPreferences(PUSHES_DATA, Context.MODE_PRIVATE);
        }
        return mSettings;
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getInstance(context).edit();

    }

    /**
     * Returns null, not an empty string, when no channel has been saved, so callers should check
     * for null before using the value.
     */
    public static String getPushCompany(Context context) {
        return getInstance(context).getString(PUSH_COMPANY, null);
    }

    /**
     * Per the SharedPreferences contract, passing null removes the key, after which getPushCompany
     * returns null again.
     */
    public static void setPushCompany(Context context,String pushChannel) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.remove(PUSH_COMPANY);
        editor.putString(PUSH_COMPANY, pushChannel);
        editor.commit();
    }


    /**
     * The client, venue and order getters follow the same null default as the company getter.
     */
    public static String getPushClient(Context context) {
        return getInstance(context).getString(PUSH_CLIENT, null);
    }

    public static void setPushClient(Context context,String pushChannel) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.remove(PUSH_CLIENT);
        editor.putString(PUSH_CLIENT, pushChannel);
        editor.commit();
    }

    public static String getPushVenue(Context context) {
        return getInstance(context).getString(PUSH_VENUE, null);
    }

    public static void setPushVenue(Context context,String pushChannel) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.remove(PUSH_VENUE);
        editor.putString(PUSH_VENUE, pushChannel);
        editor.commit();
    }

    public static String getPushOrder(Context context) {
        return getInstance(context).getString(PUSH_ORDER, null);
    }

    public static void setPushOrder(Context context,String pushChannel) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.remove(PUSH_ORDER);
        editor.putString(PUSH_ORDER, pushChannel);
        editor.commit();
    }
}
