package com.jalrafen.coffee_automatization.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.AppTestRunner;
import com.jalrafen.coffee_automatization.MainScreen;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.Waits;
import com.jalrafen.coffee_automatization.activity.MainActivity;
import com.jalrafen.coffee_automatization.activity.MenuActivity;
import com.jalrafen.coffee_automatization.cache.GiftsData;
import com.jalrafen.coffee_automatization.cache.LoadedData;
import com.jalrafen.coffee_automatization.cache.OrderData;
import com.jalrafen.coffee_automatization.model.CurrentOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MenuPageFragmentTest {

    @Test
    public void searchListsMatchesAndOpensTheTappedOne() throws Exception {
        MainActivity main = MainScreen.open("v1");
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("чай", false);
        Cursor found = search.getSuggestionsAdapter().getCursor();
        assertEquals(2, found.getCount());
        found.moveToPosition(1);
        assertEquals("Чай зелёный с жасмином", found.getString(found.getColumnIndex("TITLE")));
        AutoCompleteTextView text = (AutoCompleteTextView) search.findViewById(R.id.search_src_text);
        text.getOnItemClickListener().onItemClick(null, null, 1, 1);
        shadowOf(getMainLooper()).idle();
        assertEquals("Чай зелёный с жасмином", ((TextView) main.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void priceOnARowAddsToTheBasket() throws Exception {
        MainActivity main = MainScreen.open("v1");
        ((TabLayout) main.findViewById(R.id.test_tablayout)).getTabAt(3).select();
        MainScreen.titles(MainScreen.page(main), R.id.fragment_page_list);
        RecyclerView list = (RecyclerView) MainScreen.page(main).getView().findViewById(R.id.fragment_page_list);
        list.getChildAt(0).findViewById(R.id.price_button).performClick();
        list.getChildAt(0).findViewById(R.id.price_button).performClick();
        list.getChildAt(1).findViewById(R.id.price_button).performClick();
        CurrentOrder order = OrderData.getCurrentOrder(main);
        assertEquals(3, order.getCount());
        assertEquals(420, order.getFullPrice("v1"), 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.floating_action_button).getVisibility());
    }

    @Test
    public void giftBeyondThePointsLeftIsRefused() throws Exception {
        final MainActivity main = MainScreen.open("v1");
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return LoadedData.getGifts(main) != null;
            }
        });
        GiftsData.setGiftsBalance(main, 100);
        Intent intent = new Intent(main, MenuActivity.class)
                .putExtra("gifts", true)
                .putParcelableArrayListExtra("GIFTS_ARG", new ArrayList<>(LoadedData.getGifts(main)));
        MenuActivity gifts = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
        Fragment page = gifts.getSupportFragmentManager().getFragments().get(0);
        assertEquals("[Американо за баллы, Капучино за баллы]", MainScreen.titles(page, R.id.fragment_page_list).toString());
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.fragment_page_list);
        list.getChildAt(0).findViewById(R.id.price_button).performClick();
        assertEquals("Доступно баллов: 50", ((TextView) page.getView().findViewById(R.id.fragment_page_bonus)).getText().toString());
        list.getChildAt(1).findViewById(R.id.price_button).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Недостаточно баллов", ((TextView) gifts.findViewById(R.id.snackbar_text)).getText().toString());
        assertEquals(1, OrderData.getCurrentOrder(main).getGifts().size());
    }
}
