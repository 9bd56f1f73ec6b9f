package com.jalrafen.coffee_automatization.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.AppTestRunner;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.TestApp;
import com.jalrafen.coffee_automatization.Waits;
import com.jalrafen.coffee_automatization.cache.LoadedData;
import com.jalrafen.coffee_automatization.cache.OrderData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.model.Category;
import com.jalrafen.coffee_automatization.model.CurrentOrder;
import com.jalrafen.coffee_automatization.model.CurrentOrderItem;
import com.jalrafen.coffee_automatization.model.Menu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class HistoryOrderActivityTest {

    private Context context;
    private String number;
    private Intent opened;
    private HistoryOrderActivity order;

    /** A cappuccino (400 ml, vanilla syrup) placed at the stand-in, opened from the history list. */
    @Before
    public void setUp() throws Exception {
        Intent history = TestApp.launch(null).putExtra("fragment", 2);
        context = TestApp.context();
        UserData.setUserName(context, "Анна");
        UserData.setUserPhone(context, "+7 999 000-11-22");
        CurrentOrder basket = TestApp.basket("p2");
        CurrentOrderItem cappuccino = basket.getItems().get(0);
        cappuccino.getGroupModifiers().get(0).setSelectedChoice(1);
        cappuccino.getSingleModifiers().get(0).setCount(1);
        number = TestApp.placeOrder(basket).getString("number");

        MainActivity main = Robolectric.buildActivity(MainActivity.class, history).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.listView);
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        opened = TestApp.next(main);
        order = Robolectric.buildActivity(HistoryOrderActivity.class, opened).setup().get();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void waitForToast(final String text) throws Exception {
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void showsTheOrder() throws Exception {
        assertEquals("#" + number, text(order.getWindow().getDecorView(), R.id.orderNumber));
        assertEquals(context.getString(R.string.new_order), text(order.getWindow().getDecorView(), R.id.orderStatus));
        ListView items = (ListView) order.findViewById(R.id.listViewOrder);
        View row = items.getAdapter().getView(0, null, items);
        assertEquals("Капучино", text(row, R.id.order_history_item_title));
        assertEquals("Сироп ванильный x1, 400 мл, Обычное", text(row, R.id.order_history_item_modifiers));
        assertEquals("250 ₽", text(order.getWindow().getDecorView(), R.id.totalSumLabel));
        assertEquals(LoadedData.getVenues(context).get(0).getAddress(), text(order.getWindow().getDecorView(), R.id.venueTitle));
        assertEquals(context.getString(R.string.notPayed), text(order.getWindow().getDecorView(), R.id.textViewPayment));

        order.findViewById(R.id.phoneLayout).performClick();
        Intent call = shadowOf(order).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + LoadedData.getVenues(context).get(0).getCalledPhone(), call.getDataString());
    }

    @Test
    public void cancelsANewOrder() throws Exception {
        order.findViewById(R.id.cancelButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.firstLayout).performClick();
        waitForToast(context.getString(R.string.orderCanceled));

        assertEquals(context.getString(R.string.order_canceled_client), text(order.getWindow().getDecorView(), R.id.orderStatus));
        assertEquals(View.GONE, order.findViewById(R.id.cancelButton).getVisibility());
    }

    @Test
    public void aTypedReasonForAnOrderCancelledMeanwhileShowsTheRefusal() throws Exception {
        order.findViewById(R.id.cancelButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.firstLayout).performClick();
        waitForToast(context.getString(R.string.orderCanceled));

        HistoryOrderActivity stale = Robolectric.buildActivity(HistoryOrderActivity.class, opened).setup().get();
        stale.findViewById(R.id.cancelButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.fourthLayout).performClick();
        ((EditText) dialog.findViewById(R.id.reasonTextView)).setText("Передумал");
        dialog.findViewById(R.id.cancelDialogButton).performClick();
        waitForToast("Заказ уже отменён");
        assertEquals(View.VISIBLE, stale.findViewById(R.id.cancelButton).getVisibility());
    }

    @Test
    public void repeatsTheOrderFromTodaysMenu() throws Exception {
        shadowOf(order).clickMenuItem(R.id.action_repeat);
        Intent next = TestApp.next(order);
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());

        OrderActivity basket = Robolectric.buildActivity(OrderActivity.class, next).setup().get();
        ListView items = (ListView) basket.findViewById(R.id.listViewOrder);
        assertEquals(1, items.getAdapter().getCount());
        View row = items.getAdapter().getView(0, null, items);
        assertEquals("Капучино", text(row, R.id.order_element_title));
        String modifiers = text(row, R.id.order_element_modifiers);
        assertTrue(modifiers, modifiers.contains("Сироп ванильный") && modifiers.contains("400 мл"));
    }

    @Test
    public void anItemNoLongerOnTheMenuCannotBeRepeated() throws Exception {
        Menu menu = LoadedData.getMenu(context);
        for (Category category : menu.getMenu()) {
            category.getItems().remove(CurrentOrder.findProduct("p2", menu.getMenu()));
        }
        LoadedData.setMenu(context, LoganSquare.serialize(menu));

        OrderData.setCurrentOrder(context, TestApp.basket("p7"));
        shadowOf(order).clickMenuItem(R.id.action_repeat);
        assertEquals(context.getString(R.string.impossibleToRepeatOrder), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(order).getNextStartedActivity());
        assertEquals("p7", OrderData.getCurrentOrder(context).getItems().get(0).getItemID());
    }
}
