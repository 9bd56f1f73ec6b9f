package com.jalrafen.coffee_automatization.fragment;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrafen.alfabankpayment.activity.PaymentActivity;
import com.jalrafen.coffee_automatization.AppTestRunner;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.Session;
import com.jalrafen.coffee_automatization.Waits;
import com.jalrafen.coffee_automatization.activity.MainActivity;
import com.jalrafen.coffee_automatization.activity.SharedItemsActivity;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.fragment.dialog.PaymentChooseDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class PresentsFragmentTest {

    @Test
    public void aGiftPaidWithANewCardOpensTheSmsWithItsCode() throws Exception {
        final MainActivity main = Session.start();
        final ShadowActivity shadow = shadowOf(main);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        UserData.setUserName(main, "Анна");
        UserData.setUserPhone(main, "+79990000001");
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.main_nav_presents, 0);
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return main.findViewById(R.id.continueButton) != null;
            }
        });
        ((EditText) main.findViewById(R.id.name)).setText("Борис");
        ((EditText) main.findViewById(R.id.phone)).setText("+79161234567");

        main.findViewById(R.id.continueButton).performClick();
        Intent choose = shadow.getNextStartedActivity();
        final SharedItemsActivity items = Robolectric.buildActivity(SharedItemsActivity.class, choose).setup().get();
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                RecyclerView list = (RecyclerView) items.findViewById(R.id.fragment_page_list);
                return list.getAdapter() != null && list.getChildCount() == 2;
            }
        });
        ((RecyclerView) items.findViewById(R.id.fragment_page_list)).getChildAt(1).findViewById(R.id.price_button).performClick();
        shadow.receiveResult(choose, shadowOf(items).getResultCode(), shadowOf(items).getResultIntent());
        assertEquals("Круассан для друга", ((TextView) main.findViewById(R.id.order_element_title)).getText().toString());

        main.findViewById(R.id.payment).performClick();
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return main.getSupportFragmentManager().findFragmentByTag(PaymentChooseDialogFragment.TAG) != null;
            }
        });
        DialogFragment payments = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(PaymentChooseDialogFragment.TAG);
        ListView types = (ListView) payments.getDialog().findViewById(R.id.listView);
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        final Intent[] bind = new Intent[1];
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                bind[0] = shadow.getNextStartedActivity();
                return bind[0] != null;
            }
        });
        PaymentActivity bank = Robolectric.buildActivity(PaymentActivity.class, bind[0]).setup().get();
        WebView page = (WebView) bank.findViewById(com.jalrafen.alfabankpayment.R.id.web_view);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                TestBackend.SERVER.getUrl() + "/bank/done?orderId=" + bind[0].getStringExtra("order_id"));
        shadow.receiveResult(bind[0], shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return ((TextView) main.findViewById(R.id.payment)).getText().toString().contains(" ...");
            }
        });

        main.findViewById(R.id.continueButton).performClick();
        final Intent[] sms = new Intent[1];
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                sms[0] = shadow.getNextStartedActivity();
                return sms[0] != null;
            }
        });
        assertEquals("Подарок оплачен, осталось отправить ссылку", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_SEND, sms[0].getAction());
        String text = sms[0].getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Борис, вам подарок: «Круассан для друга». Покажите код G-"));
    }
}
