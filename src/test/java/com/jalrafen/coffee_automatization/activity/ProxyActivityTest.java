package com.jalrafen.coffee_automatization.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.jalrafen.coffee_automatization.AppTestRunner;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.TestApp;
import com.jalrafen.coffee_automatization.cache.LoadedData;
import com.jalrafen.coffee_automatization.cache.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class ProxyActivityTest {

    @Test
    public void chosenCompanyIsLoadedOnRestart() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        TestApp.chosen("1", null);
        UserData.setShopId(c, "v1");
        Intent next = TestApp.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(ProxyActivity.class.getName(), next.getComponent().getClassName());

        ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class, next).setup().get();
        ListView list = (ListView) proxy.findViewById(R.id.list_view_shops);
        assertTrue(TestApp.texts(list).containsAll(Arrays.asList("Candy Coffee", "Сладкий бар")));
        list.performItemClick(list.getChildAt(1), 1, 1);
        next = TestApp.next(proxy);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());

        next = TestApp.next(Robolectric.buildActivity(SplashActivity.class, next).setup().get());
        assertEquals(ChooseVenueActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Десерты", LoadedData.getMenu(c).getMenu().get(0).getInfo().getTitle());
        assertEquals(2, LoadedData.getVenues(c).size());
    }
}
