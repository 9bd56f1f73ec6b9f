/*
 * Downloads the company's enabled modules and writes each one into the local module cache,
 * replacing whatever was stored before. Volley calls parseNetworkResponse, which first wipes the
 * cache and then walks the "modules" array. For each module type it stores the whole item JSON,
 * one nested part of it, or an empty string that only marks the module as present. Two types also
 * queue follow-up requests on the shared queue: the subscription module queues
 * AbonementInfoRequest, and the share module saves its title and description and then queues
 * ShareGetUrlRequest. The listener receives the raw array.
 */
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
 * A GET request whose parsed result is just the raw modules array; the storing happens as a side
 * effect of parsing.
 */
public class ModulesRequest extends PrettyBaseRequest<JSONArray> {

    public ModulesRequest(Context mContext, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(mContext, Request.Method.GET, Constants.COMPANY_MODULES_URL, listener, errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // Clearing comes before parsing, so a module the server no longer returns stops being
            // stored. If parsing fails later, the cache stays cleared except for the modules
            // stored before the failure.
            ModulesData.clearModules(mContext);

            // A body without a "modules" array gives null here, so the length call below throws
            // and the whole response becomes an error.
            JSONArray modulesArray = new JSONObject(new String(response.data)).optJSONArray("modules");

            for (int i = 0; i < modulesArray.length(); i++) {
                JSONObject moduleItem = modulesArray.optJSONObject(i);

                // A missing "type" reads as -1, and any type without a case below is skipped
                // without being stored.
                switch (moduleItem.optInt("type", -1)) {
                    case ModulesData.SUBSCRIPTION_MODULE:
                        // The whole item JSON is kept, and a subscription info request is queued
                        // each time this module appears in a response.
                        ModulesData.setModule(mContext, ModulesData.SUBSCRIPTION_MODULE, moduleItem.toString());
                        VolleyRequestQueue.getInstance(mContext).add(new AbonementInfoRequest(mContext));
                        break;
                    case ModulesData.SHARE_INFO_MODULE:
                        // Both "info" and "about" must be present, or the parse aborts here.
                        // Unlike the other cases, this one writes nothing to ModulesData, only the
                        // share texts to CompanyData.
                        JSONObject about = moduleItem.optJSONObject("info").optJSONObject("about");

                        CompanyData.setShareTitle(mContext, about.optString("title"));
                        CompanyData.setShareDescription(mContext, about.optString("description"));

                        VolleyRequestQueue.getInstance(mContext).add(new ShareGetUrlRequest(mContext));

                        break;
                    case ModulesData.ADDITIONAL_PROFILE_FIELDS_MODULE:
                        ModulesData.setModule(mContext, ModulesData.ADDITIONAL_PROFILE_FIELDS_MODULE, moduleItem.toString());
                        break;
                    case ModulesData.GEOPUSH_INFO_MODULE:
                        // Only the "info" object is stored for this type, not the full item.
                        ModulesData.setModule(mContext, ModulesData.GEOPUSH_INFO_MODULE, moduleItem.optJSONObject("info").toString());
                        break;
                    case ModulesData.MIVAKO_GIFT_MODULE:
                        ModulesData.setModule(mContext, ModulesData.MIVAKO_GIFT_MODULE, moduleItem.toString());
                        break;
                    case ModulesData.REMAINDERS_MODULE:
                        // An empty string stores the module as enabled with no settings; the other
                        // cases that pass "" work the same way.
                        ModulesData.setModule(mContext, ModulesData.REMAINDERS_MODULE, "");
                        break;
                    case ModulesData.ADDITIONAL_ORDER_FIELDS_MODULE:
                        ModulesData.setModule(mContext, ModulesData.ADDITIONAL_ORDER_FIELDS_MODULE, moduleItem.toString());
                        break;
                    case ModulesData.PEOPLE_NUMBER_MODULE:
                        ModulesData.setModule(mContext, ModulesData.PEOPLE_NUMBER_MODULE, "");
                        break;
                    case ModulesData.CASH_CHANGE_MODULE:
                        ModulesData.setModule(mContext, ModulesData.CASH_CHANGE_MODULE, "");
                        break;
                    case ModulesData.CUSTOM_PAGES_MODULE:
                        // Stores only the "sections" array, serialized as text.
                        ModulesData.setModule(mContext, ModulesData.CUSTOM_PAGES_MODULE, moduleItem.optJSONArray("sections").toString());
                        break;
                    case ModulesData.PLATIUS_WHITE_LABEL_MODULE:
                        ModulesData.setModule(mContext, ModulesData.PLATIUS_WHITE_LABEL_MODULE, "");
                        break;
                    case ModulesData.CONFIRM_SMS_MODULE:
                        ModulesData.setModule(mContext, ModulesData.CONFIRM_SMS_MODULE, "");
                        break;
                    case ModulesData.CLIENT_TIP_MODULE:
                        // Stores only the tip text. A missing "text" stores an empty string, while
                        // a missing "info" throws.
                        ModulesData.setModule(mContext, ModulesData.CLIENT_TIP_MODULE, moduleItem.optJSONObject("info").optString("text", ""));
                        break;
                    case ModulesData.CUSTOM_ADDRESS_FIELDS_MODULE:
                        Log.e("tag", "set module: " + moduleItem.optJSONObject("info").optJSONArray("fields").toString());
                        // Stores the "info.fields" array as text.
                        ModulesData.setModule(mContext, ModulesData.CUSTOM_ADDRESS_FIELDS_MODULE, moduleItem.optJSONObject("info").optJSONArray("fields").toString());
                        break;
                }
            }

            // With a null cache entry, Volley keeps nothing of this response in its cache.
            return Response.success(modulesArray, null);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during parsing is handed to the error listener wrapped in a
            // VolleyError, including JSON errors and nulls from missing keys.
            return Response.error(new VolleyError(e));
        }
    }
}
