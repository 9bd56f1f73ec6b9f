package com.jalrafen.coffee_automatization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.cache.AppConfigData;
import com.jalrafen.coffee_automatization.cache.ProxyData;
import com.jalrafen.coffee_automatization.cache.UserData;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a user sees: the screen an activity opens next, the texts shown under a view; and the
 * state the app keeps once the user has chosen a city and a company.
 */
public class Screens {

    public static void chosen(String city, String company) {
        Context c = RuntimeEnvironment.getApplication();
        AppConfigData.setAppConfigLoaded(c, true);
        AppConfigData.setHaveCities(c, true);
        AppConfigData.setHaveCompanies(c, true);
        AppConfigData.setSavedCity(c, city);
        ProxyData.setProxyLoaded(c, true);
        ProxyData.setSelectedCompany(c, company);
        UserData.setFirstRunLoadingFlag(c, true);
    }

    public static Intent next(Activity activity) throws Exception {
        final ShadowActivity shadow = shadowOf(activity);
        final Intent[] next = new Intent[1];
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                next[0] = shadow.getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
