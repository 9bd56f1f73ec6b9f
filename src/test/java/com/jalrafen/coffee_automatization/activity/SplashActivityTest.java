package com.jalrafen.coffee_automatization.activity;

import android.content.Intent;

import com.jalrafen.coffee_automatization.AppTestRunner;
import com.jalrafen.coffee_automatization.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        Waits.newQueue();
    }

    @Test
    public void firstLaunchAsksForTheCity() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final ShadowActivity shadow = shadowOf(splash);
        final Intent[] next = new Intent[1];
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                next[0] = shadow.getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(CityChooseActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
