/*
 * Requests company information by GET, sending the client id and, when it can be read, the
 * device's own phone number; the reply is delivered unchanged as a JSONObject.
 */
package com.jalrafen.coffee_automatization.network.request;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.util.PermissionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutCompanyRequest extends PrettyBaseRequest<JSONObject>
{
	private String phone;

	@SuppressLint("MissingPermission")
	public AboutCompanyRequest(Context mContext, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
		super(mContext, Method.GET, Constants.ABOUT_COMPANY_URL, responseListener, errorListener);

		// The number is read only with READ_SMS granted or when the SDK level is below Lollipop;
		// otherwise phone stays null, and getLine1Number itself may also return null.
		if(PermissionManager.hasPermission(mContext, Manifest.permission.READ_SMS) || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			TelephonyManager tMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
			phone = tMgr.getLine1Number();
		}
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = new HashMap<>();

		params.put("client_id", CLIENT_ID_VALUE);

		// A null phone leaves "device_phone" out instead of sending an empty value.
		if(phone != null)
			params.put("device_phone", phone);

		return params;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response result;

		try {
			JSONObject object = new JSONObject(new String(response.data));
			// A body that is not a JSON object becomes a ParseError; the null cache entry keeps
			// the response out of Volley's cache.
			result = Response.success(object, null);
		} catch (JSONException e) {
			result = Response.error(new ParseError(e));
		}

		return result;
	}
}
