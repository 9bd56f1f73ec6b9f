package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.cache.ModulesData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.model.module.type4.AdditionalProfileFields;
import com.jalrafen.coffee_automatization.model.module.type4.Field;
import com.jalrafen.coffee_automatization.model.module.type4.Group;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the stored profile, plus the extra fields defined by module 4, to the client endpoint. The
 * response body is ignored.
 */
public class ClientRequest extends PrettyBaseRequest<JSONObject> {

    public ClientRequest(Context context) {
        super(context, Method.POST, Constants.CLIENT_URL, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null)
                    error.printStackTrace();
            }
        });
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("client_id", UserData.getClientID(mContext));
        params.put("client_name", UserData.getUserName(mContext));
        params.put("client_phone", UserData.getUserPhone(mContext));
        params.put("client_email", UserData.getUserMail(mContext));
        // Module 4 is cast to AdditionalProfileFields. When it is absent, "groups" is left out of
        // the body.
        AdditionalProfileFields data = (AdditionalProfileFields) ModulesData.getModule(mContext, ModulesData.ADDITIONAL_PROFILE_FIELDS_MODULE);
        if (data != null) {
            JSONObject object = new JSONObject();
            // Builds one object per group keyed by field name, e.g. {"g1": {"f1": "v1", "f2":
            // "v2"}} for one group with two fields.
            for (Group group : data.getGroups()) {
                JSONObject groupJSON = new JSONObject();
                for (Field item : group.getFields()) {
                    // A field that fails to serialise is skipped; the rest of its group is still
                    // sent.
                    try {
                        groupJSON.put(item.getField(), UserData.getAdditionalField(item.getType(), group.getGroupField(), item.getField(), mContext));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    object.put(group.getGroupField(), groupJSON);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Sent as one JSON string inside a form field, not as nested parameters.
            params.put("groups", object.toString());
        }
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            result = Response.success(new JSONObject(new String(response.data)), null);
        } catch (JSONException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
