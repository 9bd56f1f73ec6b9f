package com.jalrafen.coffee_automatization.network.request;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.util.PermissionManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts device-derived client details: Android ID, phone number, account email, and profile name
 * and photo. The data is marked as sent only once the server answers.
 */
public class ClientEmailRequest extends PrettyBaseRequest<JSONObject> {

    public ClientEmailRequest(Context mContext) {
        super(mContext, Method.POST, Constants.CLIENT_URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Set only on success; a failed request leaves the flag unchanged.
                UserData.setDataSend(mContext, true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null)
                    error.printStackTrace();
            }
        });
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();

        String android_id = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        params.put("android_id", android_id);

        String phone = "";
        // Below Android M, permissions are granted at install, so no runtime check is needed. From
        // M on, READ_SMS must be granted before the number is read.
        if (PermissionManager.hasPermission(mContext, Manifest.permission.READ_SMS)
                || android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            TelephonyManager mTelephonyMgr = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            phone = mTelephonyMgr.getLine1Number();
        }
        // getLine1Number can return null; client_phone is then sent as an empty string.
        if (phone == null) {
            params.put("client_phone", "");
        } else {
            params.put("client_phone", phone);
        }
        // Only a non-empty number fills a missing stored phone.
        if (phone != null && !phone.equals("") && TextUtils.isEmpty(UserData.getUserPhone(mContext))) {
            UserData.setUserPhone(mContext, phone);
        }
        // This block always runs below Lollipop; otherwise it needs READ_CONTACTS. The check gates
        // both the account email and the profile lookup.
        if (PermissionManager.hasPermission(mContext, Manifest.permission.READ_CONTACTS)
                || android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Account[] accounts = AccountManager.get(mContext).getAccountsByType("com.google");
            List<String> possibleEmails = new LinkedList<String>();
            for (Account account : accounts)
                possibleEmails.add(account.name);
            // Only the first Google account is used. With no account, client_email is left out of
            // the body.
            if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
                String email = possibleEmails.get(0);
                params.put("client_email", email);
                if (TextUtils.isEmpty(UserData.getUserMail(mContext))) {
                    UserData.setUserMail(mContext, email);
                }
            }
            String[] mProjection = new String[]{
                    ContactsContract.Profile._ID,
                    ContactsContract.Profile.DISPLAY_NAME_PRIMARY,
                    ContactsContract.Profile.LOOKUP_KEY,
                    ContactsContract.Profile.PHOTO_URI
            };
            Cursor mProfileCursor = mContext.getContentResolver().query(ContactsContract.Profile.CONTENT_URI,
                    mProjection, null, null, null);
            // Each profile row overwrites client_name and client_pic, so the last row is sent. The
            // stored name and picture are set only while UserData holds none.
            if (mProfileCursor.moveToFirst()) {
                do {
                    String name = mProfileCursor.getString(mProfileCursor.getColumnIndex(ContactsContract.Profile.DISPLAY_NAME_PRIMARY));
                    String uri = mProfileCursor.getString(mProfileCursor.getColumnIndex(ContactsContract.Profile.PHOTO_URI));
                    params.put("client_name", name);
                    params.put("client_pic", uri);
                    if (TextUtils.isEmpty(UserData.getUserName(mContext))) {
                        UserData.setUserName(mContext, name);
                    }
                    if (TextUtils.isEmpty(UserData.getUserPic(mContext))) {
                        UserData.setUserPic(mContext, uri);
                    }
                } while (mProfileCursor.moveToNext());
            }
            mProfileCursor.close();
        }
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            result = Response.success(new JSONObject(new String(response.data)), null);
        } catch (JSONException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
