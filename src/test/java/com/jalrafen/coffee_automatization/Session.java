package com.jalrafen.coffee_automatization;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.jalrafen.coffee_automatization.activity.MainActivity;
import com.jalrafen.coffee_automatization.activity.SplashActivity;
import com.jalrafen.coffee_automatization.cache.AppConfigData;
import com.jalrafen.coffee_automatization.cache.PromoData;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.network.request.RegisterRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * A later start of the app on a device (which has an ANDROID_ID, as every device does): the app
 * config and the client's registration with its news are left from an earlier start; the splash
 * loads the company, menu and venues from the stand-in and opens the main screen.
 */
public class Session {

    public static MainActivity start() throws Exception {
        Waits.newQueue();
        final Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        AppConfigData.setAppConfigLoaded(context, true);
        VolleyRequestQueue.getInstance(context).add(new RegisterRequest(context));
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return !PromoData.getPromoData(context).isEmpty();
            }
        });
        final ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        final Intent[] main = new Intent[1];
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                main[0] = splash.getNextStartedActivity();
                return main[0] != null;
            }
        });
        return Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
    }
}
