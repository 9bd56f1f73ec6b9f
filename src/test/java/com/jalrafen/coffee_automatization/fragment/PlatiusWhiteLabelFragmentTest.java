package com.jalrafen.coffee_automatization.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.AppTestRunner;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.TestApp;
import com.jalrafen.coffee_automatization.Waits;
import com.jalrafen.coffee_automatization.activity.MainActivity;
import com.jalrafen.coffee_automatization.activity.PinCodeActivity;
import com.jalrafen.coffee_automatization.cache.ModulesData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class PlatiusWhiteLabelFragmentTest {

    @Test
    public void smsCodeAuthorisesAndTheCodeIsKeptUntilItExpires() throws Exception {
        final MainActivity main = TestApp.main(null);
        TestApp.open(main, R.id.main_nav_platius);
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return main.findViewById(R.id.snackbar_action) != null;
            }
        });
        assertEquals("Вы не авторизованы", ((TextView) main.findViewById(R.id.snackbar_text)).getText().toString());
        main.findViewById(R.id.snackbar_action).performClick();
        Intent request = TestApp.next(main);
        PinCodeActivity pin = Robolectric.buildActivity(PinCodeActivity.class, request).setup().get();
        ((EditText) pin.findViewById(R.id.pin_code_edit_text)).setText("1234");
        pin.findViewById(R.id.pin_code_button).performClick();
        shadowOf(main).receiveResult(request, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        final TextView code = (TextView) main.findViewById(R.id.code_text);
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return code.length() > 0;
            }
        });
        assertTrue(code.getText().toString().startsWith("2718 "));

        // Pulling to refresh shows the kept code at once; once it has expired the server is asked.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_layout);
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(swipe, "mListener");
        swipe.setRefreshing(true);
        refresh.onRefresh();
        assertFalse(swipe.isRefreshing());
        ModulesData.setModuleInfo(15, "timestamp", "timestamp", "0", main);
        swipe.setRefreshing(true);
        refresh.onRefresh();
        assertTrue(swipe.isRefreshing());
    }
}
