package com.jalrafen.coffee_automatization.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.jalrafen.coffee_automatization.AppTestRunner;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.TestApp;
import com.jalrafen.coffee_automatization.Waits;
import com.jalrafen.coffee_automatization.cache.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class ChooseVenueActivityTest {

    @Test
    public void venuePickedAtStartupIsKept() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        TestApp.chosen("1", "sweetbar");
        Intent next = TestApp.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(ChooseVenueActivity.class.getName(), next.getComponent().getClassName());

        ChooseVenueActivity choose = Robolectric.buildActivity(ChooseVenueActivity.class, next).setup().get();
        final ListView list = (ListView) choose.findViewById(R.id.listView);
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return list.getChildCount() == 2;
            }
        });
        assertTrue(TestApp.texts(list).contains("Сладкий бар на Покровке"));
        assertTrue(TestApp.texts(list.getChildAt(1)).contains("Сладкий бар на Пятницкой"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        next = TestApp.next(choose);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("v5", UserData.getShopId(c));

        next = TestApp.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
