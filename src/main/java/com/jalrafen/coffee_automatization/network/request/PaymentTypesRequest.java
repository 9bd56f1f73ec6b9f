/*
 * Downloads the enabled payment types and records them as four boolean flags in PaymentTypesData.
 * onResponse clears all four flags, then sets each flag whose id appears in the "payment_types"
 * array. Ids 0, 1, 4 and 5 map to cash, card, PayPal and card-to-courier; any other id is ignored.
 * A failed request only prints the error, so the flags keep their last stored values.
 */
package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.cache.PaymentTypesData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentTypesRequest extends PrettyBaseRequest<JSONObject> {

	/**
	 * Keys read from the response JSON.
	 */
	private static String PAYMENT_TYPES = "payment_types";
	private static String ID = "id";
	public PaymentTypesRequest(final Context mContext) {
		super(mContext, Method.GET, Constants.PAYMENT_TYPES_URL,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						// Clearing first means a type missing from the latest response ends up
						// disabled. If the array is absent, all four flags stay false.
						PaymentTypesData.setCashFlag(mContext, false);
						PaymentTypesData.setCardFlag(mContext, false);
						PaymentTypesData.setPayPalFlag(mContext, false);
						PaymentTypesData.setCardCourierFlag(mContext, false);

						JSONArray paymentTypesArray = response.optJSONArray(PAYMENT_TYPES);
						// The null check sits in the loop condition, so a missing array just skips
						// the loop.
						for (int i = 0; paymentTypesArray != null && i < paymentTypesArray.length(); i++){
							JSONObject paymentType = paymentTypesArray.optJSONObject(i);
							// optInt gives 0 when "id" is absent, so such an entry turns on the
							// cash flag.
							switch (paymentType.optInt(ID)){
								case 0:
                                    PaymentTypesData.setCashFlag(mContext, true);
								    break;
								case 1:
                                    PaymentTypesData.setCardFlag(mContext, true);
                                    break;
								case 4:
                                    PaymentTypesData.setPayPalFlag(mContext, true);
                                    break;
								case 5:
									PaymentTypesData.setCardCourierFlag(mContext, true);
									break;
								default:
									break;
							}
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null)
					error.printStackTrace();
			}
		});
		this.mContext = mContext;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			return Response.success(new JSONObject(new String(response.data)), null);
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}
}
