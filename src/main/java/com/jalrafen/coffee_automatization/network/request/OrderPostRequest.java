/*
 * Places an order by POSTing a form whose "order" parameter holds the order JSON, plus optional
 * "extra_data" and per-module parameters. The constructor only keeps its arguments and allows a
 * single 60-second attempt. The body is built later in getParams, which reads user, payment, card
 * and module data from the caches at send time and rewrites the serialized CurrentOrder into the
 * server's shape. On success the callback gets the response, and status and subscription info
 * requests are queued. On failure the callback runs first, and a timeout then sets the error flag
 * that later getParams calls send as "after_error".
 */
package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.bluelinelabs.logansquare.LoganSquare;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.jalrafen.alfabankpayment.PaymentManager;
import com.jalrafen.alfabankpayment.model.Card;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.cache.ModulesData;
import com.jalrafen.coffee_automatization.cache.OrderData;
import com.jalrafen.coffee_automatization.cache.PaymentTypesData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.callback.OrderPostCallback;
import com.jalrafen.coffee_automatization.model.Choice;
import com.jalrafen.coffee_automatization.model.Client;
import com.jalrafen.coffee_automatization.model.Coordinates;
import com.jalrafen.coffee_automatization.model.CurrentOrder;
import com.jalrafen.coffee_automatization.model.CurrentOrderItem;
import com.jalrafen.coffee_automatization.model.CustomFieldsInAddress;
import com.jalrafen.coffee_automatization.model.DeliveryType;
import com.jalrafen.coffee_automatization.model.GroupModifier;
import com.jalrafen.coffee_automatization.model.Payment;
import com.jalrafen.coffee_automatization.model.SingleModifier;
import com.jalrafen.coffee_automatization.model.Street;
import com.jalrafen.coffee_automatization.model.module.type4.AdditionalProfileFields;
import com.jalrafen.coffee_automatization.model.module.type4.Field;
import com.jalrafen.coffee_automatization.model.module.type4.Group;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.util.Helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPostRequest extends PrettyBaseRequest<JSONObject> {

    private CurrentOrder currentOrder;
    private String venueId;
    private int typeID;
    /**
     * The delivery type id: 2 adds an address to the order, and the id is also looked up in
     * deliveryTypes to decide whether a slot is sent.
     */
    private int deliveryType;
    private Street street;
    /**
     * The chosen order time in seconds since the epoch; 0 means the current time.
     */
    private long timestamp;

    private List<DeliveryType> deliveryTypes;
    /**
     * The wallet amount passed into the payment object.
     */
    private double walletPayment;

    /**
     * Maps group name to field name to value; each value is sent through toString inside
     * "extra_data".
     */
    private Map<String, Map<String, Object>> extraOrderFields;

    /**
     * Maps module key to value; each entry becomes its own top-level form parameter.
     */
    Map<String, Object> orderModulesData;


    public OrderPostRequest(final Context mContext, final OrderPostCallback orderPostCallback,
                            CurrentOrder currentOrder, String venueId, int typeID, int deliveryType, Street street,
                            long timestamp, List<DeliveryType> deliveryTypes,
                            double walletPayment,
                            Map<String, Map<String, Object>> extraOrderFields,
                            Map<String, Object> orderModulesData) {

        // The current time in milliseconds is appended to the URL, so each constructed request
        // gets a different URL.
        super(mContext, Request.Method.POST, Constants.ORDER_URL + "?timestamp=" + System.currentTimeMillis(),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        orderPostCallback.successResponse(response);
                        // Uses the order_id from the response; if it is absent, optString passes
                        // an empty string to StatusRequest.
                        VolleyRequestQueue.getInstance(mContext).add(new StatusRequest(mContext, response.optString("order_id")));
                        VolleyRequestQueue.getInstance(mContext).add(new AbonementInfoRequest(mContext));
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The callback runs before any of the handling below, whatever the error.
                orderPostCallback.errorResponse(error);
                // The timeout branch needs both a missing network response and an error whose
                // class is exactly TimeoutError; anything else goes to the else branch.
                if (error.networkResponse == null && error.getClass().equals(TimeoutError.class)) {
                    // Log the timeout and mark the next order as sent after an error
                    Helper.logError(mContext.getString(R.string.timeoutError));
                    OrderData.setErrorFlag(mContext, true);
                } else {
                    try {
                        // Without a network response, reading its data throws, and the catch shows
                        // the generic internet failure toast. A body that is not JSON does the
                        // same, and JSON without "description" shows nothing.
                        JSONObject data = new JSONObject(new String(error.networkResponse.data));
                        if (data.has("description")) {
                            Helper.toast(mContext, data.optString("description"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Helper.toast(mContext, mContext.getString(R.string.internetFailed));
                    }

                }
            }

        });

        this.currentOrder = currentOrder;
        this.venueId = venueId;
        this.typeID = typeID;
        this.deliveryType = deliveryType;
        this.street = street;
        this.timestamp = timestamp;
        this.deliveryTypes = deliveryTypes;
        this.walletPayment = walletPayment;
        this.extraOrderFields = extraOrderFields;
        this.orderModulesData = orderModulesData;

        // Timeout of 60000 ms, zero retries and backoff 1, so Volley does not resend a timed-out
        // POST; the timeout path records the failure through the error flag instead.
        setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1f));
    }

    /**
     * Volley calls this when it builds the body, so every cache read below happens at send time
     * rather than at construction. The method changes currentOrder (client, comment, venue,
     * payment) before serializing it.
     */
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();

        // The client is rebuilt from the stored user data on each call, replacing any client
        // already on the order.
        Client client = new Client();
        client.setEmail(UserData.getUserMail(mContext));
        client.setPhone(UserData.getUserPhone(mContext));
        client.setName(UserData.getUserName(mContext));
        client.setId(UserData.getClientID(mContext));
        currentOrder.setClient(client);


        // Flavor-specific: append the contract number to the comment
        if ("examplecafe".contains("examplewater")) {
            // With a stored contract number, the localized agreement label and the number are
            // appended to the comment after a space; without one, the stored comment is used as
            // is.
            if (!UserData.getContractNumber(mContext).isEmpty()) {
                currentOrder.setComment(UserData.getComment(mContext) + " "+mContext.getString(R.string.agreement_number)+" " + UserData.getContractNumber(mContext));
            } else {
                currentOrder.setComment(UserData.getComment(mContext));
            }
        } else {
            currentOrder.setComment(UserData.getComment(mContext));
        }

        currentOrder.setCoordinates(currentOrder.getCoordinates());
        currentOrder.setDeviceType(1);
        currentOrder.setVenueID(venueId);


        Payment payment = new Payment();

        payment.setTypeID(typeID);

        payment.setWallet(walletPayment);

        // For type 1, the stored cards are searched for the one whose PAN equals the last used
        // card. The loop has no break, so if several cards match, the last one's binding and
        // client id win; with no match, the payment carries no binding.
        if (typeID == 1) {
            List<Card> cards = PaymentManager.getCards(mContext);
            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i).getPan().equals(PaymentTypesData.getLastCard(mContext))) {
                    payment.setBindingID(cards.get(i).getBindingId());
                    String cardClientID = cards.get(i).getClientId();
                    // A card without its own client id falls back to the user's stored client id.
                    if(TextUtils.isEmpty(cardClientID)){
                        payment.setClientID(UserData.getClientID(mContext));
                    } else {
                        payment.setClientID(cards.get(i).getClientId());
                    }
                    payment.setReturnURL("url");
                }
            }
        }
        currentOrder.setPayment(payment);

        JSONObject jsonToSend;
        try {
            /**             save to json              */
            jsonToSend = new JSONObject(LoganSquare.serialize(currentOrder));
            // An empty stored shop id drops venue_id from the JSON, even though the venue was set
            // on the object above.
            if (UserData.getShopId(mContext).equals("")) {
                jsonToSend.remove("venue_id");
            }
            // The serialized items and gifts are dropped because they are rebuilt below in a
            // reduced form: ids, quantities and chosen modifiers only.
            jsonToSend.remove("items");
            jsonToSend.remove("gifts");


            // This is null when the additional profile fields module is not stored; no groups are
            // then added to the client.
            AdditionalProfileFields additionalProfileFields = (AdditionalProfileFields) ModulesData.getModule(mContext, ModulesData.ADDITIONAL_PROFILE_FIELDS_MODULE);

            if (additionalProfileFields != null) {
                JSONObject jsonGroups = new JSONObject();

                // Builds client.groups as {groupField: {field: value}}, reading each value from
                // the user's saved additional fields by type, group and field name. A failed put
                // skips just that field or group.
                for (Group group : additionalProfileFields.getGroups()) {
                    JSONObject jsonGroup = new JSONObject();
                    for (Field field : group.getFields()) {
                        try {
                            jsonGroup.put(field.getField(),
                                    UserData.getAdditionalField(
                                            field.getType(),
                                            group.getGroupField(),
                                            field.getField(),
                                            mContext));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        jsonGroups.put(group.getGroupField(), jsonGroup);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The client object is present because the client was set on the order before
                // serialization.
                jsonToSend.getJSONObject("client").put("groups", jsonGroups);

            }

            // For type 4, the whole payment object is replaced by one holding only type_id and the
            // PayPal client metadata id as correlation_id, so wallet and card data are not sent.
            if (typeID==4) {
                try {
                    JSONObject jsonPayPal = new JSONObject();
                    jsonPayPal.putOpt("type_id", typeID);
                    jsonPayPal.putOpt("correlation_id", PayPalConfiguration.getClientMetadataId(mContext));
                    jsonToSend.remove("payment");
                    jsonToSend.put("payment", jsonPayPal);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            List<CurrentOrderItem> items = currentOrder.getItems();
            JSONArray newItems = new JSONArray();

            // Each item sends only quantity, item_id and its modifiers. If building fails partway,
            // the error is logged and the item is still added with the keys set before the
            // failure.
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = new JSONObject();
                try {
                    item.put("quantity", items.get(i).getQuantity());
                    item.put("item_id", items.get(i).getItemID());

                    JSONArray singleArray = new JSONArray();
                    JSONArray groupArray = new JSONArray();

                    List<SingleModifier> singleModifiers = items.get(i).getSingleModifiers();
                    List<GroupModifier> groupModifiers = items.get(i).getGroupModifiers();
                    for (int j = 0; j < singleModifiers.size(); j++) {
                        // Single modifiers with a count of 0 are left out. For example, counts [0,
                        // 2] send only the second modifier, with quantity 2.
                        if (singleModifiers.get(j).getCount() > 0) {
                            JSONObject s = new JSONObject();
                            s.put("single_modifier_id", singleModifiers.get(j).getModifier_id());
                            s.put("quantity", singleModifiers.get(j).getCount());
                            singleArray.put(s);
                        }
                    }

                    for (int j = 0; j < groupModifiers.size(); j++) {
                        JSONObject s = new JSONObject();
                        s.put("group_modifier_id", groupModifiers.get(j).getModifierId());
                        // The choice id comes from the choice at the selected index, so
                        // selectedChoice has to be a valid index. For regular items, every group
                        // modifier is sent with quantity 1.
                        s.put("choice", groupModifiers.get(j).getChoices().get(groupModifiers.get(j).getSelectedChoice()).getId());
                        s.put("quantity", 1);
                        groupArray.put(s);
                    }

                    item.put("single_modifiers", singleArray);
                    item.put("group_modifiers", groupArray);

                } catch (Exception e) {
                    Helper.logError("exception" + e.getMessage());
                    e.printStackTrace();
                }
                newItems.put(item);
            }
            jsonToSend.put("items", newItems);

            // Gifts are sent only when the list is non-null; otherwise the "gifts" key stays
            // absent because it was removed above.
            List<CurrentOrderItem> gifts = currentOrder.getGifts();
            JSONArray newGifts = new JSONArray();

            if (gifts != null) {
                for (int i = 0; i < gifts.size(); i++) {
                    JSONObject item = new JSONObject();
                    try {
                        item.put("quantity", gifts.get(i).getQuantity());
                        item.put("item_id", gifts.get(i).getItemID());

                        JSONArray singleArray = new JSONArray();
                        JSONArray groupArray = new JSONArray();

                        List<SingleModifier> singleModifiers = gifts.get(i).getSingleModifiers();
                        List<GroupModifier> groupModifiers = gifts.get(i).getGroupModifiers();
                        for (int j = 0; j < singleModifiers.size(); j++) {
                            if (singleModifiers.get(j).getCount() > 0) {
                                JSONObject s = new JSONObject();
                                s.put("single_modifier_id", singleModifiers.get(j).getModifier_id());
                                s.put("quantity", singleModifiers.get(j).getCount());
                                singleArray.put(s);
                            }
                        }

                        for (int j = 0; j < groupModifiers.size(); j++) {
                            // Unlike regular items, a gift's group modifier is left out when its
                            // selected choice has id "-1".
                            if (!groupModifiers.get(j).getChoices().get(groupModifiers.get(j).getSelectedChoice()).getId().equals("-1")) {
                                JSONObject s = new JSONObject();
                                s.put("group_modifier_id", groupModifiers.get(j).getModifierId());
                                s.put("choice", groupModifiers.get(j).getChoices().get(groupModifiers.get(j).getSelectedChoice()).getId());
                                s.put("quantity", 1);
                                groupArray.put(s);
                            }

                        }

                        item.put("single_modifiers", singleArray);
                        item.put("group_modifiers", groupArray);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    newGifts.put(item);
                }
                jsonToSend.put("gifts", newGifts);
            }


            // Order gifts use different accessors than items and gifts: getId for the item, and
            // getQuantity, getId and getChoice on the modifiers.
            List<CurrentOrderItem> orderGifts = currentOrder.getOrderGifts();
            JSONArray newOrderGifts = new JSONArray();

            if (orderGifts != null) {
                for (int i = 0; i < orderGifts.size(); i++) {
                    JSONObject item = new JSONObject();
                    try {
                        item.put("quantity", orderGifts.get(i).getQuantity());
                        item.put("item_id", orderGifts.get(i).getId());

                        JSONArray singleArray = new JSONArray();
                        JSONArray groupArray = new JSONArray();

                        List<SingleModifier> singleModifiers = orderGifts.get(i).getSingleModifiers();
                        List<GroupModifier> groupModifiers = orderGifts.get(i).getGroupModifiers();
                        for (int j = 0; j < singleModifiers.size(); j++) {
                            if (singleModifiers.get(j).getQuantity() > 0) {
                                JSONObject s = new JSONObject();
                                s.put("single_modifier_id", singleModifiers.get(j).getId());
                                s.put("quantity", singleModifiers.get(j).getQuantity());
                                singleArray.put(s);
                            }
                        }

                        for (int j = 0; j < groupModifiers.size(); j++) {
                            JSONObject s = new JSONObject();
                            s.put("group_modifier_id", groupModifiers.get(j).getId());
                            s.put("choice", groupModifiers.get(j).getChoice());
                            s.put("quantity", 1);
                            groupArray.put(s);
                        }

                        item.put("single_modifiers", singleArray);
                        item.put("group_modifiers", groupArray);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    newOrderGifts.put(item);
                }
                jsonToSend.put("order_gifts", newOrderGifts);
            }


            // Sends true while the flag set by an earlier timed-out attempt is stored.
            jsonToSend.put("after_error", OrderData.getErrorFlag(mContext));

            jsonToSend.put("delivery_type", deliveryType);

            // Only type 2 sends an address, and only when a street is given.
            if (deliveryType == 2) {
                // A street without coordinates gets an empty Coordinates object before it is
                // serialized.
                if (street != null && street.coordinates == null) {
                    street.coordinates = new Coordinates();
                }
                if (street != null) {
                    JSONObject addressJSON = new JSONObject(LoganSquare.serialize(street));
                    // The serialized customFields list is removed, and each field is written as
                    // its own key on the address instead. For example, a field "floor" with value
                    // "3" becomes "floor": "3".
                    addressJSON.optJSONObject("address").remove("customFields");
                    if (street.getAddress().getCustomFields() != null) {
                        for (int i = 0; i < street.getAddress().getCustomFields().size(); i++) {
                            addressJSON.optJSONObject("address").put(street.getAddress().getCustomFields().get(i).getField(),
                                    street.getAddress().getCustomFields().get(i).getValue());
                        }
                    }
                    jsonToSend.put("address", addressJSON);
                }
            }

            // When the chosen delivery type has slots, the slot stored for the saved delivery id
            // is sent as a string.
            if (DeliveryType.getById(deliveryType, deliveryTypes).getSlots().size() > 0) {
                long slotId = UserData.getSlot(UserData.getDeliveryId(mContext), mContext);
                jsonToSend.put("delivery_slot_id", slotId + "");
            }

            // The formatter has no time zone set, so the time is written in the device's default
            // zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            // timestamp holds seconds, hence the multiplication by 1000; a zero timestamp sends
            // the current time instead.
            Date currenTimeZone = (new Date(timestamp * 1000L));
            if (timestamp == 0) {
                jsonToSend.put("time_picker_value",
                        sdf.format(new Date(System.currentTimeMillis())));

            } else {
                jsonToSend.put("time_picker_value",
                        sdf.format(currenTimeZone));
            }


            // The order_id from the serialized order is dropped before sending.
            jsonToSend.remove("order_id");

            Helper.logVerbose(jsonToSend.toString());

            params.put("order", jsonToSend.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Helper.logError(e.getMessage());
        }


        // extraOrderFields must be non-null. It is sent as one JSON string, and every value goes
        // through toString, so a field "floor" with value 3 in group "delivery" is sent as
        // {"delivery":{"floor":"3"}}.
        if (!extraOrderFields.isEmpty()) {
            JSONObject extraObj = new JSONObject();
            for (String groupName : extraOrderFields.keySet()) {
                JSONObject jsonFields = new JSONObject();
                for (String fieldName : extraOrderFields.get(groupName).keySet()) {
                    try {
                        jsonFields.put(fieldName, extraOrderFields.get(groupName).get(fieldName).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    extraObj.put(groupName, jsonFields);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            params.put("extra_data", extraObj.toString());
        }


        // orderModulesData must be non-null. Because put overwrites, a key equal to "order" or
        // "extra_data" would replace that parameter.
        if (!orderModulesData.isEmpty()) {
            for (String moduleKey : orderModulesData.keySet()) {
                params.put(moduleKey, orderModulesData.get(moduleKey).toString());
            }
        }

        Helper.logError("params: " + params.toString());

        return params;
    }

    /**
     * The body is parsed as a single JSON object and no cache entry is kept; a body that is not a
     * JSON object becomes a ParseError.
     */
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject jsonResponse = new JSONObject(new String(response.data));
            return Response.success(jsonResponse, null);
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

}
