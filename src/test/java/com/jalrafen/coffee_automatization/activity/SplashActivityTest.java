package com.jalrafen.coffee_automatization.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.jalrafen.coffee_automatization.AppTestRunner;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.TestApp;
import com.jalrafen.coffee_automatization.Waits;
import com.jalrafen.coffee_automatization.cache.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import backend.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launchOpensTheMenuAndLaterKeepsItWhenOffline() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        TestApp.chosen("1", "candycoff");
        Intent next = TestApp.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("v1", UserData.getShopId(c));
        List<String> menu = Arrays.asList("Кофе", "Чай", "Эспрессо", "Капучино");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(TestApp.texts(main.getWindow().getDecorView()).containsAll(menu));

        TestBackend.SERVER.setDown(true);
        try {
            next = TestApp.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
            main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            assertTrue(TestApp.texts(main.getWindow().getDecorView()).containsAll(menu));
        } finally {
            TestBackend.SERVER.setDown(false);
        }
    }

    @Test
    public void cannotConnectOffersTryAgainAndExit() throws Exception {
        final AlertDialog dialog;
        SplashActivity splash;
        TestBackend.SERVER.setDown(true);
        try {
            ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
            splash = controller.get();
            Waits.until(new Waits.Check() {
                @Override
                public boolean done() {
                    return ShadowAlertDialog.getLatestAlertDialog() != null;
                }
            });
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(splash.getString(R.string.appCannotConnect), shadowOf(dialog).getMessage().toString());
            assertEquals(splash.getString(R.string.exit), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
            controller.pause().resume();
            assertTrue(dialog.isShowing());
        } finally {
            TestBackend.SERVER.setDown(false);
        }
        assertEquals(splash.getString(R.string.tryAgain), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(CityChooseActivity.class.getName(), TestApp.next(splash).getComponent().getClassName());
    }
}
