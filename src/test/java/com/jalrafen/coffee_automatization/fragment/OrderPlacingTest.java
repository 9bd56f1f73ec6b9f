package com.jalrafen.coffee_automatization.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.AppTestRunner;
import com.jalrafen.coffee_automatization.OrderScreen;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.Waits;
import com.jalrafen.coffee_automatization.activity.HistoryOrderActivity;
import com.jalrafen.coffee_automatization.activity.LicenceAgreementActivity;
import com.jalrafen.coffee_automatization.activity.OrderActivity;
import com.jalrafen.coffee_automatization.cache.OrderData;
import com.jalrafen.coffee_automatization.cache.PaymentTypesData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.model.OrderHistory;
import com.jalrafen.coffee_automatization.model.Street;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class OrderPlacingTest {

    @Test
    public void contactInfoIsShownAndSentToTheClientRecord() throws Exception {
        OrderActivity activity = OrderScreen.open("p1", "p5");
        activity.findViewById(R.id.userLayout).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup rows = (ViewGroup) dialog.findViewById(R.id.editText).getParent().getParent();
        ((EditText) rows.getChildAt(0).findViewById(R.id.editText)).setText("Анна");
        ((EditText) rows.getChildAt(1).findViewById(R.id.editText)).setText("+7 916 123-45-67");
        ((EditText) rows.getChildAt(2).findViewById(R.id.editText)).setText("anna@example.com");
        rows.getChildAt(4).performClick();
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        birthday.updateDate(1990, 4, 12);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((Spinner) rows.findViewById(R.id.spinner)).setSelection(2);
        idle();
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("Анна", OrderScreen.text(activity, R.id.userTitle));
        final String id = UserData.getClientID(activity);
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return TestBackend.client(id).contains("anna@example.com");
            }
        });
        String client = TestBackend.client(id);
        assertTrue(client, client.contains("\"name\":\"Анна\"") && client.contains("+7 916 123-45-67"));
        assertTrue(client, client.contains("1990-05-12") && client.contains("Женский"));
    }

    @Test
    public void paymentChooserOffersWhatTheCompanyTakes() throws Exception {
        OrderActivity activity = OrderScreen.open("p1", "p5");
        ListView options = paymentOptions(activity);
        // cash, courier, add a card, link PayPal: no card is bound and PayPal is not linked yet
        assertEquals(4, options.getCount());
        int[] types = {1, 5, 2, 3};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], options.getAdapter().getItemViewType(i));
        }
        shadowOf(options).performItemClick(2);
        idle();
        assertEquals(activity.getString(R.string.needNameAndPhone),
                ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());

        shadowOf(paymentOptions(activity)).performItemClick(1);
        assertEquals(activity.getString(R.string.cash_courier_type), OrderScreen.text(activity, R.id.paymentTitle));
        PaymentTypesData.setHavePayPal(activity, true);
        options = paymentOptions(activity);
        assertEquals(4, options.getAdapter().getItemViewType(3));
        shadowOf(options).performItemClick(3);
        assertEquals(activity.getString(R.string.paypal), OrderScreen.text(activity, R.id.paymentTitle));
        shadowOf(paymentOptions(activity)).performItemClick(0);
        assertEquals(activity.getString(R.string.cash_type), OrderScreen.text(activity, R.id.paymentTitle));
        assertEquals(0, PaymentTypesData.getPayment(activity));
    }

    @Test
    public void acceptingTheLicenceTicksTheBox() throws Exception {
        OrderActivity activity = OrderScreen.open("p1", "p5");
        activity.findViewById(R.id.licenceLayout).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LicenceAgreementActivity.class.getName(), intent.getComponent().getClassName());

        LicenceAgreementActivity licence = Robolectric.buildActivity(LicenceAgreementActivity.class, intent).setup().get();
        licence.findViewById(R.id.buttonAccept).performClick();
        assertTrue(licence.isFinishing());
        shadowOf(activity).receiveResult(intent, shadowOf(licence).getResultCode(), shadowOf(licence).getResultIntent());
        assertTrue(((CheckBox) activity.findViewById(R.id.licenceCheckBox)).isChecked());
        assertFalse(UserData.getConfidencePolicyFlag(activity));
    }

    @Test
    public void serverPriceCheckShowsPromosAndWalletSwitch() throws Exception {
        OrderActivity activity = OrderScreen.open("p4", "p4", "p4", "p4", "p5");
        TextView before = (TextView) activity.findViewById(R.id.totalSumLabel);
        assertEquals("1150", before.getText().toString());
        assertTrue((before.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("1035 ₽*", OrderScreen.text(activity, R.id.promoPrice));
        assertEquals("Скидка 10% от 1000 ₽\n\nКруассан в подарок\n", OrderScreen.text(activity, R.id.message));
        assertEquals("Круассан", row(activity, 2));

        TextView bonus = (TextView) activity.findViewById(R.id.bonus_enabled);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutBonus).getVisibility());
        assertEquals("Можно списать бонусов: 300\n(останется 0)", bonus.getText().toString());
        bonus.performClick();
        assertEquals("735 ₽*", OrderScreen.text(activity, R.id.promoPrice));
    }

    @Test
    public void itemsNotSoldAtTheVenueAreMarkedOrReplaced() throws Exception {
        OrderActivity activity = OrderScreen.open("p3", "p5");
        OrderScreen.chooseVenue(activity, 2);
        OrderScreen.validated(activity);
        assertTrue(OrderScreen.text(activity, R.id.message).contains("«Чай чёрный» нельзя заказать в кофейне «Candy Coffee на Невском»"));
        assertEquals(View.GONE, rowView(activity, 0).findViewById(R.id.order_element_stop).getVisibility());
        assertEquals(View.VISIBLE, rowView(activity, 1).findViewById(R.id.order_element_stop).getVisibility());

        OrderScreen.chooseVenue(activity, 1);
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.descriptionTextView) != null;
            }
        });
        AlertDialog replace = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("«Латте» нет в этой кофейне. Заменить на «Эспрессо»?",
                ((TextView) replace.findViewById(R.id.descriptionTextView)).getText().toString());
        replace.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        OrderScreen.validated(activity);
        assertEquals("Чай чёрный", row(activity, 0));
        assertEquals("Эспрессо", row(activity, 1));
        assertEquals(View.GONE, rowView(activity, 1).findViewById(R.id.order_element_stop).getVisibility());
    }

    @Test
    public void chosenFreeGiftJoinsTheBasket() throws Exception {
        OrderActivity activity = OrderScreen.open("p4", "p4", "p5");
        assertEquals(View.VISIBLE, activity.selectableGiftsLayout.getVisibility());
        assertEquals("1", activity.selectableGiftsAmountTextView.getText().toString());
        activity.selectableGiftsLayout.performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView gifts = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        assertEquals(2, gifts.getAdapter().getItemCount());
        gifts.findViewHolderForAdapterPosition(1).itemView.performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        OrderScreen.validated(activity);

        assertEquals(View.GONE, activity.selectableGiftsLayout.getVisibility());
        assertEquals("Чизкейк Нью-Йорк", row(activity, 2));
        assertEquals("880", OrderScreen.text(activity, R.id.totalSumLabel));
        assertEquals("650 ₽*", OrderScreen.text(activity, R.id.promoPrice));
    }

    @Test
    public void commentAndExtraFieldsGoWithTheOrder() throws Exception {
        Context context = OrderScreen.load("p1", "p5");
        readyToOrder(context);
        OrderActivity activity = OrderScreen.start();
        activity.findViewById(R.id.commentLayout).performClick();
        AlertDialog comment = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) comment.findViewById(R.id.editTextComment)).setText("Без сахара, пожалуйста");
        comment.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Без сахара, пожалуйста", OrderScreen.text(activity, R.id.commentTitle));

        ViewGroup fields = (ViewGroup) activity.findViewById(R.id.settingsLayout);
        View people = fields.findViewWithTag("people_num");
        people.findViewById(R.id.plus_button).performClick();
        String peopleNum = ((TextView) people.findViewById(R.id.count_text_view)).getText().toString();
        ((EditText) fields.findViewWithTag("cash_change").findViewById(R.id.editText)).setText("5000");
        ((EditText) fields.findViewWithTag("order_extra_wishes").findViewById(R.id.editText)).setText("Позвонить в дверь");
        ((CheckBox) fields.findViewById(R.id.checkBox)).setChecked(true);
        fields.findViewById(R.id.confirmation_switch).performClick();

        String order = TestBackend.order(place(activity).getOrderID());
        assertTrue(order, order.contains("\"comment\":\"Без сахара, пожалуйста\""));
        assertTrue(order, order.contains("\"wishes\":\"Позвонить в дверь\"") && order.contains("\"cutlery\":\"1\""));
        assertTrue(order, order.contains("\"people_num\":\"" + peopleNum + "\"") && order.contains("\"cash_change\":\"5000\""));
        assertTrue(order, order.contains("\"confirm_by_sms\":\"1\""));
    }

    @Test
    public void placedOrderOpensItsHistoryAndEmptiesTheBasket() throws Exception {
        Context context = OrderScreen.load("p1", "p5");
        readyToOrder(context);
        OrderActivity activity = OrderScreen.start();
        OrderHistory placed = place(activity);

        assertTrue(activity.isFinishing());
        assertTrue(OrderData.getCurrentOrder(activity).getItems().isEmpty());
        String order = TestBackend.order(placed.getOrderID());
        assertTrue(order, order.contains("Эспрессо") && order.contains("Чай чёрный"));
        HistoryOrderActivity screen = Robolectric.buildActivity(HistoryOrderActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("#" + placed.getNumber(), ((TextView) screen.findViewById(R.id.orderNumber)).getText().toString());
    }

    @Test
    public void placingTellsWhatIsMissing() throws Exception {
        Context context = OrderScreen.load("p1", "p5");
        PaymentTypesData.setPayPalFlag(context, false);
        PaymentTypesData.setCardFlag(context, false);
        OrderActivity activity = OrderScreen.start();
        assertSubmitSays(activity, R.string.needNameAndPhone);
        UserData.setUserName(context, "Анна");
        assertSubmitSays(activity, R.string.needPhone);
        UserData.setUserPhone(context, "+7 916 123-45-67");
        activity.findViewById(R.id.delivery).performClick();
        assertSubmitSays(activity, R.string.addressNotInput);
        UserData.setDeliveryStreet(context, LoganSquare.parse(
                "{\"address\":{\"city\":\"Москва\",\"street\":\"Тверская улица\",\"home\":\"1\"}}", Street.class));
        assertSubmitSays(activity, R.string.timestampNotInput);
        activity.findViewById(R.id.order_ahead).performClick();
        assertSubmitSays(activity, R.string.licenceFailed);
        activity.findViewById(R.id.licenceCheckBox).performClick();
        assertSubmitSays(activity, R.string.paymentNotInput);

        OrderData.clearCurrentOrder(context);
        assertSubmitSays(OrderScreen.start(), R.string.choose_smth);
    }

    private static void readyToOrder(Context context) {
        UserData.setUserName(context, "Анна");
        UserData.setUserPhone(context, "+7 916 123-45-67");
        UserData.setConfidencePolicyFlag(context, false);
        PaymentTypesData.setPayment(context, 0);
    }

    private static OrderHistory place(OrderActivity activity) throws Exception {
        final ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.continueButton).performClick();
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return shadow.peekNextStartedActivity() != null;
            }
        });
        Intent history = shadow.peekNextStartedActivity();
        assertEquals(HistoryOrderActivity.class.getName(), history.getComponent().getClassName());
        return LoganSquare.parse(history.getStringExtra("order"), OrderHistory.class);
    }

    private static void assertSubmitSays(OrderActivity activity, int message) {
        activity.findViewById(R.id.continueButton).performClick();
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private static ListView paymentOptions(OrderActivity activity) {
        activity.findViewById(R.id.paymentLayout).performClick();
        idle();
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
    }

    private static View rowView(OrderActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.listViewOrder);
        return list.getAdapter().getView(position, null, list);
    }

    private static String row(OrderActivity activity, int position) {
        return ((TextView) rowView(activity, position).findViewById(R.id.order_element_title)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
