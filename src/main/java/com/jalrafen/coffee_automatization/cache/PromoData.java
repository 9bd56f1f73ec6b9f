/*
 * Caches promotion data for the app in a private SharedPreferences file, opened lazily from the
 * first Context passed in and then shared by every static method. The promo list is kept as one
 * JSON string written and read by LoganSquare, and the seen promo ids as a JSON array of longs
 * handled by Gson. The remaining entries are plain strings, booleans and ints. Every setter opens
 * a fresh editor, stores one key and calls commit, which writes synchronously before returning, so
 * a getter called right after sees the new value.
 */
package com.jalrafen.coffee_automatization.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bluelinelabs.logansquare.LoganSquare;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrafen.coffee_automatization.model.News;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PromoData {
    /**
     * Held for the life of the process. The Context is only used on the first call, so later
     * Context arguments never change which file is read.
     */
    private static SharedPreferences mSettings;
    private static String PROMO_DATA_FILE = "promo_data.emp";
    private static String PROMO_IDS = "promo_ids";
    private static String PROMO_DATA  = "promo_data";
    private static String PROMO_PIC  = "promo_pic";
    private static String PROMO_TEXT  = "promo_text";
    private static String PROMO_SHOW  = "promo_show";
    private static String CUPS_NUMBER  = "cups_number";
    private static String IMAGE_LOADED_URI  = "image_uri";
    private static String IMAGE_LOADED_URI_FLAG  = "image_uri_flag";
    private static String SUBSCRIPTION = "subscription";
    private static String DAYS = "days";

    private static SharedPreferences getInstance(Context context) {
        if (mSettings == null) {
            mSettings = context.getSharedPreferences(PROMO_DATA_FILE, Context.MODE_PRIVATE);
        }
        return mSettings;
    }

    /**
     * Returns a new editor on each call, so edits made through separate calls are not batched
     * together.
     */
    public static SharedPreferences.Editor getEditor(Context context) {
        return getInstance(context).edit();

    }

    /**
     * Parses the stored JSON string back into News objects. If LoganSquare throws IOException, the
     * error is printed and an empty list is returned instead of null.
     */
    public static List<News> getPromoData(Context context) {
        String JSON_DATA = getInstance(context).getString(PROMO_DATA, "");
        List<News> news = null;
        try {
            news = LoganSquare.parseList(JSON_DATA, News.class);
        } catch (IOException e) {
            e.printStackTrace();
            news = new ArrayList<News>();
        }
        return news;
    }

    /**
     * Serializes the whole list and overwrites the previous value. If serialization throws, the
     * empty initial string is stored, replacing any cached promos.
     */
    public static void setPromoData(Context context,List<News> lst) {
        String newsJson = "";
        try {
            newsJson = LoganSquare.serialize(lst,News.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        getEditor(context).putString(PROMO_DATA, newsJson).commit();
    }
    /**
     * Returns a mutable list, which setPromoIds extends in place before saving it.
     */
    public static ArrayList<Long> getPromoIds(Context context) {
        Gson gson = new Gson();
        String promoJson = getInstance(context).getString(PROMO_IDS, "");
        ArrayList<Long> arrPromos  = new ArrayList<>();
        // A missing key yields the very default literal passed above, so this branch returns an
        // empty list. Otherwise Gson decodes the JSON array of longs.
        if(promoJson == ""){
            return arrPromos;
        }else {
            arrPromos = gson.fromJson(promoJson,new TypeToken<ArrayList<Long>>(){}.getType());
        }
        return arrPromos;
    }
    /**
     * Appends without checking for duplicates and rewrites the whole array. With [3,7] stored,
     * adding 5 stores "[3,7,5]", and adding 7 afterwards stores "[3,7,5,7]".
     */
    public static void setPromoIds(Context context,long id) {
        ArrayList<Long> promos = getPromoIds(context);
        promos.add(id);
        SharedPreferences.Editor editor = PromoData.getEditor(context);
        editor.remove(PROMO_IDS);
        Gson gson = new Gson();
        String promoIdsJson = gson.toJson(promos);
        editor.putString(PROMO_IDS, promoIdsJson);
        editor.commit();
    }

    /**
     * The Boolean is unboxed for putBoolean, so passing null throws NullPointerException; the same
     * holds for setImageLoadedUriFlag.
     */
    public static void setShowPromo(Context context,Boolean show) {
        SharedPreferences.Editor editor = PromoData.getEditor(context);
        editor.remove(PROMO_SHOW);
        editor.putBoolean(PROMO_SHOW, show);
        editor.commit();
    }
    /**
     * Reads false until the flag has been written once.
     */
    public static boolean getShowPromo(Context context) {
        return  getInstance(context).getBoolean(PROMO_SHOW, false);
    }

    public static void setPromoText(Context context,String text) {
        SharedPreferences.Editor editor = PromoData.getEditor(context);
        editor.remove(PROMO_TEXT);
        editor.putString(PROMO_TEXT, text);
        editor.commit();
    }
    public static String getPromoText(Context context) {
        return  getInstance(context).getString(PROMO_TEXT, "");
    }

    public static void setPromoPic(Context context,String img) {
        SharedPreferences.Editor editor = PromoData.getEditor(context);
        editor.remove(PROMO_PIC);
        editor.putString(PROMO_PIC, img);
        editor.commit();
    }

    public static String getPromoPic(Context context) {
        return  getInstance(context).getString(PROMO_PIC, "");
    }

    public static void setImageLoadedUri(Context context,String img) {
        SharedPreferences.Editor editor = PromoData.getEditor(context);
        editor.remove(IMAGE_LOADED_URI);
        editor.putString(IMAGE_LOADED_URI, img);
        editor.commit();
    }

    public static String getImageLoadedUri(Context context) {
        return  getInstance(context).getString(IMAGE_LOADED_URI, "");
    }

    public static void setImageLoadedUriFlag(Context context,Boolean img) {
        SharedPreferences.Editor editor = PromoData.getEditor(context);
        editor.remove(IMAGE_LOADED_URI_FLAG);
        editor.putBoolean(IMAGE_LOADED_URI_FLAG, img);
        editor.commit();
    }

    public static boolean getImageLoadedUriFlag(Context context) {
        return  getInstance(context).getBoolean(IMAGE_LOADED_URI_FLAG, false);
    }

    /**
     * Logs every value at error level before storing it.
     */
    public static void setCupsNumber(Context context,int cups) {
        Log.e("cups", "number of cups: " + cups);
        SharedPreferences.Editor editor = PromoData.getEditor(context);
        editor.remove(CUPS_NUMBER);
        editor.putInt(CUPS_NUMBER, cups);
        editor.commit();
    }

    /**
     * Both this count and the days count read as 0 until first set.
     */
    public static int getCupsNumber(Context context) {
        return  getInstance(context).getInt(CUPS_NUMBER, 0);
    }
    public static void setDaysNumber(Context context,int days) {
        SharedPreferences.Editor editor = PromoData.getEditor(context);
        editor.remove(DAYS);
        editor.putInt(DAYS, days);
        editor.commit();
    }

    public static int getDaysNumber(Context context) {
        return  getInstance(context).getInt(DAYS, 0);
    }
}
