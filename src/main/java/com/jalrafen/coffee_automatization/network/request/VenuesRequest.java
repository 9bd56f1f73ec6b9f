/*
 * Loads the venue list, near given coordinates when both are nonzero, and maps the reply's
 * "venues" array to Venue objects. Before mapping, each venue's raw schedule is replaced with the
 * output of Helper.parsingSchedule, which needs the request's Context.
 */
package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.model.Venue;
import com.jalrafen.coffee_automatization.util.Helper;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenuesRequest extends PrettyBaseRequest<List<Venue>> {

    private final static String VENUES = "venues";

    public VenuesRequest(Context mContext, double lat, double lon, Response.Listener<List<Venue>> responseListener, Response.ErrorListener errorListener) {
        // If either coordinate is exactly 0, the plain venues URL is used; e.g. lat 55.7 with lon
        // 0 drops both coordinates.
        super(mContext, Request.Method.GET, lat != 0 && lon != 0 ?
                String.format(Constants.VENUES_WITH_COORDINATES_URL, Double.toString(lat), Double.toString(lon)) : Constants.VENUES_URL, responseListener, errorListener);
    }

    @Override
    protected Response<List<Venue>> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            JSONArray venuesJson = new JSONObject(new String(response.data)).optJSONArray(VENUES);
            Log.e("venues request", venuesJson.toString());
            for (int i = 0; i < venuesJson.length(); i++) {
                JSONObject jsonObject = venuesJson.optJSONObject(i);
                try {
                    // The schedule is rewritten in place inside the JSON so LoganSquare maps the
                    // converted form; if the put fails, that venue keeps its original schedule.
                    jsonObject.put("schedule", Helper.parsingSchedule(mContext, jsonObject.optJSONArray("schedule")));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            try {
                // Both a LoganSquare IOException and the outer JSONException end as ParseError.
                result = Response.success(LoganSquare.parseList(venuesJson.toString(), Venue.class), null);
            } catch (IOException e1) {
                result = Response.error(new ParseError(e1));
            }
        } catch (JSONException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
