/*
 * Loads the list of subscription tariffs by GET and hands it to the given listener.
 */
package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.model.Tariff;

import java.util.List;

import org.json.JSONObject;

public class AbonementTariffsRequest extends PrettyBaseRequest<List<Tariff>>
{
	public AbonementTariffsRequest(Context mContext, Response.Listener<List<Tariff>> listener, Response.ErrorListener errorListener) {
		super(mContext, Method.GET, Constants.ABONEMENT_TARIFFS_URL, listener, errorListener);
	}

	@Override
	protected Response<List<Tariff>> parseNetworkResponse(NetworkResponse response) {
		Response result;

		try {
			JSONObject object = new JSONObject(new String(response.data));

			// Only the "tariffs" array is read; when it is absent, optJSONArray returns null, the
			// toString call throws, and the catch delivers an error instead of an empty list.
			List<Tariff> lstTariffs = LoganSquare.parseList(object.optJSONArray("tariffs").toString(), Tariff.class);

			result = Response.success(lstTariffs, null);
		} catch (Exception e) {
			e.printStackTrace();
			result = Response.error(new VolleyError(e));
		}
		return result;
	}
}
