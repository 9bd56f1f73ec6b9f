package com.jalrafen.coffee_automatization.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.jalrafen.coffee_automatization.AppTestRunner;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.TestApp;
import com.jalrafen.coffee_automatization.Waits;
import com.jalrafen.coffee_automatization.cache.LoadedData;
import com.jalrafen.coffee_automatization.cache.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class CityChooseActivityTest {

    @Test
    public void firstLaunchAsksForTheCityThatThenPicksTheVenues() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        Intent next = TestApp.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(CityChooseActivity.class.getName(), next.getComponent().getClassName());

        CityChooseActivity cities = Robolectric.buildActivity(CityChooseActivity.class, next).setup().get();
        final RecyclerView list = (RecyclerView) cities.findViewById(R.id.cities_recycler_view);
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return list.getChildCount() == 2;
            }
        });
        assertEquals(Arrays.asList("Москва", "Санкт-Петербург"), TestApp.texts(list));
        list.getChildAt(1).performClick();
        next = TestApp.next(cities);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());

        next = TestApp.next(Robolectric.buildActivity(SplashActivity.class, next).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, LoadedData.getVenues(c).size());
        assertEquals("Candy Coffee на Невском", UserData.getVenueTitle(c));
    }
}
