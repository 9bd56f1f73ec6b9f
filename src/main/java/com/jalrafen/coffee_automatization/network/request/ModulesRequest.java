package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.cache.CompanyData;
import com.jalrafen.coffee_automatization.cache.ModulesData;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the company module list, stores each known module type in ModulesData and starts
 * follow-up requests for some types.
 */
public class ModulesRequest extends PrettyBaseRequest<JSONArray> {

    public ModulesRequest(Context mContext, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(mContext, Request.Method.GET, Constants.COMPANY_MODULES_URL, listener, errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // Cleared before parsing, so types missing from this response do not stay stored. This
            // also happens when the body later fails to parse.
            ModulesData.clearModules(mContext);

            JSONArray modulesArray = new JSONObject(new String(response.data)).optJSONArray("modules");

            for (int i = 0; i < modulesArray.length(); i++) {
                JSONObject moduleItem = modulesArray.optJSONObject(i);

                // Items without "type" become -1 and are skipped, like any other unlisted type.
                switch (moduleItem.optInt("type", -1)) {
                    case 0:
                        ModulesData.setModule(mContext, 0, moduleItem.toString());
                        // Type 0 also triggers an AbonementInfoRequest.
                        VolleyRequestQueue.getInstance(mContext).add(new AbonementInfoRequest(mContext));
                        break;
                    case 2:
                        // Type 2 stores nothing in ModulesData. Its share title and description go
                        // to CompanyData and a share URL request follows. A missing "info" or
                        // "about" throws, which turns the whole response into an error.
                        JSONObject about = moduleItem.optJSONObject("info").optJSONObject("about");

                        CompanyData.setShareTitle(mContext, about.optString("title"));
                        CompanyData.setShareDescription(mContext, about.optString("description"));

                        VolleyRequestQueue.getInstance(mContext).add(new ShareGetUrlRequest(mContext));

                        break;
                    case 4:
                        ModulesData.setModule(mContext, 4, moduleItem.toString());
                        break;
                    case 5:
                        ModulesData.setModule(mContext, 5, moduleItem.optJSONObject("info").toString());
                        break;
                    case 7:
                        ModulesData.setModule(mContext, 7, moduleItem.toString());
                        break;
                    case 10:
                        // An empty value only marks the type as present. These types keep no
                        // payload.
                        ModulesData.setModule(mContext, 10, "");
                        break;
                    case 11:
                        ModulesData.setModule(mContext, 11, moduleItem.toString());
                        break;
                    case 12:
                        ModulesData.setModule(mContext, 12, "");
                        break;
                    case 13:
                        ModulesData.setModule(mContext, 13, "");
                        break;
                    case 14:
                        ModulesData.setModule(mContext, 14, moduleItem.optJSONArray("sections").toString());
                        break;
                    case 15:
                        ModulesData.setModule(mContext, 15, "");
                        break;
                    case 16:
                        ModulesData.setModule(mContext, 16, "");
                        break;
                    case 17:
                        ModulesData.setModule(mContext, 17, moduleItem.optJSONObject("info").optString("text", ""));
                        break;
                    case 18:
                        Log.e("tag", "set module: " + moduleItem.optJSONObject("info").optJSONArray("fields").toString());
                        ModulesData.setModule(mContext, 18, moduleItem.optJSONObject("info").optJSONArray("fields").toString());
                        break;
                }
            }

            // A null cache entry keeps Volley from caching this, so every call re-reads and
            // re-stores the modules.
            return Response.success(modulesArray, null);
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new VolleyError(e));
        }
    }
}
