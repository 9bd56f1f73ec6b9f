package com.jalrafen.coffee_automatization.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.AppTestRunner;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.TestApp;
import com.jalrafen.coffee_automatization.Waits;
import com.jalrafen.coffee_automatization.activity.MainActivity;
import com.jalrafen.coffee_automatization.activity.SubscriptionBuyActivity;
import com.jalrafen.coffee_automatization.cache.OrderData;
import com.jalrafen.coffee_automatization.cache.PromoData;
import com.jalrafen.coffee_automatization.cache.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class SubscriptionFragmentTest {

    private static void views(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** Taps the price of the subscription americano in the menu. */
    private static void orderSubscriptionCoffee(MainActivity main) {
        List<View> rows = new ArrayList<>();
        views(main.findViewById(R.id.main_container), R.id.product_title, rows);
        for (View title : rows) {
            if (((TextView) title).getText().toString().equals("Американо по абонементу")) {
                ((View) title.getParent().getParent()).findViewById(R.id.price_button).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buyingATariffOpensTheSubscriptionItemsOfTheMenu() throws Exception {
        MainActivity main = TestApp.main(null);
        orderSubscriptionCoffee(main);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SubscriptionBuyActivity.class.getName(), next.getComponent().getClassName());

        final SubscriptionBuyActivity buy = Robolectric.buildActivity(SubscriptionBuyActivity.class, next).setup().get();
        final ListView tariffs = (ListView) buy.findViewById(R.id.tariffsListView);
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return tariffs.getAdapter() != null;
            }
        });
        tariffs.performItemClick(null, 1, 1);
        buy.findViewById(R.id.buyButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Укажите имя и телефон", ((TextView) buy.findViewById(R.id.snackbar_text)).getText().toString());

        DialogFragment userInfo = (DialogFragment) buy.getSupportFragmentManager().findFragmentByTag("UserInfoDialogFragment");
        List<View> fields = new ArrayList<>();
        views(userInfo.getDialog().getWindow().getDecorView(), R.id.editText, fields);
        ((EditText) fields.get(0)).setText("Анна");
        ((EditText) fields.get(1)).setText("+79990001122");
        ((AlertDialog) userInfo.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The chooser offers only card payment; with no card yet, binding one starts the purchase.
        DialogFragment chooser = (DialogFragment) buy.getSupportFragmentManager().findFragmentByTag("PAYMENT_CHOOSE_DIALOG_FRAGMENT_TAG");
        ListView payments = (ListView) chooser.getDialog().findViewById(R.id.listView);
        assertEquals(1, payments.getAdapter().getCount());
        payments.performItemClick(null, 0, 0);
        TestApp.passBankPage(buy);
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return UserData.hasSubscription(buy);
            }
        });
        assertEquals("Абонемент оформлен", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(30, PromoData.getDaysNumber(buy));
        assertEquals(40, PromoData.getCupsNumber(buy));

        orderSubscriptionCoffee(main);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(1, OrderData.getCurrentOrder(main).getItems().size());
    }
}
