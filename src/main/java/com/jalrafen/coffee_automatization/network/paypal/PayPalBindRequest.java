/*
 * Sends a POST that links a PayPal account using the authorization code given to the constructor,
 * and reports the outcome to a PayPalCallback with true as the first argument. On failure it also
 * shows a toast, preferring the server's "description" text over a generic connection message.
 */
package com.jalrafen.coffee_automatization.network.paypal;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.callback.PayPalCallback;
import com.jalrafen.coffee_automatization.network.request.PrettyBaseRequest;
import com.jalrafen.coffee_automatization.util.Helper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPalBindRequest extends PrettyBaseRequest<JSONObject>
{
	private String authCode;

	public PayPalBindRequest(final Context mContext, final PayPalCallback payPalCallback, String code) {
		super(mContext, Method.POST, Constants.BIND_PAYPAL_URL,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						payPalCallback.successResponse(true, response);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						payPalCallback.errorResponse(true, error);

						// A missing network response, a body that is not JSON, or one without
						// "description" all end up at the generic toast below; an exception from
						// any of these is caught and only logged.
						try {
							String str = new String(error.networkResponse.data);
							JSONObject object = new JSONObject(str);
							if (object.has("description")) {
								Helper.toast(mContext, object.optString("description"));
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						Helper.toast(mContext, mContext.getString(R.string.internetFailed));
					}
				}
		);

		this.authCode = code;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<>();

		params.put("client_id", CLIENT_ID_VALUE);

		params.put("auth_code", authCode);

		return params;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response result;

		try {
			// The whole body must be a JSON object, anything else becomes a ParseError for the
			// error listener; the null cache entry means Volley stores nothing for this response.
			result = Response.success(new JSONObject(new String(response.data)), null);
		} catch (JSONException e) {
			result = Response.error(new ParseError(e));
		}

		return result;
	}
}
