/*
 * Downloads the "news" list and merges it into the news cached in PromoData, then saves the merged
 * list. A fetched item not already cached is appended. For an item already cached, only its repeat
 * count and repeat interval are copied onto the cached instance. Cached items missing from the
 * response are kept, and a failed request leaves the cache untouched.
 */
package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.cache.PromoData;
import com.jalrafen.coffee_automatization.model.News;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoRequest extends PrettyBaseRequest<JSONObject> {

	private static final String NEWS = "news";
	private static final String PROMO_ID = "id";
	private static final String IMAGE_URL = "image_url";
	private static final String TEXT = "text";

	public PromoRequest(final Context mContext) {

		super(mContext, Method.GET, Constants.PROMO_URL, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				// The cached list is changed in place and written back at the end.
				List<News> list = PromoData.getPromoData(mContext);
				// Starts empty, so a missing "news" key or a parse IOException leaves nothing to
				// merge. The cache is then saved unchanged.
				List <News> news = new ArrayList<>();
				JSONArray jsonArray = response.optJSONArray(NEWS);

				try {
					if (jsonArray != null) {
						news = LoganSquare.parseList(jsonArray.toString(), News.class);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}




				for (News n : news)
				{


					try {
						Log.e("request", "news current: " + LoganSquare.serialize(n));
					} catch (IOException e) {
						e.printStackTrace();
					}

					// Membership and the index lookup below both rely on News.equals, not on
					// identity.
					if (!list.contains(n))
					{
						list.add(n);
						Log.e("request", "news current not contains");
					}
					else
					{
						Log.e("request", "news current contains");
						int indexOfNews = list.indexOf(n);
						Log.e("request", "news index of news " + indexOfNews);
						Log.e("request", "news repeat count " + n.getRepeatCount());
						Log.e("request", "news repeat every " + n.getRepeatEvery());

						// Only these two fields come from the server for known items; the other
						// fields of the cached object are kept as they were.
						list.get(indexOfNews).setRepeatCount(n.getRepeatCount());
						list.get(indexOfNews).setRepeatEvery(n.getRepeatEvery());

					}
				}

				Log.e("request", "list size: " + list.size());
				// This loop only logs the merged list.
				for (int i = 0; i < list.size(); i++) {

					try {
						Log.e("request", "news in list current: " + LoganSquare.serialize(list.get(i)));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				PromoData.setPromoData(mContext, list);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		});
	}

	/**
	 * Returns the raw JSONObject, and the merge runs in the listener on delivery.
	 */
	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			return Response.success(new JSONObject(new String(response.data)), null);
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}

}
