package com.jalrafen.coffee_automatization.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import backend.TestBackend;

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

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
        ((TabLayout) main.findViewById(R.id.test_tablayout)).getTabAt(1).select();
        Fragment coffee = MainScreen.page(main);
        MainScreen.titles(coffee, R.id.fragment_page_list);
        shadowOf(getMainLooper()).idle();
        LoadedData.setMenu(main, "");
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) coffee.getView().findViewById(R.id.fragment_page_swipe);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        String espresso = TestBackend.rename("p1", "Эспрессо двойной");
        try {
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
            Waits.until(new Waits.Check() {
                @Override
                public boolean done() {
                    return !swipe.isRefreshing();
                }
            });
        } finally {
            TestBackend.rename("p1", espresso);
        }
        assertEquals("Меню обновлено", ((TextView) main.findViewById(R.id.snackbar_text)).getText().toString());
        assertEquals(4, LoadedData.getMenu(main).getMenu().size());
        assertEquals("[Эспрессо двойной, Капучино, Латте, Раф ванильный]", MainScreen.titles(coffee, R.id.fragment_page_list).toString());
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("двойн", false);
        search.setQuery("двойной", false);
        assertEquals(1, search.getSuggestionsAdapter().getCursor().getCount());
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
