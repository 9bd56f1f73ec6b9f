package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.cache.ProxyData;
import com.jalrafen.coffee_automatization.util.Helper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts the login and password as form fields. The result is "ok" on success, otherwise the
 * server's description.
 */
public class LoginRequest extends PrettyBaseRequest<String> {
    private String login;
    private String password;

    public LoginRequest(Context mContext, Response.Listener<String> listener,
                        Response.ErrorListener errorListener, String login, String password) {
        super(mContext, Method.POST, Constants.LOGIN_URL, listener, errorListener);
        this.login = login;
        this.password = password;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> result;
        try {
            JSONObject jsonObject = new JSONObject(new String(response.data));
            Helper.logError(jsonObject.toString());
            // A missing or non-boolean "success" counts as a failed login.
            boolean isSuccess = new JSONObject(new String(response.data)).optBoolean("success");
            if (isSuccess) {
                // The returned namespace becomes the selected company, which later request
                // constructors copy into NAMESPACE_AGENT.
                ProxyData.setSelectedCompany(mContext, jsonObject.optString("namespace"));
                result = Response.success("ok", null);
            } else {
                // A rejected login still goes to the success listener, so callers must compare the
                // result with "ok".
                result = Response.success(jsonObject.optString("description"), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only malformed responses reach the error listener.
            result = Response.error(new VolleyError(e));
        }
        return result;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        params.put("login", login);
        params.put("password", password);
        return params;
    }
}
