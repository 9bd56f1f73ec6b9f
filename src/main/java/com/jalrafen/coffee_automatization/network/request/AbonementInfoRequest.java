/*
 * Fetches the current subscription by GET and stores its day and cup counts in PromoData. Both
 * listeners are empty, so that stored data is the request's only visible effect and callers read
 * it from PromoData afterwards.
 */
package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.cache.PromoData;
import com.jalrafen.coffee_automatization.model.Subscription;

import org.json.JSONObject;

public class AbonementInfoRequest extends PrettyBaseRequest<Subscription>
{
	public AbonementInfoRequest(Context mContext) {
		super(mContext, Method.GET, Constants.ABONEMENT_INFO_URL, new Response.Listener<Subscription>() {
					@Override
					public void onResponse(Subscription response) {

					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}

	@Override
	protected Response<Subscription> parseNetworkResponse(NetworkResponse response) {
		Response result;

		try {
			JSONObject object = new JSONObject(new String(response.data));

			// The whole body is mapped as a Subscription; an invalid body or mapping failure is
			// logged and becomes an error response, leaving PromoData untouched.
			Subscription subscription = LoganSquare.parse(object.toString(), Subscription.class);
			PromoData.setDaysNumber(mContext, subscription.getDays());
			PromoData.setCupsNumber(mContext, subscription.getAmount());

			result = Response.success(subscription, null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("was crash", "crashed");
			result = Response.error(new VolleyError(e));
		}
		return result;
	}
}
