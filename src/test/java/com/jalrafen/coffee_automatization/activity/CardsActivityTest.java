package com.jalrafen.coffee_automatization.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrafen.alfabankpayment.PaymentManager;
import com.jalrafen.alfabankpayment.activity.PaymentActivity;
import com.jalrafen.coffee_automatization.AppTestRunner;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.TestApp;
import com.jalrafen.coffee_automatization.Waits;
import com.jalrafen.coffee_automatization.cache.UserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class CardsActivityTest {

    private Context context;
    private CardsActivity cards;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestApp.launch(null);
        context = TestApp.context();
        UserData.setUserName(context, "Анна");
        UserData.setUserPhone(context, "+7 999 000-11-22");
        cards = Robolectric.buildActivity(CardsActivity.class).setup().get();
        list = (ListView) cards.findViewById(R.id.listView);
    }

    private void tapRow(int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private void waitForToast(final int text) throws Exception {
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return context.getString(text).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private void addCard() throws Exception {
        tapRow(list.getAdapter().getCount() - 1);
        TestApp.passBankPage(cards);
        waitForToast(R.string.card_bind_success);
    }

    @Test
    public void bindsACardOnTheBankPage() throws Exception {
        addCard();

        assertEquals(2, list.getAdapter().getCount());
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.itemText);
        assertTrue(row.getText().toString().endsWith("...1111"));
        assertEquals(1, PaymentManager.getCards(context).size());
    }

    @Test
    public void backingOutOfTheBankPageOrARefusalKeepsNoCard() throws Exception {
        tapRow(0);
        PaymentActivity page = Robolectric.buildActivity(PaymentActivity.class, TestApp.next(cards)).setup().get();
        page.onBackPressed();
        shadowOf(cards).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        waitForToast(R.string.card_bind_error);

        ShadowToast.reset();
        UserData.setClientID(context, "");
        tapRow(0);
        waitForToast(R.string.card_bind_error);
        assertNull(shadowOf(cards).getNextStartedActivity());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, PaymentManager.getCards(context).size());
    }

    @Test
    public void removesACardAfterConfirmation() throws Exception {
        addCard();
        tapRow(0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().startsWith(context.getString(R.string.areYouSureCancelCard)));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(R.string.card_unbind_success);

        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, PaymentManager.getCards(context).size());
    }

    @Test
    public void addingACardWithoutANameAsksForItFirst() throws Exception {
        UserData.setUserName(context, "");
        tapRow(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.needName), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cards).getNextStartedActivity());

        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ((DialogFragment) cards
                .getSupportFragmentManager().findFragmentByTag("UserInfoDialogFragment")).getDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("Анна");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(TestApp.next(cards).getStringExtra("form_url"));
    }
}
