/*
 * Stores gift state in its own private preferences file: two integer balances and the list of gift
 * products attached to an order. Each setter writes one key and commits synchronously. The order
 * gifts are kept as a raw JSON string and parsed into Product objects with LoganSquare each time
 * they are read. All methods share one lazily opened preferences handle.
 */
package com.jalrafen.coffee_automatization.cache;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.model.Product;

import java.io.IOException;
import java.util.List;

/**
 * Class which stores gifts data, actually - gifts balance, current gift balance and order gifts
 */
public class GiftsData {
    static private SharedPreferences mSettings;

    static private String GIFTS_DATA = "gifts_data.emp";
    static private String GIFTS = "gifts";
    static private String ORDER_GIFTS = "order_gifts";
    static private String GIFTS_BALANCE = "gifts_balance";
    static private String GIFTS_CURRENT_BALANCE = "gifts_current_balance";

    private static SharedPreferences getInstance(Context mContext){
        if(mSettings==null){
            mSettings = mContext.getSharedPreferences(GIFTS_DATA, Activity.MODE_PRIVATE);
        }
        return mSettings;
    }

    public static SharedPreferences.Editor getEditor(Context mContext){
        return getInstance(mContext).edit();
    }

    /**
     * Both balances default to 0 when never set, so an unset balance cannot be told apart from a
     * zero balance.
     */
    public static int getGiftsBalance(Context mContext){
        return getInstance(mContext).getInt(GIFTS_BALANCE, 0);
    }

    public static void setGiftsBalance(Context mContext, int balance ){
        SharedPreferences.Editor editor;
        editor=getEditor(mContext);

        editor.remove(GIFTS_BALANCE);
        editor.putInt(GIFTS_BALANCE, balance);
        editor.commit();
    }

    public static int getGiftsCurrentBalance(Context mContext){
        return getInstance(mContext).getInt(GIFTS_CURRENT_BALANCE, 0);
    }

    public static void setGiftsCurrentBalance(Context mContext, int current_balance){
        SharedPreferences.Editor editor;
        editor=getEditor(mContext);
        editor.remove(GIFTS_CURRENT_BALANCE);
        editor.putInt(GIFTS_CURRENT_BALANCE, current_balance);
        editor.commit();
    }

    /**
     * A parse failure is printed and null is returned, so callers must check for null rather than
     * expect an empty list.
     */
    public static List<Product> getOrderGifts(Context mContext){
        List<Product> products;
        String result=getInstance(mContext).getString(ORDER_GIFTS, "");
        try {
            products = LoganSquare.parseList(result, Product.class);
        } catch (IOException e) {
            e.printStackTrace();
            products=null;
        }
        return products;
    }

    /**
     * Stores the JSON string as given; it is not checked until getOrderGifts parses it.
     */
    public static void setOrderGifts(Context mContext, String products_json){
        SharedPreferences.Editor editor;
        editor=getEditor(mContext);
        editor.remove(ORDER_GIFTS);
        editor.putString(ORDER_GIFTS, products_json);
        editor.commit();
    }
}
