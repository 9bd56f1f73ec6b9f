package com.jalrafen.coffee_automatization.fragment;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.AppTestRunner;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.TestApp;
import com.jalrafen.coffee_automatization.Waits;
import com.jalrafen.coffee_automatization.activity.MainActivity;
import com.jalrafen.coffee_automatization.fragment.dialog.NewsDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(AppTestRunner.class)
public class NewsFragmentTest {

    @Test
    public void newsPopUpOnceASessionAndListInTheNewsTab() throws Exception {
        MainActivity main = TestApp.restart();
        Dialog dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(NewsDialogFragment.TAG)).getDialog();
        TextView index = (TextView) dialog.findViewById(R.id.textViewPageIndex);
        assertEquals("1 из 2", index.getText().toString());
        ((ViewPager) dialog.findViewById(R.id.news_view_pager)).setCurrentItem(1);
        assertEquals("2 из 2", index.getText().toString());
        dialog.findViewById(R.id.button).performClick();

        final MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(again.getSupportFragmentManager().findFragmentByTag(NewsDialogFragment.TAG));
        TestApp.open(again, R.id.main_nav_news);
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                ListView list = (ListView) again.findViewById(R.id.promos_listview);
                return list != null && list.getChildCount() == 2;
            }
        });
        ListView list = (ListView) again.findViewById(R.id.promos_listview);
        assertEquals("Осеннее меню", ((TextView) list.getChildAt(0).findViewById(R.id.promo_title)).getText().toString());
        assertEquals("Двойные баллы по понедельникам", ((TextView) list.getChildAt(1).findViewById(R.id.promo_title)).getText().toString());
    }
}
