package com.jalrafen.coffee_automatization.fragment;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.AppTestRunner;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.TestApp;
import com.jalrafen.coffee_automatization.Waits;
import com.jalrafen.coffee_automatization.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class PromosFragmentTest {

    @Test
    public void promosTabListsThePromosAndPullingRefreshesThem() throws Exception {
        final MainActivity main = TestApp.restart();
        TestApp.open(main, R.id.main_nav_news);
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return main.findViewById(R.id.test_tablayout) != null;
            }
        });
        ((TabLayout) main.findViewById(R.id.test_tablayout)).getTabAt(1).select();
        final ListView[] list = new ListView[1];
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                Fragment pager = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
                for (Fragment page : pager.getChildFragmentManager().getFragments()) {
                    if (page instanceof PromosFragment) {
                        list[0] = (ListView) page.getView().findViewById(R.id.promos_listview);
                    }
                }
                return list[0] != null && list[0].getVisibility() == View.VISIBLE && list[0].getCount() == 3;
            }
        });
        assertEquals("Круассан в подарок", ((TextView) list[0].getChildAt(1).findViewById(R.id.promo_title)).getText().toString());

        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) list[0].getParent();
        long now = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 600, 0));
        assertTrue(swipe.isRefreshing());
        // The spinner's animation calls the listener when it is drawn, which Robolectric does not do.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return !swipe.isRefreshing() && list[0].getVisibility() == View.VISIBLE && list[0].getCount() == 3;
            }
        });
    }
}
