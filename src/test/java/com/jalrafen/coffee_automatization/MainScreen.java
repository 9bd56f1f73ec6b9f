package com.jalrafen.coffee_automatization;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.activity.MainActivity;
import com.jalrafen.coffee_automatization.cache.UserData;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen after Moscow and Candy Coffee were chosen (as CityChooseActivity and
 * ProxyActivity leave them): the splash loads everything from the stand-in and opens it, with
 * the venue the user picked (Moscow has v1 and v2).
 */
public class MainScreen {

    public static MainActivity open(String venueId) throws Exception {
        TestApp.chosen("1", "candycoff");
        Intent next = TestApp.launch(null);
        UserData.setShopId(TestApp.context(), venueId);
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** The product titles a menu list shows. */
    public static List<String> titles(final Fragment page, final int listId) throws Exception {
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return page.getView() != null && ((RecyclerView) page.getView().findViewById(listId)).getChildCount() > 0;
            }
        });
        RecyclerView list = (RecyclerView) page.getView().findViewById(listId);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.product_title)).getText().toString());
        }
        return titles;
    }

    /** The menu page the pager shows. */
    public static Fragment page(MainActivity main) {
        Fragment pager = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        for (Fragment page : pager.getChildFragmentManager().getFragments()) {
            if (page.getUserVisibleHint()) {
                return page;
            }
        }
        return null;
    }
}
