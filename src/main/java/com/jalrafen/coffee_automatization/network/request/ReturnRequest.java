/*
 * Asks the server to cancel an order with a reason id, and optional text, and updates the screen
 * and the local history when the cancel succeeds. Both the success listener and the error listener
 * treat a JSON body whose error field is 0 as a successful cancel. In that case they mark the
 * order as canceled by the client, refresh the activity, hide the cancel button and save the
 * status to OrdersHistoryDataBase. The fields hold the constructor's arguments so that getParams
 * can build the form body.
 */
package com.jalrafen.coffee_automatization.network.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.HistoryOrderActivity;
import com.jalrafen.coffee_automatization.cache.OrderData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.database.OrdersHistoryDataBase;
import com.jalrafen.coffee_automatization.model.OrderHistory;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.util.Helper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnRequest extends PrettyBaseRequest<JSONObject> {

    private OrderHistory order;
    private ProgressDialog progressDialog;
    private Button buttonCancel;
    private HistoryOrderActivity historyOrderActivity;
    private int reasonID;
    private String reasonText;

    private static final String ERROR = "error";
    private static final String ORDER_ID = "order_id";
    private static final String REASON_ID = "reason_id";
    private static final String REASON_TEXT = "reason_text";

    public ReturnRequest(final Context mContext, final OrderHistory order, final ProgressDialog progressDialog, final Button buttonCancel, final HistoryOrderActivity historyOrderActivity, int reasonID, String reasonText) {
        super(mContext, Request.Method.POST, Constants.RETURN_URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                // A missing error field counts as 0, so a reply of {} is treated as success.
                int error = response.optInt(ERROR, 0);
                if (error == 0) {
                    order.setStatus(OrderData.ORDER_CANCELED_CLIENT);
                    historyOrderActivity.updateData();
                    Helper.toast(mContext, mContext.getString(R.string.orderCanceled));
                    buttonCancel.setVisibility(View.GONE);
                    OrdersHistoryDataBase.updateStatusHistoryDataBase(order, mContext);
                    AnalyticsTracker.sendEvent(mContext, R.string.orderHistoryScreen, "cancel_order_success", order.getOrderID() + ", " + UserData.getClientID(mContext));
                } else {
                    Helper.toast(mContext, mContext.getString(R.string.cancelFailed));
                    AnalyticsTracker.sendEvent(mContext, R.string.orderHistoryScreen, "cancel_order_failed", order.getOrderID() + ", " + UserData.getClientID(mContext));
                }
                // Queued after both outcomes, so the abonement info is refreshed whatever the
                // cancel result.
                VolleyRequestQueue.getInstance(mContext).add(new AbonementInfoRequest(mContext));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley delivers HTTP error replies here with their body, so a non-network error
                // can still carry JSON reporting a successful cancel; only NetworkError goes
                // straight to the generic failure branch.
                if (error == null || !(error instanceof NetworkError)) {
                    try {
                        progressDialog.dismiss();
                        // Decodes the body with the charset from the Content-Type header;
                        // HttpHeaderParser falls back to ISO-8859-1 when none is given.
                        String jsonString = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(jsonString);
                        } catch (JSONException e) {
                            // When text precedes the JSON, parsing restarts at the last '{'; for
                            // example "Notice\n{\"error\":1}" becomes "{\"error\":1}". A body with
                            // no '{' makes substring(-1) throw, which the generic catch below
                            // handles.
                            jsonObject = new JSONObject(jsonString.substring(jsonString.lastIndexOf("{")));
                        }

                        int errorCode = jsonObject.optInt(ERROR, 0);
                        if (errorCode == 0) {
                            order.setStatus(OrderData.ORDER_CANCELED_CLIENT);
                            historyOrderActivity.updateData();
                            Helper.toast(mContext, mContext.getString(R.string.orderCanceled));
                            AnalyticsTracker.sendEvent(mContext, R.string.orderHistoryScreen, "cancel_order_success", order.getOrderID() + ", " + UserData.getClientID(mContext));
                            buttonCancel.setVisibility(View.GONE);
                            OrdersHistoryDataBase.updateStatusHistoryDataBase(order, mContext);
                        } else {
                            // A non-zero code shows the server's description, which is empty if
                            // the key is absent.
                            Helper.toast(mContext, "" + jsonObject.optString("description"));
                            AnalyticsTracker.sendEvent(mContext, R.string.orderHistoryScreen, "cancel_order_failed", order.getOrderID() + ", " + UserData.getClientID(mContext) + ", " + jsonObject.optString("description"));
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Helper.toast(mContext, mContext.getString(R.string.internetFailed));
                    } catch (JSONException je) {
                        je.printStackTrace();
                        Helper.toast(mContext, mContext.getString(R.string.internetFailed));
                    } catch (Exception ex) {
                        // Any other exception, such as one from an error without a
                        // networkResponse, ends with the impossibleToCancel toast.
                        ex.printStackTrace();
                        Helper.toast(mContext, mContext.getString(R.string.impossibleToCancel));
                    }
                } else {
                    // Network failures never read a body; they send the error text to analytics
                    // and show the connection failure toast.
                    error.printStackTrace();
                    progressDialog.dismiss();
                    AnalyticsTracker.sendEvent(mContext, R.string.orderHistoryScreen, "cancel_order_failed", order.getOrderID() + ", " + UserData.getClientID(mContext) + ", " + error.toString());
                    Helper.toast(mContext, mContext.getString(R.string.internetFailed));
                }
            }
        });
        this.order = order;
        this.progressDialog = progressDialog;
        this.buttonCancel = buttonCancel;
        this.historyOrderActivity = historyOrderActivity;
        this.reasonID = reasonID;
        this.reasonText = reasonText;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put(ORDER_ID, order.getOrderID());
        // Sent as a decimal string, so 2 becomes "2".
        params.put(REASON_ID, reasonID + "");
        // reason_text is sent only for reason id 3; for any other id the text is dropped.
        if (reasonID == 3) {
            params.put(REASON_TEXT, reasonText + "");
        }
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject json = new JSONObject(new String(response.data));
            return Response.success(json, null);
        } catch (JSONException e) {
            // A malformed body becomes a ParseError, which the error listener sends through its
            // non-network branch; that error has no networkResponse, so the user sees the
            // impossibleToCancel toast.
            return Response.error(new ParseError(e));
        }
    }
}
