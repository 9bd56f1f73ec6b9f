package com.jalrafen.coffee_automatization.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.AppTestRunner;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.TestApp;
import com.jalrafen.coffee_automatization.Waits;
import com.jalrafen.coffee_automatization.activity.MainActivity;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.database.OrdersHistoryDataBase;
import com.jalrafen.coffee_automatization.util.Helper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import backend.TestBackend;

import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class HistoryOrdersFragmentTest {

    private MainActivity main;
    private ListView list;

    @Test
    public void listsTheStandInsHistoryAndKeepsItWhenDown() throws Exception {
        Context context = TestApp.context();
        Intent history = TestApp.launch(null).putExtra("fragment", 2);
        UserData.setUserName(context, "Анна");
        UserData.setUserPhone(context, "+7 999 000-11-22");
        JSONObject placed = TestApp.placeOrder(TestApp.basket("p1"));
        String first = placed.getString("number");
        main = Robolectric.buildActivity(MainActivity.class, history).setup().get();
        list = (ListView) main.findViewById(R.id.listView);
        waitForRows(1);
        assertEquals("#" + first, ((TextView) row(0).findViewById(R.id.textViewOrderId)).getText().toString());
        assertEquals("120 ₽", ((TextView) row(0).findViewById(R.id.textViewSum)).getText().toString());
        Date time = deliveryTime(placed);
        assertDates(time);
        assertEquals(1, OrdersHistoryDataBase.readHistoryFromDataBase(context).size());

        JSONObject placedSecond = TestApp.placeOrder(TestApp.basket("p5"));
        String second = placedSecond.getString("number");
        Date secondTime = deliveryTime(placedSecond);
        pull();
        waitForRows(2);
        assertEquals("#" + second, ((TextView) row(0).findViewById(R.id.textViewOrderId)).getText().toString());
        assertDates(secondTime, time);
        waitForText(context.getString(R.string.history_refresh_success));

        TestBackend.SERVER.setDown(true);
        try {
            pull();
            waitForText(context.getString(R.string.history_refresh_error));
        } finally {
            TestBackend.SERVER.setDown(false);
        }
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, OrdersHistoryDataBase.readHistoryFromDataBase(context).size());
        find(main.getWindow().getDecorView(), context.getString(R.string.again)).performClick();
        waitForText(context.getString(R.string.history_refresh_success));

        TestBackend.SERVER.setDown(true);
        try {
            main = Robolectric.buildActivity(MainActivity.class, history).setup().get();
            list = (ListView) main.findViewById(R.id.listView);
            waitForRows(2);
        } finally {
            TestBackend.SERVER.setDown(false);
        }
        assertDates(secondTime, time);
        find(main.getWindow().getDecorView(), context.getString(R.string.again)).performClick();
        waitForText(context.getString(R.string.history_refresh_success));
        assertDates(secondTime, time);
    }

    private static Date deliveryTime(JSONObject placed) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(placed.getString("delivery_time"));
    }

    private void assertDates(Date... times) {
        for (int i = 0; i < times.length; i++) {
            assertEquals(Helper.dateString(times[i]), ((TextView) row(i).findViewById(R.id.textViewDate)).getText().toString());
        }
    }

    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The user's pull on the list. */
    private void pull() throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.orders_history_swipe_layout))).onRefresh();
    }

    private void waitForRows(final int count) throws Exception {
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    private void waitForText(final String text) throws Exception {
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return find(main.getWindow().getDecorView(), text) != null;
            }
        });
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
