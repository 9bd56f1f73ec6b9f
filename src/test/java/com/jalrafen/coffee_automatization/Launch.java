package com.jalrafen.coffee_automatization;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;

import com.android.volley.VolleyError;
import com.jalrafen.coffee_automatization.activity.MainActivity;
import com.jalrafen.coffee_automatization.activity.SplashActivity;
import com.jalrafen.coffee_automatization.cache.AppConfigData;
import com.jalrafen.coffee_automatization.cache.CompanyData;
import com.jalrafen.coffee_automatization.cache.LoadedData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.callback.OrderPostCallback;
import com.jalrafen.coffee_automatization.model.CurrentOrder;
import com.jalrafen.coffee_automatization.model.CurrentOrderItem;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.network.request.OrderPostRequest;
import com.jalrafen.coffee_automatization.network.request.PrettyBaseRequest;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a new process would once the city is chosen (Санкт-Петербург, one company):
 * the splash screen loads the company from the stand-in and registers the client, then the main
 * screen opens.
 */
public class Launch {

    public static MainActivity main() throws Exception {
        return main(null);
    }

    /** Starts the app with this intent to the splash screen, such as a notification's. */
    public static MainActivity main(Intent intent) throws Exception {
        Waits.newQueue();
        PrettyBaseRequest.CLIENT_ID_VALUE = null;
        final Context context = RuntimeEnvironment.getApplication();
        AppConfigData.setAppConfigLoaded(context, true);
        AppConfigData.setHaveCities(context, true);
        AppConfigData.setHaveCompanies(context, true);
        AppConfigData.setSavedCity(context, "2");
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric");
        final ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class, intent).setup().get());
        final Intent[] next = new Intent[1];
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                if (next[0] == null) {
                    next[0] = splash.getNextStartedActivity();
                }
                return next[0] != null && !UserData.getClientID(context).isEmpty();
            }
        });
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    /**
     * Places an espresso paid in cash for pick-up at the chosen venue, posted as the order screen
     * posts it, and gives the order's id.
     */
    public static String order(Context context) throws Exception {
        CurrentOrderItem espresso = new CurrentOrderItem();
        espresso.copyFromProduct(LoadedData.getMenu(context).getMenu().get(1).getItems().get(0), UserData.getShopId(context));
        CurrentOrder order = new CurrentOrder();
        order.addItem(espresso);
        final String[] id = new String[1];
        VolleyRequestQueue.getInstance(context).add(new OrderPostRequest(context, new OrderPostCallback() {
            @Override
            public void successResponse(JSONObject response) {
                id[0] = response.optString("order_id");
            }

            @Override
            public void errorResponse(VolleyError error) {
                throw new AssertionError(new String(error.networkResponse.data));
            }
        }, order, UserData.getShopId(context), 0, 0, null, 0, CompanyData.getDeliveryTypes(context), 0,
                new HashMap<String, Map<String, Object>>(), new HashMap<String, Object>()));
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return id[0] != null;
            }
        });
        return id[0];
    }

    /** Delivers a push the way Parse hands it to the app. */
    public static void push(String data) {
        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.parse.push.intent.RECEIVE")
                .putExtra("com.parse.Data", data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What tapping the notification of the last push starts. */
    public static Intent tap() {
        List<Notification> shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
    }

    /** Waits until the activity starts another one and gives its intent. */
    public static Intent started(Activity activity) throws Exception {
        final ShadowActivity shadow = shadowOf(activity);
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return shadow.peekNextStartedActivity() != null;
            }
        });
        return shadow.getNextStartedActivity();
    }

    /** Plays the bank's card form the activity opens: the card is bound and the form sends the user back. */
    public static Intent bank(Activity activity) throws Exception {
        Intent form = started(activity);
        shadowOf(activity).receiveResult(form, Activity.RESULT_OK,
                new Intent().putExtra("alfa", true).putExtra("order_id", form.getStringExtra("order_id")));
        return form;
    }

    /** Picks a screen in the main screen's drawer. */
    public static void open(Activity main, int itemId) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
