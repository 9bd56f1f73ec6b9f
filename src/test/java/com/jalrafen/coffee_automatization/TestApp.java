package com.jalrafen.coffee_automatization;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jalrafen.alfabankpayment.activity.PaymentActivity;
import com.jalrafen.coffee_automatization.activity.MainActivity;
import com.jalrafen.coffee_automatization.activity.SplashActivity;
import com.jalrafen.coffee_automatization.cache.AppConfigData;
import com.jalrafen.coffee_automatization.cache.CompanyData;
import com.jalrafen.coffee_automatization.cache.LoadedData;
import com.jalrafen.coffee_automatization.cache.PaymentTypesData;
import com.jalrafen.coffee_automatization.cache.PromoData;
import com.jalrafen.coffee_automatization.cache.ProxyData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.callback.OrderPostCallback;
import com.jalrafen.coffee_automatization.model.CurrentOrder;
import com.jalrafen.coffee_automatization.model.CurrentOrderItem;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.network.request.OrderPostRequest;
import com.jalrafen.coffee_automatization.network.request.PrettyBaseRequest;
import com.jalrafen.coffee_automatization.network.request.RegisterRequest;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app against the stand-in as a user reaches it: starts past the city and company choosers,
 * the screens opened next, baskets and orders placed through the app's own classes, pushes, and
 * the host's part of the bank's card page.
 */
public class TestApp {

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** What the choosers leave: this city, and this company or (null) none yet, so the splash asks the stand-in. */
    public static void chosen(String city, String company) {
        Context c = context();
        AppConfigData.setAppConfigLoaded(c, true);
        AppConfigData.setHaveCities(c, true);
        AppConfigData.setHaveCompanies(c, true);
        AppConfigData.setSavedCity(c, city);
        if (company != null) {
            ProxyData.setProxyLoaded(c, true);
            ProxyData.setSelectedCompany(c, company);
        }
    }

    /**
     * Runs the splash screen as a new process would (with the intent a notification starts it
     * with, or none) until it has opened the next screen, registered the client and loaded the
     * payment types; returns what it opened.
     */
    public static Intent launch(Intent push) throws Exception {
        Waits.newQueue();
        PrettyBaseRequest.CLIENT_ID_VALUE = null;
        final Context context = context();
        AppConfigData.setAppConfigLoaded(context, true);
        final ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class, push).setup().get());
        final Intent[] next = new Intent[1];
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                if (next[0] == null) {
                    next[0] = splash.getNextStartedActivity();
                }
                return next[0] != null && !UserData.getClientID(context).isEmpty() && PaymentTypesData.getCardFlag(context);
            }
        });
        return next[0];
    }

    /** The main screen of a start in Санкт-Петербург, where the chain has one company. */
    public static MainActivity main(Intent push) throws Exception {
        chosen("2", null);
        return Robolectric.buildActivity(MainActivity.class, launch(push)).setup().get();
    }

    /** The main screen of a later start: the client registered, and got its news, on an earlier one. */
    public static MainActivity restart() throws Exception {
        final Context context = context();
        VolleyRequestQueue.getInstance(context).add(new RegisterRequest(context));
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return !PromoData.getPromoData(context).isEmpty();
            }
        });
        return Robolectric.buildActivity(MainActivity.class, launch(null)).setup().get();
    }

    /** Waits until the activity starts another one and gives its intent. */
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

    /** The texts shown under a view. */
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

    /** Picks a screen in the main screen's drawer. */
    public static void open(Activity main, int itemId) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A basket as the menu's price buttons fill it: one line per product, priced for the chosen venue. */
    public static CurrentOrder basket(String... productIds) {
        Context context = context();
        CurrentOrder order = new CurrentOrder();
        for (String id : productIds) {
            CurrentOrderItem item = new CurrentOrderItem();
            item.copyFromProduct(CurrentOrder.findProduct(id, LoadedData.getMenu(context).getMenu()), UserData.getShopId(context));
            order.addItem(item);
        }
        return order;
    }

    /** Places the order at the stand-in for pickup, paid in cash, through the app's OrderPostRequest; returns its answer. */
    public static JSONObject placeOrder(CurrentOrder order) throws Exception {
        Context context = context();
        final JSONObject[] answer = new JSONObject[1];
        VolleyRequestQueue.getInstance(context).add(new OrderPostRequest(context, new OrderPostCallback() {
            @Override
            public void successResponse(JSONObject response) {
                answer[0] = response;
            }

            @Override
            public void errorResponse(VolleyError error) {
                throw new AssertionError(new String(error.networkResponse.data));
            }
        }, order, UserData.getShopId(context), PaymentTypesData.CASH_TYPE, 0, null, 0, CompanyData.getDeliveryTypes(context), 0,
                new HashMap<String, Map<String, Object>>(), new HashMap<String, Object>()));
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return answer[0] != null;
            }
        });
        return answer[0];
    }

    /** Delivers a push the way Parse hands it to the app. */
    public static void push(String data) {
        ((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        context().sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data", data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What tapping the notification of the last push starts. */
    public static Intent tap() {
        List<Notification> shown = shadowOf((NotificationManager) context()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
    }

    /**
     * Opens the bank page the host started, fills in the stand-in's card form, lets the page see
     * the URL the form leads to, and hands the page's result back to the host; returns what the host started.
     */
    public static Intent passBankPage(Activity host) throws Exception {
        Intent bank = next(host);
        PaymentActivity page = Robolectric.buildActivity(PaymentActivity.class, bank).setup().get();
        WebView web = (WebView) page.findViewById(com.jalrafen.alfabankpayment.R.id.web_view);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, submitCardForm(bank.getStringExtra("form_url")));
        shadowOf(host).receiveResult(bank, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        return bank;
    }

    private static String submitCardForm(String formUrl) throws Exception {
        String html = read(new URL(formUrl).openStream());
        URL action = new URL(new URL(formUrl), html.replaceAll("(?s).*action=\"([^\"]+)\".*", "$1"));
        HttpURLConnection post = (HttpURLConnection) action.openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        OutputStream out = post.getOutputStream();
        out.write("pan=4111+1111+1111+1111&expiry=12%2F30&cvc=123".getBytes(StandardCharsets.UTF_8));
        out.close();
        post.getResponseCode();
        return new URL(action, post.getHeaderField("Location")).toString();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
