package com.jalrafen.coffee_automatization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;

import com.android.volley.VolleyError;
import com.jalrafen.alfabankpayment.PaymentManager;
import com.jalrafen.alfabankpayment.activity.PaymentActivity;
import com.jalrafen.coffee_automatization.activity.SplashActivity;
import com.jalrafen.coffee_automatization.cache.AppConfigData;
import com.jalrafen.coffee_automatization.cache.CompanyData;
import com.jalrafen.coffee_automatization.cache.LoadedData;
import com.jalrafen.coffee_automatization.cache.PaymentTypesData;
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

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * A first launch against the stand-in, as a new install (no city or company to choose), baskets
 * and orders placed through the app's own classes, and the host's part of the bank's card page.
 */
public class TestApp {

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the splash screen until it opens the main screen with a new client registered; returns that intent. */
    public static Intent launch() throws Exception {
        Waits.newQueue();
        PrettyBaseRequest.CLIENT_ID_VALUE = null;
        Field manager = PaymentManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
        final Context context = context();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        AppConfigData.setAppConfigLoaded(context, true);
        UserData.setFirstRunLoadingFlag(context, true);
        final ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        final Intent[] main = new Intent[1];
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                if (main[0] == null) {
                    main[0] = splash.getNextStartedActivity();
                }
                return main[0] != null && !UserData.getClientID(context).isEmpty() && PaymentTypesData.getCardFlag(context);
            }
        });
        return main[0];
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

    public static Intent nextStarted(Activity host) throws Exception {
        final ShadowActivity shadow = shadowOf(host);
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

    /**
     * Opens the bank page the host started, fills in the stand-in's card form, lets the page see
     * the URL the form leads to, and hands the page's result back to the host.
     */
    public static void passBankPage(Activity host) throws Exception {
        Intent bank = nextStarted(host);
        PaymentActivity page = Robolectric.buildActivity(PaymentActivity.class, bank).setup().get();
        WebView web = (WebView) page.findViewById(com.jalrafen.alfabankpayment.R.id.web_view);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, submitCardForm(bank.getStringExtra("form_url")));
        shadowOf(host).receiveResult(bank, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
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
