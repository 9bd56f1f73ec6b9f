/*
 * Static helpers that send Google Analytics hits through the single tracker held by
 * ApplicationClass. Each method fetches that tracker and returns without sending anything when it
 * is null. Category and screen arguments are string resource ids, resolved through the given
 * context. Methods that take one also set it as the tracker's screen name before sending. Because
 * the tracker is shared, that screen name stays in effect for every later hit until another call
 * changes it. sendTransaction sends one transaction hit followed by one item hit per order line,
 * all linked by the order id.
 */
package com.jalrafen.coffee_automatization;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jalrafen.coffee_automatization.model.CurrentOrder;
import com.jalrafen.coffee_automatization.model.CurrentOrderItem;

import java.text.SimpleDateFormat;
import java.util.List;

public class AnalyticsTracker {

    public static void sendTransaction(Context context, CurrentOrder currentOrder){
        ApplicationClass application = ApplicationClass.getInstance();
        //noinspection ConstantConditions
        Tracker tracker = application.getTracker();
        // getTracker returns null when no tracker exists yet and no Google Analytics key is
        // configured. Returning here keeps analytics optional and avoids a NullPointerException.
        if (tracker == null) return;

        // Revenue is the order total and affiliation is the venue id. Tax and shipping are fixed
        // at zero, and the currency code comes from a resource, so every hit uses one currency.
        tracker.send(new HitBuilders.TransactionBuilder()
                        .setTransactionId(currentOrder.getOrderID())
                        .setAffiliation(currentOrder.getVenueID())
                        .setRevenue(currentOrder.getTotal())
                        .setTax(0)
                        .setShipping(0)
                        .setCurrencyCode(context.getString(R.string.analytics_currency))
                        .build()
        );

        List<CurrentOrderItem> listOfItems = currentOrder.getItems();
        // Each item hit repeats the order id so that it attaches to the transaction sent above,
        // with category fixed to "base". An order with no items sends only the transaction hit.
        for (int i = 0; i < listOfItems.size(); i++) {
            CurrentOrderItem item = listOfItems.get(i);
            tracker.send(new HitBuilders.ItemBuilder()
                    .setTransactionId(currentOrder.getOrderID())
                    .setName(item.getTitle())
                    .setSku(item.getItemID())
                    .setCategory("base")
                    .setPrice(item.getPrice())
                    .setQuantity(item.getQuantity())
                    .setCurrencyCode(context.getString(R.string.analytics_currency))
                    .build()
            );
        }
    }

    public static void sendEvent(Context context, int categoryId, String action, String label){
        ApplicationClass application = ApplicationClass.getInstance();
        //noinspection ConstantConditions
        Tracker tracker = application.getTracker();
        if (tracker == null) return;
        // The screen name is set on the shared tracker, not on this hit alone, so later hits of
        // any kind also carry it.
        tracker.setScreenName(context.getString(categoryId));
        tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(context.getString(categoryId))
                        .setAction(action)
                        .setLabel(label)
                        .build()
        );
    }

    public static void sendScreen(Context context, int screenID){
        ApplicationClass application = ApplicationClass.getInstance();

        //noinspection ConstantConditions
        Tracker tracker = application.getTracker();
        if (tracker == null) return;
        tracker.setScreenName(context.getString(screenID));
        // An app-view hit carries no fields of its own here; it reports the screen name set on the
        // line above.
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    public static void sendTime(Context context, int categoryId, long time, String action, String label){
        ApplicationClass application = ApplicationClass.getInstance();
        //noinspection ConstantConditions
        Tracker tracker = application.getTracker();
        if (tracker == null) return;
        tracker.setScreenName(context.getString(categoryId));
        // The elapsed time goes into the timing value and the action string into the timing
        // variable field. The category resolved from the resource id is used both as screen name
        // and as timing category.
        tracker.send(new HitBuilders.TimingBuilder().
                        setCategory(context.getString(categoryId))
                        .setVariable(action)
                        .setValue(time)
                        .setLabel(label)
                        .build()
        );
    }

    public static void sendDimension(Context context, int categoryId, String userID, String phone, String name, String mail){
        ApplicationClass application = ApplicationClass.getInstance();
        //noinspection ConstantConditions
        Tracker tracker = application.getTracker();
        if (tracker == null) return;
        tracker.setScreenName(context.getString(categoryId));

        // When a user id is present, dimensions 1 to 4 are sent. When it is null or empty,
        // dimension 5 is added with today's date formatted as a four-digit year, two-digit month
        // and two-digit day separated by colons, using the device's default time zone.
        if (!TextUtils.isEmpty(userID)) {
            tracker.send(new HitBuilders.AppViewBuilder()
                            .setCustomDimension(1, userID)
                            .setCustomDimension(2, phone)
                            .setCustomDimension(3, name)
                            .setCustomDimension(4, mail)
                            .build()
            );
        } else {
            tracker.send(new HitBuilders.AppViewBuilder()
                            .setCustomDimension(1, userID)
                            .setCustomDimension(2, phone)
                            .setCustomDimension(3, name)
                            .setCustomDimension(4, mail)
                            .setCustomDimension(5, new SimpleDateFormat("yyyy:MM:dd").format(System.currentTimeMillis()))
                            .build()
            );
        }
    }
}
