package com.jalrafen.coffee_automatization.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.AppTestRunner;
import com.jalrafen.coffee_automatization.MainScreen;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.Waits;
import com.jalrafen.coffee_automatization.activity.MainActivity;
import com.jalrafen.coffee_automatization.cache.LoadedData;
import com.jalrafen.coffee_automatization.model.Category;
import com.jalrafen.coffee_automatization.model.Info;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MenuSlidePagerFragmentTest {

    @Test
    public void tabsListWhatTheVenueSells() throws Exception {
        MainActivity main = MainScreen.open("v2");
        TabLayout tabs = (TabLayout) main.findViewById(R.id.test_tablayout);
        assertEquals(4, tabs.getTabCount());
        tabs.getTabAt(1).select();
        assertEquals("Кофе", tabs.getTabAt(1).getText().toString());
        // the latte is not sold on Arbat
        assertEquals("[Эспрессо, Капучино, Раф ванильный]",
                MainScreen.titles(MainScreen.page(main), R.id.fragment_page_list).toString());
    }

    @Test
    public void pullToRefreshReloadsTheMenu() throws Exception {
        final MainActivity main = MainScreen.open("v1");
        LoadedData.setMenu(main, "");
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) MainScreen.page(main).getView().findViewById(R.id.fragment_page_swipe);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return !swipe.isRefreshing();
            }
        });
        assertEquals("Меню обновлено", ((TextView) main.findViewById(R.id.snackbar_text)).getText().toString());
        assertEquals(4, LoadedData.getMenu(main).getMenu().size());
    }

    @Test
    public void categoryWithoutItemsIsLoaded() throws Exception {
        MainActivity main = MainScreen.open("v1");
        Category bakery = new Category();
        bakery.info = new Info();
        bakery.info.id = "30";
        MenuPageFragment page = MenuPageFragment.newInstance(bakery);
        main.beginFragmentManagerTransaction(page, true);
        assertEquals("[Круассан, Маффин шоколадный, Чизкейк Нью-Йорк]",
                MainScreen.titles(page, R.id.fragment_page_list).toString());
    }
}
