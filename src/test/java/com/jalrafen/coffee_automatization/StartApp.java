package com.jalrafen.coffee_automatization;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The program's start (README): SplashActivity against the backend stand-in, followed through the
 * screens it opens until one waits for the user, whose text is printed. Run it with
 * `mvn -q test -Dtest=StartApp`; it is not part of the test suite.
 */
@RunWith(AppTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (true) {
            Intent next;
            try {
                next = TestApp.next(activity);
            } catch (AssertionError waiting) {
                break;
            }
            Class<?> type = Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(type.asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
