/*
 * Handles incoming push broadcasts by reading the JSON payload under the "com.parse.Data" extra,
 * updating local state by push type, and then posting a notification through NotificationUtil.
 * Order pushes update the stored order history and, for confirmed or ready orders, queue wallet
 * balance and promo refreshes on a shared Volley queue. News pushes merge the news item into
 * cached promo data. Analytics events are sent before any type-specific work. Local data is
 * updated even when the user has turned notifications off; only the final notification is skipped.
 */
package com.jalrafen.coffee_automatization.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bluelinelabs.logansquare.LoganSquare;
import com.parse.ParsePushBroadcastReceiver;
import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.cache.OrderData;
import com.jalrafen.coffee_automatization.cache.PromoData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.database.OrdersHistoryDataBase;
import com.jalrafen.coffee_automatization.model.News;
import com.jalrafen.coffee_automatization.model.OrderHistory;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.network.request.PromoRequest;
import com.jalrafen.coffee_automatization.network.request.WalletBalanceRequest;
import com.jalrafen.coffee_automatization.util.Helper;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationReceiver extends ParsePushBroadcastReceiver {

    /**
     * Created lazily on the first broadcast and then kept for the life of the process, so later
     * broadcasts reuse the same queue.
     */
    private static VolleyRequestQueue queue;
    public static final int TYPE_ORDER_PUSH = 1;
    public static final int TYPE_JUST_PUSH = 2;
    public static final int TYPE_REVIEW_PUSH = 3;
    public static final int TYPE_NEWS_PUSH = 4;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Done before any parsing, so the queue exists by the time an order push adds requests to
        // it.
        if (queue == null)
            queue = VolleyRequestQueue.getInstance(context);
        Helper.logError("got it " + intent.toString());
        Bundle extras = intent.getExtras();
        // Intents without extras, or without the push data key, are ignored without showing
        // anything.
        if (extras != null) {
            boolean hasParseData = intent.getExtras().containsKey("com.parse.Data");
            try {
                if (hasParseData) {
                    Log.d("TAGG", intent.getStringExtra("com.parse.Data"));
                    JSONObject jsonObject = new JSONObject(intent.getExtras().getString("com.parse.Data"));
                    Log.e("TAGG", "" + jsonObject.toString());
                    Helper.logError(jsonObject.toString());
                    String statusMsg = "";
                    String header = jsonObject.optString("head");
                    String body = jsonObject.optString("text");
                    String analyticId = jsonObject.optString("analytics_id");
                    if (analyticId == null)
                        analyticId = "";
                    String orderID = "";
                    // optBoolean and optInt return false and 0 for missing keys, so a payload
                    // without a "type" matches no case below.
                    boolean shouldPopup = jsonObject.optBoolean("should_popup");
                    // Read up front, but only the final notification depends on it; history and
                    // promo updates happen either way.
                    boolean notificationsFlag = UserData.getNotificationsFlag(context);
                    int type = jsonObject.optInt("type");
                    AnalyticsTracker.sendScreen(context, R.string.pushScreen);
                    // Sent before the switch, so every parsed push is counted as received even if
                    // later steps throw.
                    AnalyticsTracker.sendEvent(context, R.string.pushScreen, "push_received", "" + body + "|" + analyticId);
                    switch (type) {
                        case TYPE_ORDER_PUSH:
                            orderID = jsonObject.optString("order_id");
                            // An order push without an order id shows a simple notification and
                            // returns without checking the notifications flag or touching history.
                            if (TextUtils.isEmpty(orderID)) {
                                NotificationUtil.showSimpleNotification(context, header, body, analyticId);
                                return;
                            }
                            int orderStatus = jsonObject.optInt("order_status");
                            OrderHistory order = new OrderHistory();
                            // Searches stored history for the same id. If none matches, a fresh
                            // OrderHistory is used that holds only the id and status set below.
                            List<OrderHistory> historyList = OrdersHistoryDataBase.readHistoryFromDataBase(context);
                            for (OrderHistory item : historyList) {
                                if (item.getOrderID().equals(orderID)) {
                                    order = item;
                                    break;
                                }
                            }
                            order.setOrderID(orderID);
                            order.setStatus(orderStatus);

                            switch (orderStatus) {
                                case OrderData.ORDER_NEW:
                                    if (jsonObject.has("time_str")) {
                                        try {
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            // The time string is parsed with the "yyyy-MM-dd
                                            // HH:mm:ss" pattern in the device's default time zone
                                            // and stored as epoch milliseconds.
                                            order.setDeliveryTime(simpleDateFormat.parse(jsonObject.opt("time_str").toString()).getTime());
                                            OrdersHistoryDataBase.updateTimeHistoryDataBase(order, context);
                                        } catch (ParseException ex) {
                                            // A badly formatted time leaves the delivery time
                                            // unchanged, but the status update below still
                                            // happens.
                                            ex.printStackTrace();
                                        }
                                    }
                                    break;
                                case OrderData.ORDER_CONFIRMED:
                                // Confirmed and ready orders both refresh the wallet balance and promo data.
                                case OrderData.ORDER_READY:
                                    queue.add(new WalletBalanceRequest(context));
                                    queue.add(new PromoRequest(context));
                                    break;
                            }
                            // Runs for every status, including ones the inner switch does not
                            // handle.
                            OrdersHistoryDataBase.updateStatusHistoryDataBase(order, context);
                            // The order id becomes the notification id through its hash code. For
                            // order "42", the hash is 52*31+50 = 1662, so each status push for
                            // that order replaces the previous notification.
                            statusMsg = orderID;
                            break;
                        case TYPE_JUST_PUSH:
                            // For a plain push, the full text is sent to the notification intent
                            // as extra data and also seeds its id.
                            statusMsg = jsonObject.optString("full_text");
                            break;
                        case TYPE_REVIEW_PUSH:
                            JSONObject review = jsonObject.optJSONObject("review");
                            // If the payload has no "review" object, this throws a
                            // NullPointerException. The catch below swallows it and no
                            // notification is shown.
                            statusMsg = review.optString("order_id");
                            break;
                        case TYPE_NEWS_PUSH:
                            // A parse failure throws IOException, which the outer catch handles,
                            // so the promo cache is left untouched.
                            News news = LoganSquare.parse(jsonObject.optJSONObject("news_data").toString(), News.class);
                            statusMsg = news.getText();
                            List<News> adsArray = PromoData.getPromoData(context);
                            // contains and indexOf rely on News equality to decide whether this
                            // item is already cached.
                            if (!adsArray.contains(news)) {
                                adsArray.add(news);
                                PromoData.setPromoData(context, adsArray);
                            } else {
                                int i = adsArray.indexOf(news);
                                // For an existing item, only the repeat settings are copied from
                                // the push. Its other stored state, such as how often it has been
                                // shown, is kept.
                                adsArray.get(i).setRepeatCount(news.getRepeatCount());
                                adsArray.get(i).setRepeatEvery(news.getRepeatEvery());
                                // An item marked as shown but with a zero count gets a count of 1,
                                // so the repeat logic sees that it has been shown once.
                                if (adsArray.get(i).getShowedTimes() == 0 && adsArray.get(i).isShowed())
                                    adsArray.get(i).setShowedTimes(adsArray.get(i).isShowed() ? 1 : 0);
                                PromoData.setPromoData(context, adsArray);
                            }
                            break;
                    }
                    if (notificationsFlag) {
                        // Pushes whose type matches no case still reach here with an empty
                        // statusMsg.
                        NotificationUtil.showParseNotification(context, header, body, statusMsg, analyticId, type, shouldPopup);
                    }
                }
            } catch (JSONException | NullPointerException | IOException e) {
                // Any of these failures ends handling silently, so no notification is posted for
                // that push.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPushOpen(Context context, Intent intent) {
        super.onPushOpen(context, intent);
    }

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        super.onPushReceive(context, intent);
    }
}
