/*
 * Keeps small integer selections (shop, order, category, pager item, source fragment) in a private
 * preferences file so that one screen can write a choice and another can read it later. Each
 * getter reads an int with default 0, and each setter writes one key and commits synchronously.
 * Every call goes through a single preferences handle that is opened lazily and then shared.
 */
package com.jalrafen.coffee_automatization.cache;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Class which stores and provides some data shared between some activities,
 * depend on current state of program
 */
@Deprecated
public class ActivitiesCommunicationData {

    /**
     * Opened on the first call and reused afterwards, so the context passed to later calls is only
     * used while this is still null.
     */
    static private SharedPreferences mSettings;

    static private String ACTIVITIES_COMMUNICATION = "activities_communication.emp";
    static private String SHOP_CHOSEN = "shop_chosen";
    static private String ORDER_CHOSEN = "order_chosen";
    static private String CATEGORY_CHOSEN = "category_chosen";
    static private String PAGER_CHOSEN = "pager_chosen";
    static private String FROM_FRAGMENT = "from_fragment";

    /**
     * Opens the file in private mode, so only this app can access it.
     */
    private static SharedPreferences getInstance(Context mContext){
        if(mSettings==null){
            mSettings = mContext.getSharedPreferences(ACTIVITIES_COMMUNICATION, Activity.MODE_PRIVATE);
        }
        return mSettings;
    }

    public static SharedPreferences.Editor getEditor(Context mContext){
        return getInstance(mContext).edit();
    }

    public static int getChosenShop(Context mContext){
        return getInstance(mContext).getInt(SHOP_CHOSEN, 0);
    }

    public static void setChosenShop(Context mContext, int shop){
        SharedPreferences.Editor editor;
        editor=getEditor(mContext);
        // The put below in the same editor overrides this pending removal, so after commit the key
        // holds the new value.
        editor.remove(SHOP_CHOSEN);
        editor.putInt(SHOP_CHOSEN, shop);
        // commit writes to disk before returning; its boolean result is ignored, so callers never
        // learn whether the write succeeded.
        editor.commit();
    }

    public static int getChosenOrder(Context mContext){
        return getInstance(mContext).getInt(ORDER_CHOSEN, 0);
    }

    public static void setChosenOrder(Context mContext, int order){
        SharedPreferences.Editor editor;
        editor=getEditor(mContext);
        editor.remove(ORDER_CHOSEN);
        editor.putInt(ORDER_CHOSEN, order);
        editor.commit();
    }

    public static int getProductPagerItem(Context mContext){
        return getInstance(mContext).getInt(PAGER_CHOSEN, 0);
    }

    public static void setProductPagerItem(Context mContext, int item){
        SharedPreferences.Editor editor;
        editor=getEditor(mContext);
        editor.remove(PAGER_CHOSEN);
        editor.putInt(PAGER_CHOSEN, item);
        editor.commit();
    }

    public static int getCategoryChosen(Context mContext){
        return getInstance(mContext).getInt(CATEGORY_CHOSEN, 0);
    }

    public static void setCategoryChosen(Context mContext, int category){
        SharedPreferences.Editor editor;
        editor=getEditor(mContext);
        editor.remove(CATEGORY_CHOSEN);
        editor.putInt(CATEGORY_CHOSEN, category);
        editor.commit();

    }


    public static void setFromFragment(Context mContext, int index){
        SharedPreferences.Editor editor;
        editor=getEditor(mContext);
        editor.remove(FROM_FRAGMENT);
        editor.putInt(FROM_FRAGMENT, index);
        editor.commit();

    }

    /**
     * An unset key and a stored -1 both come back as 0, so a caller cannot tell them apart; other
     * negative values are returned unchanged. Example: after setFromFragment(ctx, -1) this returns
     * 0; after setFromFragment(ctx, 2) it returns 2.
     */
    public static int getFromFragment(Context mContext){
        int result=getInstance(mContext).getInt(FROM_FRAGMENT, 0);
        if(result==-1){
            result=0;
        }
        return result;
    }


}
