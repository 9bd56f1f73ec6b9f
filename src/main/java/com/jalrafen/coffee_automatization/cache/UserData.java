/*
 * Keeps the app's per-user state in two private SharedPreferences files: profile strings, one-time
 * UI flags, the selected shop and delivery, coordinates, wallet balance, promo ids, addresses and
 * free-form extra fields. Each value has a static getter and setter pair keyed by the string
 * constants below, so callers need only a Context. Most setters commit synchronously, and the
 * commit result is ignored. Delivery slot and timestamp values live in a second file managed by
 * the nested DeliveryData class, which the outer getSlot/getTimestamp wrappers delegate to.
 * Structured values (streets, address lists, promo ids) are stored as JSON strings, using
 * LoganSquare or Gson.
 */
package com.jalrafen.coffee_automatization.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bluelinelabs.logansquare.LoganSquare;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrafen.coffee_automatization.model.DeliveryType;
import com.jalrafen.coffee_automatization.model.Slot;
import com.jalrafen.coffee_automatization.model.Street;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UserData {

    /**
     * Name of the preferences file that holds every outer-class key; clearAll wipes it together
     * with the delivery file.
     */
    private static String USER_DATA = "user.emp";

    /**
     * Cached on the first getInstance call and then shared by every accessor, so the Context
     * passed on later calls is used only for that first lookup.
     */
    private static SharedPreferences mSettings;
    private static String NAME = "name";
    private static String PIC = "pic";
    private static String PHONE = "phone";
    private static String EMAIL = "email";
    private static String CONTRACT = "contract";
    private static String CLIENT_ID = "client_id";
    private static String NOTIFICATIONS = "notifications";
    private static String LOCATION_REASON_SHOWED = "location_reason_showed";
    private static String CONTACTS_REASON_SHOWED = "contacts_reason_showed";
    private static String SDCARD_REASON_SHOWED = "sdcard_reason_showed";
    private static String CONFIDENCE = "confidence";
    private static String COMMENT = "comment";
    private static String SHOP = "shop";
    private static String VENUE = "venue";
    private static String WALLET_BALANCE = "wallet";
    private static String TIME_ORDER = "time";
    private static String PROMO_IDS = "promo_ids";
    private static String LATITUDE = "latitude";
    private static String LONGITUDE = "longitude";
    private static String DATA_SEND = "data_send";
    private static String FIRST_RUN = "first_run";
    private static String INDEXING_PRODUCTS = "indexing_product";
    private static String PHONE_NUMBER_SENT = "phone_sent";
    private static String DELIVERY_STREET = "delivery_street";
    private static String DELIVERY_ID = "delivery_id";
    private static String HAS_SUBSCRIPTION = "subscription";
    private static String DELIVERY_SLOT_ID = "delivery_slot_id";
    private static String GEOFENCE_ADDED = "geofence_added";
    private static String GEOPUSH_PUSHED = "geopush_pushed";

    private static String ADDITIONAL_FIELDS = "add_fields";
    private static String USER_ADDRESSES = "user_addresses";

    private static String BRANCH = "branch";

    /**
     * Template for the composite keys of additional fields; for example type 3, group "g1" and
     * field "f2" give the key "type=3, group_id=g1, field_id=f2".
     */
    private static String FIELD_INFO = "type=%d, group_id=%s, field_id=%s";

    /**
     * Lazily opens the preferences file in private mode and caches the handle in mSettings.
     */
    private static SharedPreferences getInstance(Context context) {
        if (mSettings == null) {
            mSettings = context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
        }
        return mSettings;
    }

    /**
     * Each call returns a fresh editor, so changes made through different editors are committed
     * separately.
     */
    public static SharedPreferences.Editor getEditor(Context context) {
        return getInstance(context).edit();
    }

    public static String getUserName(Context context) {
        return getInstance(context).getString(NAME, "");
    }

    /**
     * Android applies an editor's removals before its puts regardless of call order, so the put
     * wins and the key ends up holding userName; the same remove-then-put pattern repeats in the
     * setters below.
     */
    public static void setUserName(Context context, String userName) {
        SharedPreferences.Editor editor = UserData.getEditor(context);
        editor.remove(NAME);
        editor.putString(NAME, userName);
        editor.commit();
    }

    public static String getUserPic(Context context) {
        return getInstance(context).getString(PIC, "");
    }

    public static void setUserPic(Context context, String userPic) {
        SharedPreferences.Editor editor = UserData.getEditor(context);
        editor.remove(PIC);
        editor.putString(PIC, userPic);
        editor.commit();
    }

    public static String getUserMail(Context context) {
        return getInstance(context).getString(EMAIL, "");
    }

    public static void setUserMail(Context context, String userMail) {
        SharedPreferences.Editor editor = UserData.getEditor(context);
        editor.remove(EMAIL);
        editor.putString(EMAIL, userMail);
        editor.commit();
    }

    public static String getContractNumber(Context context) {
        return getInstance(context).getString(CONTRACT, "");
    }

    public static void setContractNumber(Context context, String contract) {
        SharedPreferences.Editor editor = UserData.getEditor(context);
        editor.remove(CONTRACT);
        editor.putString(CONTRACT, contract);
        editor.commit();
    }

    public static String getUserPhone(Context context) {
        return getInstance(context).getString(PHONE, "");
    }

    public static void setUserPhone(Context context, String userPhone) {
        SharedPreferences.Editor editor = UserData.getEditor(context);
        editor.remove(PHONE);
        editor.putString(PHONE, userPhone);
        editor.commit();
    }

    public static String getClientID(Context context) {
        return getInstance(context).getString(CLIENT_ID, "");
    }

    public static void setClientID(Context context, String clientID) {
        SharedPreferences.Editor editor = UserData.getEditor(context);
        editor.remove(CLIENT_ID);
        editor.putString(CLIENT_ID, clientID);
        editor.commit();
    }

    /**
     * Notifications count as enabled until a false value is stored.
     */
    public static boolean getNotificationsFlag(Context context) {
        return getInstance(context).getBoolean(NOTIFICATIONS, true);
    }

    public static void setNotificationsFlag(Context context, Boolean notificationsEnabled) {
        SharedPreferences.Editor editor = UserData.getEditor(context);
        editor.remove(NOTIFICATIONS);
        editor.putBoolean(NOTIFICATIONS, notificationsEnabled);
        editor.commit();
    }

    public static boolean getLocationPermissionReasonShowed(Context context) {
        return getInstance(context).getBoolean(LOCATION_REASON_SHOWED, false);
    }

    public static void setLocationPermissionReasonShowed(Context context, Boolean flag) {
        SharedPreferences.Editor editor = UserData.getEditor(context);
        editor.remove(LOCATION_REASON_SHOWED);
        editor.putBoolean(LOCATION_REASON_SHOWED, flag);
        editor.commit();
    }

    public static boolean getContactsReasonShowed(Context context) {
        return getInstance(context).getBoolean(CONTACTS_REASON_SHOWED, false);
    }

    public static void setContactsReasonShowed(Context context, Boolean flag) {
        SharedPreferences.Editor editor = UserData.getEditor(context);
        editor.remove(CONTACTS_REASON_SHOWED);
        editor.putBoolean(CONTACTS_REASON_SHOWED, flag);
        editor.commit();
    }

    public static boolean getSDCardReasonShowed(Context context) {
        return getInstance(context).getBoolean(SDCARD_REASON_SHOWED, false);
    }

    public static void setSDCardReasonShowed(Context context, Boolean flag) {
        SharedPreferences.Editor editor = UserData.getEditor(context);
        editor.remove(SDCARD_REASON_SHOWED);
        editor.putBoolean(SDCARD_REASON_SHOWED, flag);
        editor.commit();
    }

    /**
     * Unlike the permission-reason flags, this one defaults to true when it has never been
     * written.
     */
    public static boolean getConfidencePolicyFlag(Context context) {
        return getInstance(context).getBoolean(CONFIDENCE, true);
    }

    public static void setConfidencePolicyFlag(Context context, Boolean confidenceFlag) {
        SharedPreferences.Editor editor = UserData.getEditor(context);
        editor.remove(CONFIDENCE);
        editor.putBoolean(CONFIDENCE, confidenceFlag);
        editor.commit();
    }

    public static String getComment(Context context) {
        return getInstance(context).getString(COMMENT, "");
    }

    public static void setComment(Context context, String comment) {
        SharedPreferences.Editor editor = UserData.getEditor(context);
        editor.remove(COMMENT);
        editor.putString(COMMENT, comment);
        editor.commit();
    }

    /**
     * Returns the shop id as a string even if an older entry was stored as a long.
     */
    public static String getShopId(Context context) {
        SharedPreferences sharedPreferences = getInstance(context);
        String shopId;
        // SharedPreferences throws ClassCastException when the key holds another type, which sends
        // control to the long fallback.
        try {
            shopId = sharedPreferences.getString(SHOP, "");
        } catch (Exception e) {
            long shopIDLong = sharedPreferences.getLong(SHOP, 0);
            // A stored long of 0 maps to "", the same value as an absent key; a stored 42 becomes
            // "42".
            shopId = shopIDLong == 0 ? "" : Long.toString(shopIDLong);
        }
        return shopId;
    }

    public static void setShopId(Context context, String id) {
        SharedPreferences.Editor editor = UserData.getEditor(context);
        editor.remove(SHOP);
        editor.putString(SHOP, id);
        editor.commit();
    }

    /**
     * Thin wrappers that route slot and timestamp access to the separate delivery preferences
     * file.
     */
    public static long getSlot(int deliveryId, Context context) {
        return DeliveryData.getSlot(deliveryId, context);
    }

    public static void setSlot(Context context, long deliveryId, long slotId) {
        DeliveryData.setSlot(context, deliveryId, slotId);
    }

    public static long getTimestamp(Context context, long deliveryId) {
        return DeliveryData.getTimestamp(context, deliveryId);

    }

    public static void setTimestamp(Context context, long deliveryId, long timestamp) {
        DeliveryData.setTimestamp(context, deliveryId, timestamp);
    }

    /**
     * Returns -1 when no delivery type has been chosen yet.
     */
    public static int getDeliveryId(Context context) {
        return getInstance(context).getInt(DELIVERY_ID, -1);
    }

    /**
     * No remove call is needed here because putInt simply overwrites the previous value.
     */
    public static void setDeliveryId(Context context, int id) {
        SharedPreferences.Editor editor = UserData.getEditor(context);
        editor.putInt(DELIVERY_ID, id);
        Log.e("show", "delivery id set: " + id);
        editor.commit();
    }

    public static String getVenueTitle(Context context) {
        return getInstance(context).getString(VENUE, "");
    }

    public static void setVenueTitle(Context context, String title) {
        SharedPreferences.Editor editor = UserData.getEditor(context);
        editor.remove(VENUE);
        editor.putString(VENUE, title);
        editor.commit();
    }

    public static String getTimeOrder(Context context) {
        return getInstance(context).getString(TIME_ORDER, "");
    }

    public static void setTimeOrder(Context context, String timeOrder) {
        SharedPreferences.Editor editor = UserData.getEditor(context);
        editor.remove(TIME_ORDER);
        editor.putString(TIME_ORDER, timeOrder);
        editor.commit();
    }

    /**
     * Deserializes the stored JSON into a Street and returns null when LoganSquare throws
     * IOException.
     */
    public static Street getDeliveryStreet(Context context) {
        Street street = null;
        try {
            street = LoganSquare.parse(getInstance(context).getString(DELIVERY_STREET, ""), Street.class);
            if(street!=null)Log.e("address",""+street.toString());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return street;
    }

    /**
     * Stores the street as LoganSquare JSON under DELIVERY_STREET.
     */
    public static void setDeliveryStreet(Context context, Street street) {
        SharedPreferences.Editor editor = UserData.getEditor(context);
        try {
            String json = LoganSquare.serialize(street);
            editor.putString(DELIVERY_STREET, json);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (NullPointerException e) {
            e.printStackTrace();
            // Putting a null string is treated by SharedPreferences as removing the key, so a
            // street that fails to serialize clears the saved delivery street.
            editor.putString(DELIVERY_STREET, null);
            editor.commit();
        }
    }

    /**
     * Reads the promo id list from Gson JSON; when the key is absent, the default empty string
     * leads to a new empty list.
     */
    public static ArrayList<Long> getPromoIds(Context context) {
        Gson gson = new Gson();
        String json = getInstance(context).getString(PROMO_IDS, "");
        ArrayList<Long> arrayList;
        if (json == "") {
            arrayList = new ArrayList<>();
        } else {
            arrayList = gson.fromJson(json, new TypeToken<ArrayList<Long>>() {
            }.getType());
        }

        return arrayList;
    }

    /**
     * Appends one id to the stored list and writes the whole list back, so repeated calls with the
     * same id store duplicates; for example, stored [5] plus id 5 becomes [5,5].
     */
    public static void setPromoIds(Context context, long id) {
        ArrayList<Long> list = getPromoIds(context);
        list.add(id);
        SharedPreferences.Editor editor = UserData.getEditor(context);
        editor.remove(PROMO_IDS);
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(PROMO_IDS, json);
        editor.commit();
    }

    /**
     * Coordinates are stored as floats and widened to double on read, so they keep only float
     * precision; both default to 0 when unset.
     */
    public static double getCurrentLatitude(Context context) {
        return getInstance(context).getFloat(LATITUDE, 0);
    }

    public static void setCurrentLatitude(Context context, float latitude) {
        SharedPreferences.Editor editor = UserData.getEditor(context);
        editor.remove(LATITUDE);
        editor.putFloat(LATITUDE, latitude);
        editor.commit();
    }

    public static double getCurrentLongitude(Context context) {
        return getInstance(context).getFloat(LONGITUDE, 0);
    }

    public static void setCurrentLongitude(Context context, float longitude) {
        SharedPreferences.Editor editor = UserData.getEditor(context);
        editor.remove(LONGITUDE);
        editor.putFloat(LONGITUDE, longitude);
        editor.commit();
    }

    public static boolean getDataSend(Context context) {
        return getInstance(context).getBoolean(DATA_SEND, false);
    }

    public static void setDataSend(Context context, Boolean flag) {
        SharedPreferences.Editor editor = UserData.getEditor(context);
        editor.remove(DATA_SEND);
        editor.putBoolean(DATA_SEND, flag);
        editor.commit();
    }

    public static boolean getIndexingFlag(Context context) {
        return getInstance(context).getBoolean(INDEXING_PRODUCTS, false);
    }

    public static void setIndexingFlag(Context context, boolean flag) {
        SharedPreferences.Editor editor = UserData.getEditor(context);
        editor.remove(INDEXING_PRODUCTS);
        editor.putBoolean(INDEXING_PRODUCTS, flag);
        editor.commit();
    }

    /**
     * True until something stores false, so a fresh install reports a first run.
     */
    public static boolean getFirstRunLoadingFlag(Context context) {
        return getInstance(context).getBoolean(FIRST_RUN, true);
    }

    public static void setFirstRunLoadingFlag(Context context, boolean flag) {
        SharedPreferences.Editor editor = UserData.getEditor(context);
        editor.remove(FIRST_RUN);
        editor.putBoolean(FIRST_RUN, flag);
        editor.commit();
    }

    public static boolean getPhoneSent(Context context) {
        return getInstance(context).getBoolean(PHONE_NUMBER_SENT, false);
    }

    public static void setPhoneSent(Context context, Boolean flag) {
        SharedPreferences.Editor editor = UserData.getEditor(context);
        editor.remove(PHONE_NUMBER_SENT);
        editor.putBoolean(PHONE_NUMBER_SENT, flag);
        editor.commit();
    }

    /**
     * Stored as a float like the coordinates, so the returned double carries float rounding.
     */
    public static double getWalletBalance(Context context) {
        return getInstance(context).getFloat(WALLET_BALANCE, 0);
    }

    public static void setWalletBalance(Context context, float balance) {
        SharedPreferences.Editor editor = UserData.getEditor(context);
        editor.remove(WALLET_BALANCE);
        editor.putFloat(WALLET_BALANCE, balance);
        editor.commit();
    }

    /**
     * Commits a clear on both preferences files, the user file and the delivery file.
     */
    public static void clearAll(Context mContext) {
        UserData.getEditor(mContext).clear().commit();
        DeliveryData.getEditor(mContext).clear().commit();
    }

    public static String getBranchInfo(Context context) {
        return getInstance(context).getString(BRANCH, "");
    }

    public static void setBranchInfo(Context context, String branchInfo) {
        SharedPreferences.Editor editor = UserData.getEditor(context);
        editor.remove(BRANCH);
        editor.putString(BRANCH, branchInfo);
        editor.commit();
    }


    public static boolean isGeofenceAdded(Context context){
        return getInstance(context).getBoolean(GEOFENCE_ADDED, false);
    }

    public static void setGeofenceAdded(Context context, boolean flag) {
        // Chained remove, put and commit on one editor; the put takes effect because removals are
        // applied first.
        UserData.getEditor(context).remove(GEOFENCE_ADDED).putBoolean(GEOFENCE_ADDED, flag).commit();
    }

    /**
     * Manages per-delivery-type slot ids and timestamps in the separate "delivery.emp" file, using
     * its own cached SharedPreferences handle.
     */
    protected static class DeliveryData {

        private static String DELIVERY_DATA = "delivery.emp";

        private static String DELIVERY_ID = DELIVERY_DATA;
        /**
         * Format for per-delivery timestamp keys; delivery id 7 gives "delivery_timestamp_7".
         */
        private static String DELIVERY_TIMESTAMP = "delivery_timestamp_%d";

        /**
         * Separate from the outer mSettings and likewise cached on the first call to this class's
         * getInstance.
         */
        private static SharedPreferences mSettings;

        private static SharedPreferences getInstance(Context context) {
            if (mSettings == null) {
                mSettings = context.getSharedPreferences(DELIVERY_DATA, Context.MODE_PRIVATE);
            }
            return mSettings;
        }

        public static SharedPreferences.Editor getEditor(Context context) {
            return getInstance(context).edit();
        }

        /**
         * The slot key is just the decimal delivery id, for example "7", so each delivery type
         * keeps one chosen slot.
         */
        public static void setSlot(Context context, long deliveryId, long slotId) {
            SharedPreferences.Editor editor = UserData.DeliveryData.getEditor(context);
            editor.putLong(String.valueOf(deliveryId), slotId);
            editor.commit();
        }

        /**
         * Returns the saved slot id for a delivery type or, when none is saved, that type's
         * default slot.
         */
        public static long getSlot(long deliveryId, Context context) {
            long result;
            try {
                // Looks up the delivery type among the company's delivery types and takes its slot
                // list.
                List<Slot> slots = DeliveryType.getById(deliveryId, CompanyData.getDeliveryTypes(context)).getSlots();
                // The first slot is the fallback; a slot flagged isDef replaces it, and the loop
                // stops at the first such slot.
                long defaultSlot = slots.get(0).getId();
                for (Slot slot : slots) {
                    if (slot.isDef()) {
                        defaultSlot = slot.getId();
                        break;
                    }
                }
                // A stored value overrides the computed default; for slots [10, 11(def)] with
                // nothing stored, the result is 11.
                result = UserData.DeliveryData.getInstance(context).getLong(String.valueOf(deliveryId), defaultSlot);
            } catch (Exception ex) {
                ex.printStackTrace();
                result = 0;
            }
            return result;
        }

        /**
         * Stores the raw timestamp under the formatted per-delivery key.
         */
        public static void setTimestamp(Context context, long deliveryId, long timestamp) {
            SharedPreferences.Editor editor = UserData.DeliveryData.getEditor(context);
            editor.putLong(String.format(DELIVERY_TIMESTAMP, deliveryId), timestamp);
            editor.commit();
        }

        /**
         * Reads the timestamp, which is 0 when nothing is stored; a stored -1 is replaced by the
         * current time in seconds.
         */
        public static long getTimestamp(Context context, long deliveryId) {
            long timestamp = UserData.DeliveryData.getInstance(context).getLong(String.format(DELIVERY_TIMESTAMP, deliveryId), 0);
            if ("candycoff".contains("vodaonline") && timestamp == 0) {
                timestamp = (System.currentTimeMillis() + 86400000) / 1000;
            } else if (timestamp == -1)
                timestamp = System.currentTimeMillis() / 1000;
            return timestamp;

        }

    }

    /**
     * Stores free text under a key built from type, group and field ids; a null id is formatted as
     * "null" inside the key.
     */
    public static void setAdditionalField(int type, String group_id, String field_id, String text, Context context) {
        SharedPreferences.Editor editor = UserData.getEditor(context);
        editor.putString(String.format(FIELD_INFO, type, group_id, field_id), text);
        editor.commit();
    }

    /**
     * Returns "" when no text was saved for that type, group and field combination.
     */
    public static String getAdditionalField(int type, String group_id, String field_id, Context context) {
        String result = "";
        result = getInstance(context).getString(String.format(FIELD_INFO, type, group_id, field_id), "");
        return result;
    }

    public static boolean isGeoPushed(Context context){
        return getInstance(context).getBoolean(GEOPUSH_PUSHED, false);
    }

    public static void setGeoPushed(Context context, boolean flag) {
        UserData.getEditor(context).remove(GEOPUSH_PUSHED).putBoolean(GEOPUSH_PUSHED, flag).commit();
    }

    public static boolean hasSubscription(Context context){
        return getInstance(context).getBoolean(HAS_SUBSCRIPTION, false);
    }

    public static void setHasSubscription(Context context, boolean flag){
        UserData.getEditor(context).remove(HAS_SUBSCRIPTION).putBoolean(HAS_SUBSCRIPTION, flag).commit();
    }

    /**
     * Serializes the whole list as one LoganSquare JSON array, replacing any previously saved
     * list; an IOException leaves the old value in place.
     */
    public static void setUserAddresses(Context context, List<Street> addresses){
        SharedPreferences.Editor editor = UserData.getEditor(context);
        try {
            editor.remove(USER_ADDRESSES).putString(USER_ADDRESSES, LoganSquare.serialize(addresses, Street.class)).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the saved JSON array of streets; if parsing throws IOException, a new empty list is
     * returned instead.
     */
    public static List<Street> getUserAddresses(Context context) {
        List<Street> result;
        try {
            result = LoganSquare.parseList(UserData.getInstance(context).getString(USER_ADDRESSES, ""), Street.class);
        } catch (IOException e) {
            e.printStackTrace();
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Adds the address only when the list does not already contain it, using Street's equals, and
     * then rewrites the full list.
     */
    public static void addUserAddress(Context context, Street address) {
        List<Street> addresses = getUserAddresses(context);
        if(!addresses.contains(address)){
            addresses.add(address);
            setUserAddresses(context, addresses);
        }
    }
}
