/*
 * Fetches this client's order history with a GET, merges it into the list already on screen and in
 * the local database, then rebinds the list view. parseNetworkResponse turns the body into a
 * JSONObject, and onResponse maps its "orders" array to OrderHistory objects. For each fetched
 * order it either updates status and delivery time on the matching entry in the caller's list and
 * in the database, or inserts the order and appends it. The caller's list is changed in place and
 * given to a new adapter. On success or failure the optional swipe layout stops refreshing, a
 * toast is shown and an analytics event is sent.
 */
package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.adapter.HistoryOrdersAdapter;
import com.jalrafen.coffee_automatization.cache.LoadedData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.database.OrdersHistoryDataBase;
import com.jalrafen.coffee_automatization.model.OrderHistory;
import com.jalrafen.coffee_automatization.util.Helper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrdersHistoryRequest extends PrettyBaseRequest<JSONObject> {

    public OrdersHistoryRequest(final Context mContext, final List<OrderHistory> ordersHistoryBeforeUpdate
										                , final ListView listView, final SwipeRefreshLayout swipeRefreshLayout) {
        // The client id is put into the history URL format string when the request is built, not
        // when it is sent.
        super(mContext, Method.GET, String.format(Constants.ORDERS_HISTORY_URL, UserData.getClientID(mContext)),
			        new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                HistoryOrdersAdapter adapter;
				        	Helper.logError(response.toString());
				        	try {

				        	    // Parse errors from LoganSquare are thrown here and handled by the
				        	    // catch below, so nothing has been merged yet when that happens.
				        	    List<OrderHistory> orderHistoryList =  LoganSquare.parseList(response.optString("orders"), OrderHistory.class);

                        //getting map orders ID : statuses
                        Map<String, Integer> map = getMapOrderIDStatus(ordersHistoryBeforeUpdate);

                        for (int i = 0; i < orderHistoryList.size();i++){

                            //if orders are already present in the DB
                            final String orderID = orderHistoryList.get(i).getOrderID();
                            if (map.containsKey(orderID)) {

                                // Found by a linear scan of the same list the map was built from,
                                // so a key present in the map has a matching entry here.
                                OrderHistory orderHistory = getOrderByID(ordersHistoryBeforeUpdate, orderID);

                                //if status and deliverTime of the orders changed, update DB
                                if (map.get(orderID) != orderHistoryList.get(i).getStatus()) {
                                    orderHistory.setStatus(orderHistoryList.get(i).getStatus());
                                    OrdersHistoryDataBase.updateStatusHistoryDataBase(orderHistoryList.get(i), mContext);
                                }

                                // Server delivery times are multiplied by 1000 before being
                                // compared or stored in the list. For example, a fetched 1500
                                // becomes 1500000, and nothing changes if the entry already holds
                                // 1500000.
                                if (orderHistoryList.get(i).getDeliveryTime()*1000L != orderHistory.getDeliveryTime()) {
                                    orderHistory.setDeliveryTime(orderHistoryList.get(i).getDeliveryTime()*1000L);
                                    // Unlike the status update, this passes the in-memory entry,
                                    // which already holds the scaled time.
                                    OrdersHistoryDataBase.updateTimeHistoryDataBase(orderHistory, mContext);
                                }
                            } else {//if orders aren't in the DB
                                // The new order is written to the database before its time is
                                // scaled, and only then is it appended to the caller's list.
                                OrdersHistoryDataBase.addOrderToHistoryDataBase(orderHistoryList.get(i), mContext);
                                orderHistoryList.get(i).setDeliveryTime(orderHistoryList.get(i).getDeliveryTime()*1000L);
                                ordersHistoryBeforeUpdate.add(orderHistoryList.get(i));
                            }
                        }

                        // The adapter wraps the whole merged list, old entries included, together
                        // with the cached venues.
                        adapter = new HistoryOrdersAdapter(mContext, ordersHistoryBeforeUpdate, LoadedData.getVenues(mContext));
                        listView.setAdapter(adapter);

					        	} catch (Exception e){
  				      		e.printStackTrace();
						        	if (swipeRefreshLayout != null) {
							        	swipeRefreshLayout.setRefreshing(false);
							        	Helper.toast(mContext, mContext.getString(R.string.historyLoadFailed));
						        	}
						        	AnalyticsTracker.sendEvent(mContext, R.string.historyScreen, "history_update_failed", "" + e.getMessage());
						        	return;
					        	}
					        	// The success toast and analytics event are sent whenever a layout
					        	// is given and parsing succeeded above.
					        	if (swipeRefreshLayout != null){
						        	swipeRefreshLayout.invalidate();
						        	swipeRefreshLayout.setRefreshing(false);
						        	AnalyticsTracker.sendEvent(mContext, R.string.historyScreen, "history_update_success", "");
						        	Helper.toast(mContext, mContext.getString(R.string.historyLoaded));
					        	}

				        }
			        }, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				      	// A null error is only skipped for the stack trace; the layout and
				      	// analytics steps below still run.
				      	if (error != null){
					      	error.printStackTrace();
				      	}
				      	if (swipeRefreshLayout != null) {
					      	swipeRefreshLayout.setRefreshing(false);
					      	Helper.toast(mContext, mContext.getString(R.string.historyLoadFailed));
				      	}
				      	AnalyticsTracker.sendEvent(mContext, R.string.historyScreen, "history_update_failed", "" + error.getMessage());
			        }
		        });
	}

    /**
     * Maps each order id to its status. If an id appears twice, the later entry's status wins. An
     * empty list gives an empty map, so every fetched order is treated as new.
     */
    private static Map<String, Integer> getMapOrderIDStatus(List<OrderHistory> ordersHistoryBeforeUpdate){
        Map<String, Integer> map = new HashMap<>();
        for (int i = 0; i < ordersHistoryBeforeUpdate.size(); i++)
            map.put(ordersHistoryBeforeUpdate.get(i).getOrderID(), ordersHistoryBeforeUpdate.get(i).getStatus());
        return map;
    }

    /**
     * Returns the first entry whose id equals the given id, or null if none matches.
     */
    private static OrderHistory getOrderByID(List<OrderHistory> ordersHistory, String id){
        for (int i = 0; i < ordersHistory.size(); i++){
            if (ordersHistory.get(i).getOrderID().equals(id))
                return ordersHistory.get(i);
        }
        return null;
    }

	/**
	 * The body is decoded with the platform default charset. A null cache entry means Volley
	 * stores nothing for this response.
	 */
	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			return Response.success(new JSONObject(new String(response.data)), null);
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}
}
