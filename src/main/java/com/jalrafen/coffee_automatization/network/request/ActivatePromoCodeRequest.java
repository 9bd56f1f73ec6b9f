/*
 * Activates a promo code by POST, sending the client id and key given to the constructor, and
 * returns the server's reply as a PromoCodeActivationResponse.
 */
package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.model.PromoCodeActivationResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivatePromoCodeRequest extends PrettyBaseRequest<PromoCodeActivationResponse>
{
	/**
	 * Unlike requests that send the inherited CLIENT_ID_VALUE, this one sends whatever client id
	 * the caller passes in.
	 */
	private String clientId, key;

	public ActivatePromoCodeRequest(Context mContext, String clientId, String key, Response.Listener<PromoCodeActivationResponse> listener, Response.ErrorListener errorListener) {
		super(mContext, Method.POST, Constants.PROMO_CODE_ACTIVATION, listener, errorListener);

		this.clientId = clientId;
		this.key = key;
	}

	@Override
	protected Response<PromoCodeActivationResponse> parseNetworkResponse(NetworkResponse response) {
		Response result;
		try {
			JSONObject object = new JSONObject(new String(response.data));
			// The body is first checked as a JSON object and then mapped by LoganSquare; failure
			// at either step is logged and reaches the error listener as a VolleyError.
			PromoCodeActivationResponse activationResponse = LoganSquare.parse(object.toString(), PromoCodeActivationResponse.class);
			result = Response.success(activationResponse, null);
		} catch (Exception e) {
			e.printStackTrace();
			result = Response.error(new VolleyError(e));
		}
		return result;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_id", clientId);
		params.put("key", key);
		return params;
	}
}
