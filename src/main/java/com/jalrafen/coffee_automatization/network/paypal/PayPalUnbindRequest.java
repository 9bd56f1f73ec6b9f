/*
 * Sends a POST that unlinks the PayPal account, with only the client id as a parameter, and
 * reports to a PayPalCallback with false as the first argument so a shared callback can tell it
 * apart from binding. A failed call also toasts the server's "description" when the error body
 * carries one, or a generic connection message otherwise.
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

public class PayPalUnbindRequest extends PrettyBaseRequest<JSONObject>
{

	public PayPalUnbindRequest(final Context mContext, final PayPalCallback payPalCallback) {
		super(mContext, Method.POST, Constants.UNBIND_PAYPAL_URL,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						payPalCallback.successResponse(false, response);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						payPalCallback.errorResponse(false, error);

						// A null network response, a non-JSON body or a body without "description"
						// all reach the generic toast below; the callback has already been told
						// before any toast appears.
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
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<>();

		params.put("client_id", CLIENT_ID_VALUE);

		return params;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response result;

		try {
			// Bodies that are not a JSON object turn into a ParseError; null is passed as the
			// cache entry, so nothing is cached.
			result = Response.success(new JSONObject(new String(response.data)), null);
		} catch (JSONException e) {
			result = Response.error(new ParseError(e));
		}

		return result;
	}
}
