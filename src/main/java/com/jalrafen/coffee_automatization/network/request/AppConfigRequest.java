package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.cache.AppConfigData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the app configuration and stores its flags, keys and colors through AppConfigData. The
 * body is parsed as a single JSON object.
 */
public class AppConfigRequest extends PrettyBaseRequest<JSONObject> {

    public AppConfigRequest(Context mContext) {
        super(mContext, Method.GET, Constants.APP_CONFIG_URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optBoolean returns false when the key is absent, so a missing flag is stored as
                // false.
                AppConfigData.setHaveCities(mContext, response.optBoolean("has_cities"));
                AppConfigData.setHaveCompanies(mContext, response.optBoolean("has_companies"));
                AppConfigData.Keys.setKeys(mContext, response.optJSONObject("keys"));
                // optJSONObject returns null at any missing level. The catch stops a response
                // without appearance data from failing, and the flags and keys above are already
                // stored by then.
                try {
                    AppConfigData.Colors.setColors(mContext, response.optJSONObject("appearance").optJSONObject("android").optJSONObject("color"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("GIFTS", "gifts: " + error.toString());
                error.printStackTrace();
            }
        });
    }

    /**
     * Lets callers supply their own listeners instead of the built-in storing behaviour.
     */
    public AppConfigRequest(Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(context, Method.GET, Constants.APP_CONFIG_URL, listener, errorListener);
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
