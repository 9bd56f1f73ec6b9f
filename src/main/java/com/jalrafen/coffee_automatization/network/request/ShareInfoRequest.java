/*
 * Fetches share information with a GET to the share-info endpoint and turns the JSON reply into a
 * ShareInfo model for the listener passed in. Parsing happens in parseNetworkResponse, where any
 * failure becomes a VolleyError carrying the cause.
 */
package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.model.ShareInfo;
import com.jalrafen.coffee_automatization.util.Helper;

import org.json.JSONObject;

public class ShareInfoRequest extends PrettyBaseRequest<ShareInfo> {

    public ShareInfoRequest(Context mContext, Response.Listener<ShareInfo> listener, Response.ErrorListener errorListener) {
        super(mContext, Request.Method.GET, Constants.SHARE_INFO, listener, errorListener);
    }

    @Override
    protected Response<ShareInfo> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            // The body is decoded with the platform default charset and parsed into a JSONObject
            // first, so malformed JSON fails here before LoganSquare reads it.
            JSONObject jsonObject = new JSONObject(new String(response.data));
            Helper.logError("share info:" + jsonObject.toString());
            // A null cache entry tells Volley not to cache this reply.
            result = Response.success(LoganSquare.parse(jsonObject.toString(), ShareInfo.class), null);
        } catch (Exception ex) {
            ex.printStackTrace();
            result = Response.error(new VolleyError(ex));
        }
        return result;
    }
}
