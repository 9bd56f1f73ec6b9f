/*
 * Persists the order in progress, a list of enabled ids and an error flag in a private
 * SharedPreferences file. The current order is stored as LoganSquare JSON and the id list as Gson
 * JSON, and each setter commits synchronously. getCurrentOrder falls back to a freshly constructed
 * CurrentOrder when parsing throws.
 */
package com.jalrafen.coffee_automatization.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.bluelinelabs.logansquare.LoganSquare;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrafen.coffee_automatization.model.CurrentOrder;

import java.io.IOException;
import java.util.ArrayList;

public class OrderData {
    private static String ORDER = "order.emp";
    private static String CURRENT_ORDER = "current_order";
    private static String ENABLE_IDS = "enable_ids";
    private static String ERROR = "error";
    private static SharedPreferences mSettings;

    public static final int ORDER_NEW = 0;
    public static final int ORDER_READY = 1;
    public static final int ORDER_CANCELED_CLIENT = 2;
    public static final int ORDER_CANCELED_BARISTA = 3;
    public static final int ORDER_CONFIRMED = 5;

    private static SharedPreferences getInstance(Context mContext) {
        if(mSettings == null){
            mSettings = mContext.getSharedPreferences(ORDER, Context.MODE_PRIVATE);
        }
        return mSettings;
    }

    private static SharedPreferences.Editor getEditor(Context mContext){
        return getInstance(mContext).edit();
    }

    public static CurrentOrder getCurrentOrder(Context mContext){
        try {
            // An IOException while parsing falls through to the new CurrentOrder below instead of
            // producing null.
            return LoganSquare.parse(getInstance(mContext).getString(CURRENT_ORDER, ""), CurrentOrder.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new CurrentOrder();
    }

    public static void setCurrentOrder(Context mContext, CurrentOrder currentOrder){
        SharedPreferences.Editor editor = getEditor(mContext);
        // The removal is queued before serializing. If serialize throws, the commit still clears
        // the stored order rather than keeping the old one.
        editor.remove(CURRENT_ORDER);
        try {
            editor.putString(CURRENT_ORDER, LoganSquare.serialize(currentOrder));
        } catch (IOException e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public static void clearCurrentOrder(Context mContext){
        SharedPreferences.Editor editor = getEditor(mContext);
        editor.remove(CURRENT_ORDER);
        editor.commit();
    }

    public static ArrayList<String> getEnableIds(Context mContext){
        Gson gson = new Gson();
        String enableIdsJson = getInstance(mContext).getString(ENABLE_IDS, "");
        if(enableIdsJson == ""){
            return new ArrayList<>();
        }
        // The TypeToken keeps the ArrayList<String> element type that erasure would otherwise
        // drop, so Gson builds a list of strings.
        java.lang.reflect.Type type = new TypeToken<ArrayList<String>>(){}.getType();
        ArrayList<String> enableIds = gson.fromJson(enableIdsJson, type);
        return enableIds;
    }

    public static void setEnableIds(Context mContext, ArrayList<String> enableIds){
        SharedPreferences.Editor editor = getEditor(mContext);
        editor.remove(ENABLE_IDS);
        Gson gson = new Gson();
        // Gson writes the list as a JSON array, which getEnableIds reads back with the matching
        // TypeToken.
        String enableIdsJson = gson.toJson(enableIds);
        editor.putString(ENABLE_IDS, enableIdsJson);
        editor.commit();
    }

    public static void setErrorFlag(Context mContext, Boolean flag){
        SharedPreferences.Editor editor = getEditor(mContext);
        editor.remove(ERROR);
        editor.putBoolean(ERROR, flag);
        editor.commit();
    }

    public static boolean getErrorFlag(Context mContext){
        // Defaults to false when the flag was never set.
        return getInstance(mContext).getBoolean(ERROR, false);
    }
}
