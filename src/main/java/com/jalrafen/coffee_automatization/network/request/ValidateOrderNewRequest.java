/*
 * Sends the current order to the order-check endpoint as a form POST so the server can validate
 * it, and parses the reply into a Validation model. The constructor only stores the order,
 * delivery, payment and profile inputs. getParams reads them when Volley builds the body, so the
 * order's contents are taken at send time. Every form value is a string, and nested parts such as
 * items, gifts, address, payment, client and extra_data are sent as JSON text.
 */
package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.cache.ModulesData;
import com.jalrafen.coffee_automatization.model.Coordinates;
import com.jalrafen.coffee_automatization.model.CurrentOrder;
import com.jalrafen.coffee_automatization.model.CurrentOrderItem;
import com.jalrafen.coffee_automatization.model.DeliveryType;
import com.jalrafen.coffee_automatization.model.GroupModifier;
import com.jalrafen.coffee_automatization.model.SingleModifier;
import com.jalrafen.coffee_automatization.model.Street;
import com.jalrafen.coffee_automatization.model.Validation;
import com.jalrafen.coffee_automatization.model.module.type4.AdditionalProfileFields;
import com.jalrafen.coffee_automatization.model.module.type4.Field;
import com.jalrafen.coffee_automatization.model.module.type4.Group;
import com.jalrafen.coffee_automatization.util.Helper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValidateOrderNewRequest extends PrettyBaseRequest<Validation> {

    private CurrentOrder currentOrder;
    private String venueID;
    private Street street;
    private int deliveryType;
    private long slotID;
    private long timestamp;
    private List<DeliveryType> deliveryTypes;
    private int paymentType;
    private String clientId;
    private AdditionalProfileFields additionalProfileFields;
    /**
     * Group key to field key to value; each value is sent as its toString(). It must not be null,
     * since getParams calls isEmpty on it.
     */
    private Map<String, Map<String, Object>> extraOrderFields;

    public ValidateOrderNewRequest(String clientId, CurrentOrder currentOrder, List<DeliveryType> deliveryTypes, int deliveryType,
                                   int paymentType, Street street, String venueID, long slotID, long timestamp, AdditionalProfileFields additionalProfileFields,
                                   Map<String, Map<String, Object>> extraOrderFields, Context mContext, Response.Listener<Validation> listener, Response.ErrorListener errorListener) {
        super(mContext, Request.Method.POST, Constants.ORDER_CHECK_URL, listener, errorListener);
        this.deliveryType = deliveryType;
        this.street = street;
        this.venueID = venueID;
        this.currentOrder = currentOrder;
        this.slotID = slotID;
        this.deliveryTypes = deliveryTypes;
        this.paymentType = paymentType;
        this.timestamp = timestamp;
        this.clientId = clientId;
        this.additionalProfileFields = additionalProfileFields;
        this.extraOrderFields = extraOrderFields;
    }

    @Override
    protected Response<Validation> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            // The charset comes from the response's Content-Type header via HttpHeaderParser
            // rather than from the platform default.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Log.e("validation response", json);
            result = Response.success(LoganSquare.parse(json, Validation.class), null);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("show", "ebanulos nemnogo");
            // The exception is not wrapped here, so the error listener receives a VolleyError
            // without its cause.
            result = Response.error(new VolleyError());
        }
        return result;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        try {
            params.put("client_id", clientId);
            // Delivery type 2 is the only case that sends an address, and for it venue_id is left
            // out below.
            if (deliveryType == 2) {
                // A street without coordinates gets an empty Coordinates object so the serialized
                // street still carries a coordinates entry.
                if (street != null && street.coordinates == null)
                    street.coordinates = new Coordinates();

                try {
                    JSONObject jsonObject = new JSONObject(LoganSquare.serialize(street));
                    // Custom fields are removed as a list and re-added below as flat keys of the
                    // address object, e.g. a custom field with field "floor" and value "3" becomes
                    // address.floor = "3".
                    jsonObject.optJSONObject("address").remove("customFields");

                    if (street.getAddress().getCustomFields() != null) {
                        for (int i = 0; i < street.getAddress().getCustomFields().size(); i++) {
                            jsonObject.optJSONObject("address").put(street.getAddress().getCustomFields().get(i).getField(),
                                    street.getAddress().getCustomFields().get(i).getValue());
                        }
                    }
                    params.put("address", jsonObject.toString());
                    Log.e("address_log", "address: " + jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // venueID must be non-null here; an empty string means no venue and omits the key.
            if (deliveryType != 2 && !venueID.equals("")) {
                params.put("venue_id", venueID);
            }

            // Each order line becomes {quantity, item_id, single_modifiers, group_modifiers}.
            List<CurrentOrderItem> items = currentOrder.getItems();
            JSONArray itemsJSON = new JSONArray();
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = new JSONObject();
                item.put("quantity", items.get(i).getQuantity());
                item.put("item_id", items.get(i).getItemID());
                JSONArray singleModifiers = new JSONArray();
                JSONArray groupModifiers = new JSONArray();
                List<SingleModifier> singleModifiersList = items.get(i).getSingleModifiers();
                List<GroupModifier> groupModifiersList = items.get(i).getGroupModifiers();
                for (int j = 0; j < singleModifiersList.size(); j++) {
                    // Single modifiers with a count of zero or less are left out, so only chosen
                    // ones are sent.
                    if (singleModifiersList.get(j).getCount() > 0) {
                        JSONObject s = new JSONObject();
                        s.put("single_modifier_id", singleModifiersList.get(j).getModifier_id());
                        s.put("quantity", singleModifiersList.get(j).getCount());
                        singleModifiers.put(s);
                    }
                }
                for (int j = 0; j < groupModifiersList.size(); j++) {
                    JSONObject s = new JSONObject();
                    s.put("group_modifier_id", groupModifiersList.get(j).getModifierId());
                    // The choice id comes from the choice at the selected index, and every group
                    // modifier is sent with quantity 1.
                    s.put("choice", groupModifiersList.get(j).getChoices().get(groupModifiersList.get(j).getSelectedChoice()).getId());
                    s.put("quantity", 1);
                    groupModifiers.put(s);
                }
                item.put("single_modifiers", singleModifiers);
                item.put("group_modifiers", groupModifiers);
                itemsJSON.put(item);
            }
            params.put("items", itemsJSON.toString());

            List<CurrentOrderItem> gifts = currentOrder.getGifts();
            // A null gift list is treated as empty, so "gifts" is always sent, at least as "[]".
            if (gifts == null) {
                gifts = new ArrayList<>();
            }
            JSONArray giftsJSON = new JSONArray();
            for (int i = 0; i < gifts.size(); i++) {
                JSONObject item = new JSONObject();
                item.put("quantity", gifts.get(i).getQuantity());
                item.put("item_id", gifts.get(i).getItemID());
                JSONArray singleModifiers = new JSONArray();
                JSONArray groupModifiers = new JSONArray();
                List<SingleModifier> singleModifiersList = gifts.get(i).getSingleModifiers();
                List<GroupModifier> groupModifiersList = gifts.get(i).getGroupModifiers();
                for (int j = 0; j < singleModifiersList.size(); j++) {
                    if (singleModifiersList.get(j).getCount() > 0) {
                        JSONObject s = new JSONObject();
                        // Unlike in the items loop, gift modifier ids are converted to long
                        // numbers, so they must be numeric strings.
                        s.put("single_modifier_id", Long.parseLong(singleModifiersList.get(j).getModifier_id()));
                        s.put("quantity", singleModifiersList.get(j).getCount());
                        singleModifiers.put(s);
                    }
                }
                for (int j = 0; j < groupModifiersList.size(); j++) {
                    JSONObject s = new JSONObject();
                    s.put("group_modifier_id", Long.parseLong(groupModifiersList.get(j).getModifierId()));
                    s.put("choice", groupModifiersList.get(j).getChoices().get(groupModifiersList.get(j).getSelectedChoice()).getId());
                    s.put("quantity", 1);
                    groupModifiers.put(s);
                }
                item.put("single_modifiers", singleModifiers);
                item.put("group_modifiers", groupModifiers);
                giftsJSON.put(item);
            }
            params.put("gifts", giftsJSON.toString());
            // The slot id is sent only when the chosen delivery type is found in deliveryTypes and
            // offers slots, and slotID is not -1, the value that means no slot.
            if (DeliveryType.getById(deliveryType, deliveryTypes) != null && DeliveryType.getById(deliveryType, deliveryTypes).getSlots().size() > 0 && slotID != -1) {
                params.put("delivery_slot_id", "" + slotID);
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            // A timestamp of 0 means no time was picked, so the current time is sent.
            if (timestamp == 0) {
                params.put("time_picker_value", sdf.format(System.currentTimeMillis()));
            } else {
                // timestamp is in seconds; multiplying by 1000 gives the milliseconds Date
                // expects, and the result is formatted in the device's default time zone.
                Date currentTimeZone = new Date(timestamp * 1000);
                params.put("time_picker_value", sdf.format(currentTimeZone));
            }

            JSONObject paymentJSON = new JSONObject();
            paymentJSON.put("type_id", paymentType);
            params.put("payment", paymentJSON.toString());

            params.put("delivery_type", "" + deliveryType);
        } catch (JSONException ex) {
            Log.e("show", "ebanulos nemnogo");
            ex.printStackTrace();
        }

        // Profile values are read from ModulesData for each group and field, giving client =
        // {"groups": {groupField: {field: value}}}.
        if (additionalProfileFields != null) {
            JSONObject client = new JSONObject();
            JSONObject jsonGroups = new JSONObject();
            for (Group group : additionalProfileFields.getGroups()) {
                JSONObject jsonGroup = new JSONObject();
                for (Field field : group.getFields()) {
                    try {
                        jsonGroup.put(field.getField(), ModulesData.getModuleInfo(additionalProfileFields.getType(), group.getGroupField(),
                                field.getField(), mContext));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    jsonGroups.put(group.getGroupField(), jsonGroup);
                    // Putting the same groups object again on each pass does no harm; with no
                    // groups, client is sent as "{}".
                    client.put("groups", jsonGroups);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            params.put("client", client.toString());
        }

        // Produces extra_data = {groupKey: {fieldKey: value.toString()}}; an empty map sends no
        // extra_data key.
        if (!extraOrderFields.isEmpty()) {
            JSONObject object = new JSONObject();
            for (String groupKey : extraOrderFields.keySet()) {
                JSONObject groupJson = new JSONObject();
                for (String fieldKey : extraOrderFields.get(groupKey).keySet()) {
                    try {
                        groupJson.put(fieldKey, extraOrderFields.get(groupKey).get(fieldKey).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    object.put(groupKey, groupJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            params.put("extra_data", object.toString());
        }

        Helper.logError("params: " + params.toString());
        return params;
    }
}
