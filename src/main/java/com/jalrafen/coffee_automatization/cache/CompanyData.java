/*
 * Stores company profile data in a private preferences file: contact details, descriptions,
 * delivery cities and types, promotion and sharing flags and texts, geo-push info and a back-end
 * selector. Plain values are stored directly. String lists are written as JSON with Gson. Delivery
 * types are kept as a JSON string and parsed with LoganSquare on read, and GeoPushInfo is
 * serialized with LoganSquare on write. Every method uses one lazily opened preferences handle and
 * commits after each change.
 */
package com.jalrafen.coffee_automatization.cache;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.bluelinelabs.logansquare.LoganSquare;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrafen.coffee_automatization.model.DeliveryType;
import com.jalrafen.coffee_automatization.model.module.type5.GeoPushInfo;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Company data, actually shared preferences so should be initialize and work with
 * context.
 */
public class CompanyData {

    /**
     * Identifiers compared against the value from getBackEnd; that getter defaults to 0, which
     * equals AUTO_APP when nothing was saved.
     */
    public static final int AUTO_APP = 0;
    public static final int IIKO_APP = 1;

    /**
     * Cached handle, opened from the first context passed in and reused for every later call.
     */
    private static SharedPreferences mSettings;

    private static String COMPANY = "company_data.emp";
    private static String CITIES = "cities";
    private static String EMAILS = "emails";
    private static String DESCRIPTION = "descriptions";
    private static String APP_NAME = "app_name";
    private static String SITE = "site";
    private static String COLOR = "color";
    private static String PROMO_CODE = "promo_code";
    private static String PICK_UP_VENUE_AT_STARTUP = "pick_up_venue_at_startup";
    private static String PHONE = "phone";
    private static String DELIVERY_TYPES = "delivery_types";
    private static String SHARE_GIFT = "share_gift";
    private static String SHARE_INVITATION = "share_invitation";
    private static String SHARE_TITLE = "share_title";
    private static String WALLET = "wallet";
    private static String SHARE_DESCRIPTION = "share_description";
    private static String SHARE_INFO = "share_info";
    private static String GEOPUSH_INFO = "geopush_info";
    private static String GEOPUSH_ENABLE = "geopush_enable";
    private static String BACK_END = "BACK_END";

    private static SharedPreferences getInstance(Context mContext) {
        if (mSettings == null) {
            mSettings = mContext.getSharedPreferences(COMPANY, Activity.MODE_PRIVATE);
        }
        return mSettings;
    }

    public static SharedPreferences.Editor getEditor(Context mContext) {
        return getInstance(mContext).edit();
    }

    /**
     * Stored as a JSON array string. The TypeToken passes the ArrayList<String> generic type to
     * Gson, which a class literal alone cannot express because of erasure. When the key is
     * missing, getString hands back the same "" literal passed as the default, so the identity
     * check matches and a new empty list is returned.
     */
    public static List<String> getDeliveryCities(Context mContext) {
        Gson gson = new Gson();
        String json = getInstance(mContext).getString(CITIES, "");
        if (json == "") {
            return new ArrayList<>();
        } else {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            return gson.fromJson(json, type);
        }
    }

    /**
     * Gson turns the list into a JSON array, for example ["a","b"], which getDeliveryCities turns
     * back into a list.
     */
    public static void setDeliveryCities(Context mContext, List<String> cities) {
        SharedPreferences.Editor editor;
        editor = getEditor(mContext);
        editor.remove(CITIES);
        Gson gson = new Gson();
        String json = gson.toJson(cities);
        editor.putString(CITIES, json);
        editor.commit();
    }

    /**
     * Uses the same storage scheme as getDeliveryCities under its own key, but is declared to
     * return ArrayList.
     */
    public static ArrayList<String> getEmails(Context mContext) {
        Gson gson = new Gson();
        String json = getInstance(mContext).getString(EMAILS, "");
        if (json == "") {
            return new ArrayList<>();
        } else {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            return gson.fromJson(json, type);
        }
    }

