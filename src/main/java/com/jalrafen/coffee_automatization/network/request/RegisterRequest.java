/*
 * Registers the device with the server by POSTing the client id, the SIM line number when it can
 * be read, the Android id and the stored branch info, then stores the client id the server
 * returns. The constructor reads the line number into a static field, and both getParams and the
 * success listener use it later. A response with a client id triggers a promo request, a push
 * subscription on a per-client channel and an update of CLIENT_ID_VALUE. On the first registration
 * only, server profile fields are copied into UserData, and IIKO data is imported when
 * IIKOConnector reports an update.
 */
package com.jalrafen.coffee_automatization.network.request;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.parse.ParsePush;
import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.util.Helper;
import com.jalrafen.coffee_automatization.util.IIKOConnector;
import com.jalrafen.coffee_automatization.util.PermissionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRequest extends PrettyBaseRequest<JSONObject> {

    /**
     * Static, so every instance shares it; a constructor overwrites it only when the line number
     * can be read, and otherwise the value from an earlier instance stays.
     */
    protected static String phone;

    public RegisterRequest(final Context mContext) {
        super(mContext, Request.Method.POST, Constants.REGISTER_URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Helper.logError("REGISTER: " + response.toString());

                    // set client id and send promo request
                    String clientID = response.optString("client_id");
                    // A missing client_id makes optString return "", which skips this block and
                    // leaves the saved id, the push channel and CLIENT_ID_VALUE unchanged.
                    if (!TextUtils.isEmpty(clientID)) {
                        UserData.setClientID(mContext, clientID);
                        VolleyRequestQueue.getInstance(mContext)
                                .add(new PromoRequest(mContext));
                        ParsePush.subscribeInBackground("client_" + clientID);
                        // Kept in the inherited field so that the getParams of a later request
                        // sends this id as client_id.
                        CLIENT_ID_VALUE = clientID;
                    }
                    // Runs once: the flag set at the end of this block stops later registrations
                    // from copying profile fields again. Each server value is written only when
                    // the local one is empty, so values the user already has are not overwritten.
                    if (!UserData.getPhoneSent(mContext)) {
                        String name = response.optString("client_name");
                        if (!TextUtils.isEmpty(name)){
                            if (TextUtils.isEmpty(UserData.getUserName(mContext)))
                            UserData.setUserName(mContext, name);
                        }
                        String email = response.optString("client_email");
                        if (!TextUtils.isEmpty(email)){
                            if (TextUtils.isEmpty(UserData.getUserMail(mContext)))
                            UserData.setUserMail(mContext, email);
                        }
                        if (!TextUtils.isEmpty(phone)){
                            if (TextUtils.isEmpty(UserData.getUserPhone(mContext)))
                            UserData.setUserPhone(mContext, phone);
                        }
                        UserData.setPhoneSent(mContext,true);
                    }
                    if (IIKOConnector.isIIKOUpdate(mContext)) {
                        IIKOConnector.getUserDataFromIIKOApp(mContext);
                        IIKOConnector.getAddressFromIIKOApp(mContext);
                        IIKOConnector.getCardsFromIIKOApp(mContext);
                    }
                    // clientID is "" here when the server returned none.
                    AnalyticsTracker.sendEvent(mContext, R.string.startScreen,
                            "user_register_success", clientID);
                } catch (Exception e) {
                    // Any exception thrown by the steps above, for example from UserData or
                    // IIKOConnector, is reported as a parse error event.
                    AnalyticsTracker.sendEvent(mContext, R.string.startScreen,
                            "user_register_parse_error", "sorry :(");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                AnalyticsTracker.sendEvent(mContext, R.string.startScreen,
                        "user_register_failed", error.getLocalizedMessage());
            }
        });

        // Below API 23 permissions are granted at install, so the number is read without a runtime
        // check; getLine1Number can return null or an empty string when the SIM does not store a
        // number.
        if (PermissionManager.hasPermission(mContext,Manifest.permission.READ_SMS) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            TelephonyManager telephonyManager = (TelephonyManager)
                    mContext.getSystemService(Context.TELEPHONY_SERVICE);
            phone = telephonyManager.getLine1Number();
        }
    }

    @Override
    public Map<String, String> getParams() {
        String branchJSON = UserData.getBranchInfo(mContext);
        Map<String, String> params = new HashMap<>();
        // Sends the current CLIENT_ID_VALUE, which the success listener of an earlier registration
        // updates.
        params.put("client_id", CLIENT_ID_VALUE);
        // device_phone is left out when the number is null but still sent when it is empty.
        if (phone != null) {
            params.put("device_phone", phone);
        }
        String android_id = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        params.put("android_id", android_id);
        params.put("share_data", branchJSON);
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // A null cache entry in Response.success keeps Volley from caching the reply;
            // malformed JSON becomes a VolleyError that goes to the error listener.
            JSONObject json = new JSONObject(new String(response.data));
            return Response.success(json, null);
        } catch (JSONException e) {
            return Response.error(new VolleyError(e));
        }
    }

}
