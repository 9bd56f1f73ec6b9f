/*
 * Buys a subscription tariff by POST, sending the chosen tariff id and a JSON-encoded payment
 * description built from the stored payment type. The reply's "subscription" object becomes a
 * Subscription, whose day and cup counts are saved to PromoData before the listener receives it.
 */
package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bluelinelabs.logansquare.LoganSquare;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.jalrafen.alfabankpayment.PaymentManager;
import com.jalrafen.alfabankpayment.model.Card;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.cache.PaymentTypesData;
import com.jalrafen.coffee_automatization.cache.PromoData;
import com.jalrafen.coffee_automatization.model.Payment;
import com.jalrafen.coffee_automatization.model.Subscription;
import com.jalrafen.coffee_automatization.util.Helper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AbonementBuyRequest extends PrettyBaseRequest<Subscription>
{
	private String tariff;

	public AbonementBuyRequest(String tariff, Context mContext, Response.Listener<Subscription> listener, Response.ErrorListener errorListener) {
		super(mContext, Method.POST, Constants.ABONEMENT_BUY_URL, listener, errorListener);

		this.tariff = tariff;
	}

	@Override
	protected Response<Subscription> parseNetworkResponse(NetworkResponse response) {
		Response result;
		try {
			JSONObject object = new JSONObject(new String(response.data));
			// A reply without a "subscription" object makes optJSONObject return null and the
			// toString call throw, which the catch turns into an error response, leaving PromoData
			// unchanged.
			Subscription subscription = LoganSquare.parse(object.optJSONObject("subscription").toString(), Subscription.class);
			PromoData.setDaysNumber(mContext, subscription.getDays());
			PromoData.setCupsNumber(mContext, subscription.getAmount());
			result = Response.success(subscription, null);
		} catch (Exception e) {
			e.printStackTrace();
			result = Response.error(new VolleyError(e));
		}
		return result;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = new HashMap<String, String>();

		Payment payment = new Payment();
		int payType = PaymentTypesData.getPayment(mContext);
		payment.setTypeID(payType);

		// For type 1 the stored last card is matched by PAN against the cards PaymentManager
		// returns; the first match supplies the binding id, and with no match the payment carries
		// none.
		if (payType == 1) {
			String lastCard = PaymentTypesData.getLastCard(mContext);

			List<Card> cards = PaymentManager.getCards(mContext);
			for (int i = 0; i < cards.size(); i++) {
				String pan = cards.get(i).getPan();
				if (pan.equals(lastCard)) {
					payment.setBindingID(cards.get(i).getBindingId());
					payment.setReturnURL("url");
					break;
				}
			}
		}

		payment.setClientID(CLIENT_ID_VALUE);

		// Any failure while building the payment JSON is only logged, and the request then goes
		// out without "payment" and "tariff_id".
		try {
			JSONObject object = new JSONObject(LoganSquare.serialize(payment));
			// Type 4 additionally carries a correlation id taken from the PayPal SDK's client
			// metadata.
			if (payType == 4)
				object.put("correlation_id", PayPalConfiguration.getClientMetadataId(mContext));

			params.put("payment", object.toString());
			params.put("tariff_id", tariff);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// only the parameter names are logged, the payment data stays out of the log
		Helper.logError(params.keySet().toString());
		return params;
	}

}
