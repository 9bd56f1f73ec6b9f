package com.jalrafen.coffee_automatization.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.CheckBox;
import android.widget.ListView;

import com.jalrafen.coffee_automatization.AppTestRunner;
import com.jalrafen.coffee_automatization.OrderScreen;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.TestApp;
import com.jalrafen.coffee_automatization.Waits;
import com.jalrafen.coffee_automatization.cache.OrderData;
import com.jalrafen.coffee_automatization.cache.PaymentTypesData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.model.SettingsMenuItem;
import com.paypal.android.sdk.payments.PayPalAuthorization;
import com.paypal.android.sdk.payments.PayPalFuturePaymentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class PayPalTest {

    private Context context;
    private Intent main;
    private OrderActivity order;
    private Intent paypal;

    /** Basket with an espresso, venue chosen, rules accepted, submit with no payment chosen. */
    @Before
    public void setUp() throws Exception {
        main = TestApp.launch(null);
        context = TestApp.context();
        UserData.setUserName(context, "Анна");
        UserData.setUserPhone(context, "+7 999 000-11-22");
        OrderData.setCurrentOrder(context, TestApp.basket("p1"));
        order = Robolectric.buildActivity(OrderActivity.class).setup().get();
        OrderScreen.chooseVenue(order, 0);
        ((CheckBox) order.findViewById(R.id.licenceCheckBox)).setChecked(true);
        order.findViewById(R.id.continueButton).performClick();
        paypal = TestApp.next(order);
        assertEquals(PayPalFuturePaymentActivity.class.getName(), paypal.getComponent().getClassName());
    }

    @Test
    public void linksPaysWithAndUnlinksPayPal() throws Exception {
        Parcel parcel = Parcel.obtain();
        parcel.writeString("live");
        parcel.writeString("EC-8F2A61");
        parcel.writeString("https://uri.paypal.com/services/payments/futurepayments");
        parcel.setDataPosition(0);
        Intent result = new Intent().putExtra(PayPalFuturePaymentActivity.EXTRA_RESULT_AUTHORIZATION,
                (PayPalAuthorization) PayPalAuthorization.CREATOR.createFromParcel(parcel));
        shadowOf(order).receiveResult(paypal, Activity.RESULT_OK, result);
        assertEquals(HistoryOrderActivity.class.getName(), TestApp.next(order).getComponent().getClassName());
        assertEquals(PaymentTypesData.PAYPAL_TYPE, PaymentTypesData.getPayment(context));

        MainActivity settings = Robolectric.buildActivity(MainActivity.class, main.putExtra("fragment", 4)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = (ListView) settings.findViewById(R.id.listView);
        int unbind = indexOf(list, context.getString(R.string.paypalUnbind));
        list.performItemClick(list.getAdapter().getView(unbind, null, list), unbind, unbind);
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return context.getString(R.string.paypalAccountUnbinded).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(PaymentTypesData.getHavePayPal(context));
        assertEquals(-1, indexOf(list, context.getString(R.string.paypalUnbind)));
    }

    @Test
    public void aCancelledPayPalScreenLinksNothing() throws Exception {
        shadowOf(order).receiveResult(paypal, Activity.RESULT_CANCELED, null);
        assertEquals(context.getString(R.string.paypalCanceled), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(order).getNextStartedActivity());
        assertFalse(PaymentTypesData.getHavePayPal(context));
        assertTrue(PaymentTypesData.getPayment(context) < 0);
    }

    private static int indexOf(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof SettingsMenuItem && title.equals(((SettingsMenuItem) item).getTitle())) {
                return i;
            }
        }
        return -1;
    }
}
