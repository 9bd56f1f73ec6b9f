package com.jalrafen.coffee_automatization;

import android.content.Context;
import android.provider.Settings;

import com.jalrafen.coffee_automatization.activity.SplashActivity;
import com.jalrafen.coffee_automatization.cache.AppConfigData;
import com.jalrafen.coffee_automatization.cache.LoadedData;
import com.jalrafen.coffee_automatization.cache.OrderData;
import com.jalrafen.coffee_automatization.cache.ProxyData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.model.CurrentOrder;
import com.jalrafen.coffee_automatization.model.CurrentOrderItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * App state as a user reaches it: Moscow and Candy Coffee chosen in the choosers,
 * then the splash loads company, venues, menu and registers; products go to the basket as the
 * menu's quick add does.
 */
public class AppState {

    public static Context started() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Waits.newQueue();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        AppConfigData.setAppConfigLoaded(context, true);
        AppConfigData.setHaveCities(context, true);
        AppConfigData.setHaveCompanies(context, true);
        AppConfigData.setSavedCity(context, "1");
        ProxyData.setProxyLoaded(context, true);
        ProxyData.setSelectedCompany(context, "candycoff");
        final ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return splash.getNextStartedActivity() != null;
            }
        });
        return context;
    }

    public static void addToBasket(Context context, String... productIds) {
        CurrentOrder order = OrderData.getCurrentOrder(context);
        if (order == null) {
            order = new CurrentOrder();
        }
        for (String id : productIds) {
            CurrentOrderItem item = new CurrentOrderItem();
            item.copyFromProduct(CurrentOrder.findProduct(id, LoadedData.getMenu(context).getMenu()),
                    UserData.getShopId(context));
            order.addItem(item);
        }
        OrderData.setCurrentOrder(context, order);
    }
}