    public static void setEmails(Context mContext, List<String> emails) {
        SharedPreferences.Editor editor;
        editor = getEditor(mContext);
        editor.remove(EMAILS);
        Gson gson = new Gson();
        String json = gson.toJson(emails);
        editor.putString(EMAILS, json);
        editor.commit();
    }

    public static void setDescription(Context mContext, String description) {
        SharedPreferences.Editor editor;
        editor = getEditor(mContext);
        editor.remove(DESCRIPTION);
        editor.putString(DESCRIPTION, description);
        editor.commit();
    }

    public static String getDescription(Context mContext) {
        return getInstance(mContext).getString(DESCRIPTION, "");
    }

    public static String getAppName(Context mContext) {
        return getInstance(mContext).getString(APP_NAME, "");
    }

    public static void setAppName(Context mContext, String appName) {
        SharedPreferences.Editor editor;
        editor = getEditor(mContext);
        editor.remove(APP_NAME);
        editor.putString(APP_NAME, appName);
        editor.commit();
    }

    public static String getPhone(Context mContext) {
        return getInstance(mContext).getString(PHONE, "");
    }

    public static void setPhone(Context mContext, String phone) {
        SharedPreferences.Editor editor;
        editor = getEditor(mContext);
        editor.remove(PHONE);
        editor.putString(PHONE, phone);
        editor.commit();
    }

    public static String getSite(Context mContext) {
        return getInstance(mContext).getString(SITE, "");
    }

    public static void setSite(Context mContext, String site) {
        SharedPreferences.Editor editor;
        editor = getEditor(mContext);
        editor.remove(SITE);
        editor.putString(SITE, site);
        editor.commit();
    }

