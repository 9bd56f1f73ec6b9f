/*
 * Downloads every venue by GET, normalizes each venue's schedule, stores the parsed venues and
 * their count in LoadedData, and then reports to a VenuesLoadingCallback. parseNetworkResponse
 * only turns the body into a JSONObject; all remaining work happens in the response listener.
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
import com.jalrafen.coffee_automatization.cache.LoadedData;
import com.jalrafen.coffee_automatization.callback.VenuesLoadingCallback;
import com.jalrafen.coffee_automatization.model.Venue;
import com.jalrafen.coffee_automatization.util.Helper;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllVenuesRequest extends PrettyBaseRequest<JSONObject>
{

	private static String VENUES = "venues";

	public AllVenuesRequest(final Context mContext, final VenuesLoadingCallback callback) {
		super(mContext, Method.GET, Constants.ALL_VENUES_URL,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("TAGG", response.toString());
						JSONArray venuesJson = response.optJSONArray(VENUES);
						// A reply without a "venues" array is reported as a ParseError and nothing
						// is stored.
						if (venuesJson == null) {
							callback.errorResponse(new ParseError());
							return;
						}
						for (int i = 0; i < venuesJson.length(); i++) {
							JSONObject venueJson = venuesJson.optJSONObject(i);

							JSONObject jsnSchedule = null;
							try {
								// Each venue's raw "schedule" array is replaced in place by the
								// object Helper.parsingSchedule builds, so Venue mapping sees the
								// converted form; a JSONException leaves that venue's schedule as
								// it was.
								jsnSchedule = Helper.parsingSchedule(mContext, venueJson.optJSONArray("schedule"));
								venueJson.put("schedule", jsnSchedule);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						try {
							// A failure to map the list is only logged: the venue count below is
							// still taken from the JSON array and success is still reported.
							List<Venue> allVenues = LoganSquare.parseList(venuesJson.toString(), Venue.class);

							LoadedData.setVenues(mContext, allVenues);
						} catch (IOException e) {
							e.printStackTrace();
						}

						LoadedData.setVenuesSize(mContext, venuesJson.length());

						// The callback receives the whole response as a string, not the parsed
						// venues, which are available from LoadedData.
						callback.successResponse(response.toString());
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();

						callback.errorResponse(error);
					}
				}
		);
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response result;
		try {
			result = Response.success(new JSONObject(new String(response.data)), null);
		} catch (Exception e) {
			result = Response.error(new ParseError(e));
		}
		return result;
	}
}
