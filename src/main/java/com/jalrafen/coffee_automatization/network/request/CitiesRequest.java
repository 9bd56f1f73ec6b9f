package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.cache.AppConfigData;
import com.jalrafen.coffee_automatization.callback.CitiesLoadingCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the city list, caches it in AppConfigData and passes the same JSON text to the callback.
 */
public class CitiesRequest extends PrettyBaseRequest<JSONObject> {

    public CitiesRequest(Context context, CitiesLoadingCallback callback) {
        super(context, Method.GET, Constants.CITIES_URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The cities array is stored and forwarded as a JSON string; it is not parsed into
                // objects here.
                JSONArray cities = response.optJSONArray("cities");
                if (cities == null) {
                    callback.errorResponse(new ParseError());
                    return;
                }
                String data = cities.toString();
                AppConfigData.setCities(context, data);
                callback.successResponse(data);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                callback.errorResponse(error);
            }
        });
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            result = Response.success(new JSONObject(new String(response.data)), null);
        } catch (Exception e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    /**
     * Builds its own header map instead of extending super.getHeaders(), so only these five
     * headers are sent, including the saved city as "City-Id".
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        params.put("User-agent", VERSION_USER_AGENT);
        params.put("Language", CURRENT_LOCALE);
        params.put("Version", String.valueOf(CURRENT_VERSION));
        params.put("Client-Id", CLIENT_ID_VALUE);
        params.put("City-Id", AppConfigData.getSavedCity(mContext));
        return params;
    }
}
