package com.jalrafen.coffee_automatization.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.android.volley.Response;
import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.AppTestRunner;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.TestApp;
import com.jalrafen.coffee_automatization.Waits;
import com.jalrafen.coffee_automatization.adapter.CategoryAdapter;
import com.jalrafen.coffee_automatization.adapter.UnifiedMenuFragmentStatePagerAdapter;
import com.jalrafen.coffee_automatization.cache.LoadedData;
import com.jalrafen.coffee_automatization.cache.ProxyData;
import com.jalrafen.coffee_automatization.callback.TimeSetCallback;
import com.jalrafen.coffee_automatization.fragment.CategoriesPageFragment;
import com.jalrafen.coffee_automatization.fragment.UnifiedVenuesProductsFragment;
import com.jalrafen.coffee_automatization.fragment.dialog.DateTimeCustomPicker;
import com.jalrafen.coffee_automatization.model.Category;
import com.jalrafen.coffee_automatization.model.Menu;
import com.jalrafen.coffee_automatization.model.News;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.network.request.AllVenuesRequest;
import com.jalrafen.coffee_automatization.network.request.MenuAdvancedRequest;
import com.jalrafen.coffee_automatization.network.request.VenuesProductsRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import backend.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens this flavour does not reach (README), opened as their callers would open them.
 */
@RunWith(AppTestRunner.class)
public class UnreachedScreensTest {

    @Test
    public void demoLoginAsksTheServerAndRestartsSplash() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login)).setText("sweet");
        login.findViewById(R.id.login_button).performClick();
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("Неверный логин или пароль", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.password)).setText("sweet");
        login.findViewById(R.id.login_button).performClick();
        assertEquals(SplashActivity.class.getName(), TestApp.next(login).getComponent().getClassName());
        assertEquals("sweetbar", ProxyData.getSelectedCompany(login));
    }

    @Test
    public void unifiedMenuLeadsThroughAProductsVenuesToTheVenueMenu() throws Exception {
        FragmentActivity host = host(0);
        tap(filled(host, R.id.fragment_page_list));
        Intent products = TestApp.next(host);
        assertEquals("Эспрессо", products.getStringExtra("TITLE"));
        Activity venues = Robolectric.buildActivity(UnifiedVenuesProductsActivity.class, products).setup().get();
        tap(filled(venues, R.id.venues_recycler_view));
        venueMenu(venues, TestApp.next(venues));
    }

    @Test
    public void unifiedVenuesLeadToTheVenueMenu() throws Exception {
        FragmentActivity host = host(1);
        tap(filled(host, R.id.venues_recycler_view));
        venueMenu(host, TestApp.next(host));
    }

    @Test
    public void venuesLeftBeforeTheyFailStayQuiet() throws Exception {
        TestBackend.SERVER.setDown(true);
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, new Intent().putExtra("PRODUCT_ID", "s1")).setup().get();
            Waits.Check venues = Waits.finished(host, AllVenuesRequest.class);
            Waits.Check productVenues = Waits.finished(host, VenuesProductsRequest.class);
            for (Fragment fragment : new Fragment[]{new UnifiedMenuFragmentStatePagerAdapter(host.getSupportFragmentManager(), host).getItem(1),
                    UnifiedVenuesProductsFragment.newInstance()}) {
                show(host, fragment);
                host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
            }
            Waits.until(venues);
            Waits.until(productVenues);
        } finally {
            TestBackend.SERVER.setDown(false);
        }
    }

    @Test
    public void screensNothingStartsShowTheirContent() throws Exception {
        filled(Robolectric.buildActivity(VenuesActivity.class).setup().get(), R.id.venues_recycler_view);
        Intent product = new Intent().putExtra("PRODUCT_ID", "s1");
        filled(Robolectric.buildActivity(VenuesProductsPricesActivity.class, product).setup().get(), R.id.venues_recycler_view);
        ListView cards = (ListView) Robolectric.buildActivity(PayPalActivity.class).setup().get().findViewById(R.id.listView);
        assertEquals("+ Добавить карту", ((TextView) cards.getAdapter().getView(0, null, cards)).getText().toString());
        News news = new News();
        news.title = "Новое меню";
        Activity promo = Robolectric.buildActivity(PromoActivity.class, new Intent().putExtra("news", news)).setup().get();
        assertEquals("Новое меню", ((TextView) promo.findViewById(R.id.newsTitle)).getText().toString());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Category> categories = cachedMenu(host).getMenu();
        show(host, CategoriesPageFragment.newInstance(categories, new CategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        }));
        assertEquals(categories.size(), filled(host, R.id.fragment_page_list).getAdapter().getItemCount());
    }

    @Test
    public void deliveryPickerGivesTheChosenDayAndTime() throws Exception {
        final long[] chosen = new long[1];
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new DateTimeCustomPicker(new TimeSetCallback() {
            @Override
            public void timeSet(long setTime) {
                chosen[0] = setTime;
            }
        }).show(host.getFragmentManager(), null);
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.datePicker)).setValue(1);
        ((NumberPicker) dialog.findViewById(R.id.timePicker)).setValue(5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_MONTH) + " 11:15",
                new SimpleDateFormat("d HH:mm").format(new Date(chosen[0])));
    }

    /** The menu SplashActivity caches before any menu screen opens. */
    private static Menu cachedMenu(Context context) throws Exception {
        final Menu[] menu = new Menu[1];
        VolleyRequestQueue.getInstance(context).add(new MenuAdvancedRequest("candycoff", context, new Response.Listener<Menu>() {
            @Override
            public void onResponse(Menu response) {
                menu[0] = response;
            }
        }, null));
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return menu[0] != null;
            }
        });
        LoadedData.setMenu(context, LoganSquare.serialize(menu[0]));
        return menu[0];
    }

    private static void venueMenu(Context context, Intent intent) throws Exception {
        assertEquals(CollapsingMenuActivity.class.getName(), intent.getComponent().getClassName());
        cachedMenu(context);
        final Activity menu = Robolectric.buildActivity(CollapsingMenuActivity.class, intent).setup().get();
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return ((TabLayout) menu.findViewById(R.id.test_tablayout)).getTabCount() > 0;
            }
        });
    }

    private static FragmentActivity host(int page) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        show(host, new UnifiedMenuFragmentStatePagerAdapter(host.getSupportFragmentManager(), host).getItem(page));
        return host;
    }

    private static void show(FragmentActivity host, Fragment fragment) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private static RecyclerView filled(Activity activity, int id) throws Exception {
        final RecyclerView list = (RecyclerView) activity.findViewById(id);
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        return list;
    }

    private static void tap(RecyclerView list) {
        list.getChildAt(0).performClick();
    }
}