    /**
     * Parses the stored string into DeliveryType objects on every call. A parse failure is printed
     * and null is returned, so callers must handle null as well as a list.
     */
    public static List<DeliveryType> getDeliveryTypes(Context mContext) {
        List info;
        String result = getInstance(mContext).getString(DELIVERY_TYPES, "");
        try {
            info = LoganSquare.parseList(result, DeliveryType.class);
        } catch (IOException e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    /**
     * Takes the raw JSON array string and stores it unparsed; it is only read as JSON when
     * getDeliveryTypes parses it.
     */
    public static void setDeliveryTypes(Context mContext, String types) {
        SharedPreferences.Editor editor;
        editor = getEditor(mContext);
        editor.remove(DELIVERY_TYPES);
        editor.putString(DELIVERY_TYPES, types);
        editor.commit();
    }

    /**
     * Reads the value stored under the key "color", which is exposed as the action color.
     */
    public static String getActionColor(Context mContext) {
        return getInstance(mContext).getString(COLOR, "");
    }

    public static void setActionColor(Context mContext, String color) {
        SharedPreferences.Editor editor;
        editor = getEditor(mContext);
        editor.remove(COLOR);
        editor.putString(COLOR, color);
        editor.commit();
    }

    /**
     * This flag and the ones below default to false when unset; their setters write without
     * removing the key first and commit immediately.
     */
    public static Boolean getPromoCodeActive(Context mContext) {
        return getInstance(mContext).getBoolean(PROMO_CODE, false);
    }

    /**
     * The Boolean is unboxed for putBoolean, so passing null throws a NullPointerException before
     * anything is written.
     */
    public static void setPromoCodeActive(Context mContext, Boolean flag) {
        SharedPreferences.Editor editor;
        editor = getEditor(mContext);
        editor.putBoolean(PROMO_CODE, flag);
        editor.commit();
    }

    public static Boolean getPickUpVenueAtStartup(Context mContext) {
        return getInstance(mContext).getBoolean(PICK_UP_VENUE_AT_STARTUP, false);
    }

    public static void setPickUpVenueAtStartup(Context mContext, Boolean flag) {
        SharedPreferences.Editor editor;
        editor = getEditor(mContext);
        editor.putBoolean(PICK_UP_VENUE_AT_STARTUP, flag);
        editor.commit();
    }

    public static Boolean getShareGiftFlag(Context mContext) {
        return getInstance(mContext).getBoolean(SHARE_GIFT, false);
    }

    public static void setShareGiftFlag(Context mContext, Boolean flag) {
        SharedPreferences.Editor editor;
        editor = getEditor(mContext);
        editor.putBoolean(SHARE_GIFT, flag);
        editor.commit();
    }

    public static Boolean getShareInvitationFlag(Context mContext) {
        return getInstance(mContext).getBoolean(SHARE_INVITATION, false);
    }

    public static void setShareInvitationFlag(Context mContext, Boolean flag) {
        SharedPreferences.Editor editor;
        editor = getEditor(mContext);
        editor.putBoolean(SHARE_INVITATION, flag);
        editor.commit();
    }

    public static Boolean getWalletFlag(Context mContext) {
        return getInstance(mContext).getBoolean(WALLET, false);
    }

    public static void setWalletFlag(Context mContext, Boolean flag) {
        SharedPreferences.Editor editor;
        editor = getEditor(mContext);
        editor.putBoolean(WALLET, flag);
        editor.commit();
    }

    /**
     * The three share texts (title, info and description) are independent keys, and each defaults
     * to an empty string.
     */
    public static String getShareTitle(Context mContext) {
        return getInstance(mContext).getString(SHARE_TITLE, "");
    }

    public static String getShareInfo(Context mContext) {
        return getInstance(mContext).getString(SHARE_INFO, "");
    }

    public static String getShareDescription(Context mContext) {
        return getInstance(mContext).getString(SHARE_DESCRIPTION, "");
    }

    public static void setShareInfo(Context mContext, String share_info) {
        SharedPreferences.Editor editor;
        editor = getEditor(mContext);
        editor.putString(SHARE_INFO, share_info);
        editor.commit();
    }

    public static void setShareTitle(Context mContext, String share_title) {
        SharedPreferences.Editor editor;
        editor = getEditor(mContext);
        editor.putString(SHARE_TITLE, share_title);
        editor.commit();
    }

    public static void setShareDescription(Context mContext, String share_description) {
        SharedPreferences.Editor editor;
        editor = getEditor(mContext);
        editor.putString(SHARE_DESCRIPTION, share_description);
        editor.commit();
    }

    /**
     * Save <code>GeopushInfo</code> for company
     *
     * @param context      context for shared preferences
     * @param geoPushInfo  <code>GeopushInfo</code> instance
     */
    @Deprecated
    public static void setGeopushInfo(Context context, GeoPushInfo geoPushInfo) {
        // If LoganSquare serialization throws, the exception is printed and nothing is written, so
        // any previously saved info stays in place.
        String saveValue;
        try {
            saveValue = LoganSquare.serialize(geoPushInfo);
            SharedPreferences.Editor editor = getEditor(context);
            // putString returns the same editor, so commit is chained directly on it.
            editor.putString(GEOPUSH_INFO, saveValue).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns saved <code>GeopushInfo</code> for company
     *
     * @param context context for shared preferences
     * @return parsed <code>GeopushInfo</code>
     * @throws IOException if the saved value can't be parsed
     */
    @Deprecated
    public static GeoPushInfo getGeopushInfo(Context context) throws IOException {
        // Unlike getDeliveryTypes, a parse error here propagates to the caller as an IOException
        // instead of being turned into null.
        String jsonString = getInstance(context).getString(GEOPUSH_INFO, "");
        GeoPushInfo result = LoganSquare.parse(jsonString, GeoPushInfo.class);
        return result;
    }

    /**
     * Returns whatever int setBackEnd stored, or 0 (equal to AUTO_APP) when the key is unset.
     */
    public static int getBackEnd(Context context){
        return  getInstance(context).getInt(BACK_END, 0);
    }

    /**
     * Stores the value as given, with no check against AUTO_APP or IIKO_APP.
     */
    public static void setBackEnd(Context context, int value){
        SharedPreferences.Editor editor;
        editor = getEditor(context);
        editor.putInt(BACK_END, value);
        editor.commit();
    }

}
