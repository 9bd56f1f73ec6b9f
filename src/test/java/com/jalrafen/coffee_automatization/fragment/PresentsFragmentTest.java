package com.jalrafen.coffee_automatization.fragment;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.AppTestRunner;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.TestApp;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class PresentsFragmentTest {

    @Test
    public void aGiftPaidWithANewCardOpensTheSmsWithItsCode() throws Exception {
        final MainActivity main = TestApp.restart();
        final ShadowActivity shadow = shadowOf(main);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        UserData.setUserName(main, "Анна");
        UserData.setUserPhone(main, "+79990000001");
        TestApp.open(main, R.id.main_nav_presents);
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
        TestApp.passBankPage(main);
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return ((TextView) main.findViewById(R.id.payment)).getText().toString().contains(" ...");
            }
        });

        main.findViewById(R.id.continueButton).performClick();
        Intent sms = TestApp.next(main);
        assertEquals("Подарок оплачен, осталось отправить ссылку", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        String text = sms.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Борис, вам подарок: «Круассан для друга». Покажите код G-"));
    }
}
