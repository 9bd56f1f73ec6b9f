package com.jalrafen.coffee_automatization;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.activity.OrderActivity;
import com.jalrafen.coffee_automatization.cache.OrderData;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The order screen of a returning user: the splash has loaded company, menu, venues, modules and
 * payment types from the stand-in and registered the client; the basket holds the given products.
 */
public class OrderScreen {

    public static Context load(String... productIds) throws Exception {
        TestApp.launch(null);
        OrderData.setCurrentOrder(TestApp.context(), TestApp.basket(productIds));
        return TestApp.context();
    }

    /** Opens the screen on the stored state, picks the first venue and waits for the price check. */
    public static OrderActivity start() throws Exception {
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
        chooseVenue(activity, 0);
        validated(activity);
        return activity;
    }

    public static OrderActivity open(String... productIds) throws Exception {
        load(productIds);
        return start();
    }

    public static void chooseVenue(OrderActivity activity, int index) {
        activity.findViewById(R.id.shopLayout).performClick();
        ListView venues = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView);
        shadowOf(venues).performItemClick(index);
    }

    public static void validated(final OrderActivity activity) throws Exception {
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return activity.findViewById(R.id.progressBar).getVisibility() == View.GONE;
            }
        });
    }

    public static String text(OrderActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
