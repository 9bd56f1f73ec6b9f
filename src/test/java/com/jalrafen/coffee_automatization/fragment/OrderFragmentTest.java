package com.jalrafen.coffee_automatization.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.AppState;
import com.jalrafen.coffee_automatization.AppTestRunner;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.Waits;
import com.jalrafen.coffee_automatization.activity.AllVenuesActivity;
import com.jalrafen.coffee_automatization.activity.DeliveryAddressActivity;
import com.jalrafen.coffee_automatization.activity.MenuActivity;
import com.jalrafen.coffee_automatization.activity.OrderActivity;
import com.jalrafen.coffee_automatization.activity.ProductActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class OrderFragmentTest {

    private Context context;
    private OrderActivity activity;

    @Before
    public void setUp() throws Exception {
        context = AppState.started();
        AppState.addToBasket(context, "p9", "p6");
        activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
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
        assertEquals("850 ₽", text(R.id.totalSumLabel));
        assertTrue(text(R.id.message).contains("Круассан в подарок"));

        row(1).findViewById(R.id.order_element_price_list).performClick();
        row(1).findViewById(R.id.button_minus).performClick();
        validated();
        assertEquals(1, rows());
        assertEquals("690 ₽", text(R.id.totalSumLabel));

        row(0).performClick();
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(3, product.getIntExtra("PRODUCT_FROM_ORDER_QUA", 0));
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
}
