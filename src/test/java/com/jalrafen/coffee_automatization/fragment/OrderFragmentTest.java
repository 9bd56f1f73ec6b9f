package com.jalrafen.coffee_automatization.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.AppTestRunner;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.TestApp;
import com.jalrafen.coffee_automatization.Waits;
import com.jalrafen.coffee_automatization.activity.AllVenuesActivity;
import com.jalrafen.coffee_automatization.activity.DeliveryAddressActivity;
import com.jalrafen.coffee_automatization.activity.MenuActivity;
import com.jalrafen.coffee_automatization.activity.OrderActivity;
import com.jalrafen.coffee_automatization.activity.ProductActivity;
import com.jalrafen.coffee_automatization.activity.UserAddressActivity;
import com.jalrafen.coffee_automatization.cache.OrderData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.model.Address;
import com.jalrafen.coffee_automatization.model.Coordinates;
import com.jalrafen.coffee_automatization.model.CustomFieldsInAddress;
import com.jalrafen.coffee_automatization.model.Street;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class OrderFragmentTest {

    private Context context;
    private ActivityController<OrderActivity> controller;
    private OrderActivity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.chosen("1", "candycoff");
        TestApp.launch(null);
        context = TestApp.context();
        OrderData.setCurrentOrder(context, TestApp.basket("p9", "p6"));
        controller = Robolectric.buildActivity(OrderActivity.class).setup();
        activity = controller.get();
        validated();
    }

    private void validated() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        final View progress = activity.findViewById(R.id.progressBar);
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return progress.getVisibility() == View.GONE;
            }
        });
    }

    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        click(activity.findViewById(id));
    }

    private void chooseVenueInList(int position) throws Exception {
        click(R.id.shopLayout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((ListView) dialog.findViewById(R.id.listView)).performItemClick(null, position, position);
        validated();
    }

    private View row(int position) {
        return ((ListView) activity.findViewById(R.id.listViewOrder)).getChildAt(position);
    }

    private int rows() {
        return ((ListView) activity.findViewById(R.id.listViewOrder)).getAdapter().getCount();
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(activity.findViewById(R.id.container), id);
    }

    @Test
    public void basketEditsRevalidate() throws Exception {
        chooseVenueInList(0);
        assertEquals(2, rows());
        assertEquals("390 ₽", text(R.id.totalSumLabel));

        row(0).findViewById(R.id.order_element_price_list).performClick();
        row(0).findViewById(R.id.button_plus).performClick();
        row(0).findViewById(R.id.button_plus).performClick();
        assertEquals("x3", text(row(0), R.id.order_element_quantity));
        row(0).findViewById(R.id.order_element_price_list).performClick();
        validated();
        assertEquals(3, rows());
        assertEquals("850", text(R.id.totalSumLabel));
        assertEquals("620 ₽*", text(R.id.promoPrice));
        assertTrue(text(R.id.message).contains("Круассан в подарок"));

        row(1).findViewById(R.id.order_element_price_list).performClick();
        row(1).findViewById(R.id.button_minus).performClick();
        validated();
        assertEquals(1, rows());
        assertEquals("690", text(R.id.totalSumLabel));
        assertEquals("460 ₽*", text(R.id.promoPrice));

        row(0).performClick();
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(3, product.getIntExtra("PRODUCT_FROM_ORDER_QUA", 0));
        ProductActivity page = Robolectric.buildActivity(ProductActivity.class, product).setup().get();
        assertEquals("Чизкейк Нью-Йорк", ((TextView) page.findViewById(R.id.title)).getText().toString());
        click(R.id.plusButton);
        assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deliveryTypeAndPickupVenue() throws Exception {
        TextView venue = (TextView) activity.findViewById(R.id.venueTitle);
        assertEquals("", venue.getText().toString());
        assertEquals("Выберите заведение", venue.getHint().toString());

        click(R.id.shopLayout);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllVenuesActivity.class.getName(), map.getComponent().getClassName());
        shadowOf(activity).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("selected_venue", 1));
        validated();
        assertEquals("Candy Coffee на Арбате", venue.getText().toString());
        assertEquals("", text(R.id.message));

        click(R.id.in_cafe);
        validated();
        chooseVenueInList(0);
        assertEquals("Candy Coffee на Тверской", venue.getText().toString());

        click(R.id.delivery);
        validated();
        assertEquals("", venue.getText().toString());
        assertEquals("Укажите адрес", venue.getHint().toString());
        click(R.id.shopLayout);
        assertEquals(DeliveryAddressActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void timeBySlotsOrDateAndTime() throws Exception {
        Spinner slots = (Spinner) activity.findViewById(R.id.clockTitle);
        slots.setSelection(2);
        validated();
        assertEquals("Через 30 минут", slots.getSelectedItem().toString());
        assertEquals(3, UserData.getSlot(0, context));

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        String day = new SimpleDateFormat("dd MMM, ").format(tomorrow.getTime());
        click(R.id.in_cafe);
        validated();
        slots.setSelection(0);
        pickDate(tomorrow);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 30);
        click(time.getButton(DialogInterface.BUTTON_POSITIVE));
        validated();
        assertEquals(day + "10:30", slots.getSelectedItem().toString());

        click(R.id.delivery);
        validated();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.deliveryTitle).getVisibility());
        click(R.id.deliveryTitle);
        pickDate(tomorrow);
        AlertDialog slot = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) shadowOf(slot).getView()).setValue(1);
        click(slot.getButton(DialogInterface.BUTTON_POSITIVE));
        validated();
        assertEquals(day + "12:00–14:00", text(R.id.deliveryTitle));
    }

    private void pickDate(Calendar date) {
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void deliveryAddressWithStreetSuggestions() throws Exception {
        click(R.id.delivery);
        validated();
        click(R.id.shopLayout);
        DeliveryAddressActivity address = Robolectric.buildActivity(DeliveryAddressActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, address.findViewById(R.id.flat_container).getVisibility());
        LinearLayout custom = (LinearLayout) address.findViewById(R.id.custom_container);
        assertEquals(4, custom.getChildCount());
        click(address.findViewById(R.id.continueButton));
        assertEquals("Заполните поля: Улица, Дом", ShadowToast.getTextOfLatestToast());

        final AutoCompleteTextView street = (AutoCompleteTextView) address.findViewById(R.id.street);
        street.setText("тверск");
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return street.getAdapter().getCount() == 2;
            }
        });
        street.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        assertEquals("Тверская улица", street.getText().toString());
        ((EditText) address.findViewById(R.id.home)).setText("12");
        ((EditText) custom.getChildAt(0).findViewById(R.id.field)).setText("5");
        click(address.findViewById(R.id.continueButton));
        assertTrue(address.isFinishing());

        controller.pause().resume();
        validated();
        assertEquals("Тверская улица, 12, кв. 5", text(R.id.venueTitle));
        assertEquals("Доставка — 150 ₽, бесплатно от 1000 ₽\n", text(R.id.message));
    }

    @Test
    public void savedAddresses() throws Exception {
        save("Тверская улица", "12");
        save("улица Арбат", "24");
        click(R.id.delivery);
        validated();
        click(R.id.shopLayout);
        ListView saved = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.user_address_dialog_listview);
        saved.performItemClick(null, 1, 1);
        validated();
        assertEquals("улица Арбат, 24", text(R.id.venueTitle));

        ActivityController<UserAddressActivity> addresses = Robolectric.buildActivity(UserAddressActivity.class).setup();
        ListView rows = (ListView) addresses.get().findViewById(R.id.listView);
        assertEquals(2, rows.getAdapter().getCount());
        click(rows.getChildAt(0));
        DeliveryAddressActivity edit = Robolectric.buildActivity(DeliveryAddressActivity.class,
                shadowOf(addresses.get()).getNextStartedActivity()).setup().get();
        EditText home = (EditText) edit.findViewById(R.id.home);
        assertEquals("12", home.getText().toString());
        home.setText("14");
        click(edit.findViewById(R.id.continueButton));
        addresses.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        rows = (ListView) addresses.get().findViewById(R.id.listView);
        assertEquals("Тверская улица, 14", text(rows.getChildAt(1), R.id.user_address_item_address));

        rows.getChildAt(0).performLongClick();
        click(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Тверская улица, 14", UserData.getUserAddresses(context).get(0).toString());
    }

    private void save(String street, String home) {
        UserData.addUserAddress(context, new Street(new Coordinates(),
                new Address("Москва", street, home, new ArrayList<CustomFieldsInAddress>())));
    }
}
