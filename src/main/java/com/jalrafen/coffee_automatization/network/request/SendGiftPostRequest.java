/*
 * Buys one order item as a gift for a recipient, paying with a bound card, and parses the reply
 * into a GiftResponse with LoganSquare. getParams serializes the item and its single and group
 * modifiers as a JSON items array. It computes total_sum by adding the item to a new CurrentOrder
 * and adds recipient, sender and card fields taken from the constructor and UserData.
 */
package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.alfabankpayment.model.Card;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.model.Choice;
import com.jalrafen.coffee_automatization.model.CurrentOrder;
import com.jalrafen.coffee_automatization.model.CurrentOrderItem;
import com.jalrafen.coffee_automatization.model.GiftResponse;
import com.jalrafen.coffee_automatization.model.GroupModifier;
import com.jalrafen.coffee_automatization.model.SingleModifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendGiftPostRequest extends PrettyBaseRequest<GiftResponse> {
    private CurrentOrderItem item;
    private String recipientPhone;
    private String recipientName;
    private Card card;

    public SendGiftPostRequest(Context mContext, CurrentOrderItem item, String recipientName, String recipientPhone, Card card, Response.Listener<GiftResponse> listener, Response.ErrorListener errorListener) {
        super(mContext, Request.Method.POST, "candycoff".contains("mivako") ? Constants.SEND_GIFT_URL.replace("get_url","get_mivako_url") : Constants.SEND_GIFT_URL, listener, errorListener);
        this.item = item;
        this.recipientName = recipientName;
        this.recipientPhone = recipientPhone;
        this.card = card;
    }

    @Override
    protected Response<GiftResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(LoganSquare.parse(new String(response.data), GiftResponse.class), null);
        } catch (Exception ex) {
            ex.printStackTrace();
            return Response.error(new VolleyError(ex));
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();

        List<CurrentOrderItem> items = new ArrayList<>();
        // The list holds exactly the constructor's item, so itemsJSON ends up with one element.
        items.add(item);

        JSONArray itemsJSON = new JSONArray();
        for (int i = 0; i < items.size(); i++) {
            // Inside the loop this local shadows the field item; it is the JSON object being
            // built, not the CurrentOrderItem.
            JSONObject item = new JSONObject();
            try {
                item.put("quantity", items.get(i).getQuantity());
                item.put("item_id", items.get(i).getItemID());
                JSONArray singleModifiers = new JSONArray();
                JSONArray groupModifiers = new JSONArray();
                List<SingleModifier> singleModifiersList = items.get(i).getSingleModifiers();
                List<GroupModifier> groupModifiersList = items.get(i).getGroupModifiers();
                for (int j = 0; j < singleModifiersList.size(); j++) {
                    // Single modifiers with a count of 0 are left out; a count of 2 produces
                    // {"single_modifier_id": id, "quantity": 2}.
                    if (singleModifiersList.get(j).getCount() > 0) {
                        JSONObject s = new JSONObject();
                        // Ids are sent as numbers; a non-numeric id throws NumberFormatException,
                        // which leaves this item object with only the fields put so far.
                        s.put("single_modifier_id", Long.parseLong(singleModifiersList.get(j).getModifier_id()));
                        s.put("quantity", singleModifiersList.get(j).getCount());
                        singleModifiers.put(s);
                    }
                }
                for (int j = 0; j < groupModifiersList.size(); j++) {
                    JSONObject s = new JSONObject();
                    s.put("group_modifier_id", Long.parseLong(groupModifiersList.get(j).getModifierId()));
                    // Each group modifier sends the id of its selected choice, looked up by the
                    // selected index, with quantity fixed at 1.
                    s.put("choice", groupModifiersList.get(j).getChoices().get(groupModifiersList.get(j).getSelectedChoice()).getId());
                    s.put("quantity", 1);
                    groupModifiers.put(s);
                }
                item.put("single_modifiers", singleModifiers);
                item.put("group_modifiers", groupModifiers);
            } catch (Exception ex) {
                // Failures are only logged, and the partly built object is still added to the
                // array on the next line.
                ex.printStackTrace();
            }
            itemsJSON.put(item);
        }
        // CurrentOrder is used only to price the item, and total_sum below is its getFullPrice as
        // a string.
        CurrentOrder currentOrder = new CurrentOrder();
        for (CurrentOrderItem item : items) {
            currentOrder.addItem(item);
        }
        params.put("items", itemsJSON.toString());
        params.put("client_id", UserData.getClientID(mContext));
        params.put("recipient_phone", recipientPhone);
        params.put("recipient_name", recipientName);
        // client_id and alpha_client_id carry the same stored client id.
        params.put("alpha_client_id", UserData.getClientID(mContext));
        params.put("total_sum", String.valueOf(currentOrder.getFullPrice()));
        params.put("payment_type_id", String.valueOf(1));
        // card must be non-null when the body is built.
        params.put("binding_id", card.getBindingId());
        params.put("return_url","url");
        params.put("sender_email", UserData.getUserMail(mContext));
        params.put("sender_phone", UserData.getUserPhone(mContext));
        return params;
    }


}
