package com.jalrafen.coffee_automatization.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.AppTestRunner;
import com.jalrafen.coffee_automatization.MainScreen;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.Waits;
import com.jalrafen.coffee_automatization.activity.MainActivity;
import com.jalrafen.coffee_automatization.activity.OrderActivity;
import com.jalrafen.coffee_automatization.activity.VenueInformationActivity;
import com.jalrafen.coffee_automatization.cache.OrderData;
import com.jalrafen.coffee_automatization.network.request.RemaindersRequest;
import com.jalrafen.coffee_automatization.util.ChoiceThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ProductFragmentTest {

    @Test
    public void modifiersChangeThePriceAndTheChoiceIsRemembered() throws Exception {
        MainActivity main = MainScreen.open("v1");
        openProduct(main, 1, 1);
        Button price = (Button) main.findViewById(R.id.price_button);
        assertEquals("180 ₽", price.getText().toString());
        ViewGroup modifiers = (ViewGroup) main.findViewById(R.id.modifiers_container);

        modifiers.getChildAt(0).performClick();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.choice_listview);
        shadowOf(choices).performItemClick(1);
        assertEquals("400 мл", ((TextView) modifiers.getChildAt(0)).getText().toString());
        assertEquals("220 ₽", price.getText().toString());

        modifiers.getChildAt(2).performClick();
        Dialog single = ShadowDialog.getLatestDialog();
        ListView rows = (ListView) single.findViewById(R.id.single_modifier_listview);
        shadowOf(rows).populateItems();
        View syrup = rows.getChildAt(0);
        for (int i = 0; i < 4; i++) {
            syrup.findViewById(R.id.plusButton).performClick();
        }
        assertEquals("3", ((Button) syrup.findViewById(R.id.countButton)).getText().toString());
        syrup.findViewById(R.id.minusButton).performClick();
        ((AlertDialog) single).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("280 ₽", price.getText().toString());

        price.performClick();
        assertEquals(280, OrderData.getCurrentOrder(main).getFullPrice("v1"), 0);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof ChoiceThread) {
                thread.join();
            }
        }
        main.onBackPressed();
        shadowOf(getMainLooper()).idle();
        main.findViewById(R.id.floating_action_button).performClick();
        assertEquals(OrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        openProduct(again, 1, 1);
        assertEquals("400 мл", ((TextView) ((ViewGroup) again.findViewById(R.id.modifiers_container)).getChildAt(0)).getText().toString());
        assertEquals("280 ₽", ((Button) again.findViewById(R.id.price_button)).getText().toString());
    }

    @Test
    public void remaindersListVenuesAndOpenOne() throws Exception {
        MainActivity main = MainScreen.open("v1");
        openProduct(main, 3, 0);
        main.findViewById(R.id.remainders_button).performClick();
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView) != null;
            }
        });
        ListView venues = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView);
        shadowOf(venues).populateItems();
        assertEquals(2, venues.getChildCount());
        assertEquals("Candy Coffee на Арбате", ((TextView) venues.getChildAt(1).findViewById(R.id.titleTextView)).getText().toString());
        assertEquals("3", ((TextView) venues.getChildAt(1).findViewById(R.id.textViewDistance)).getText().toString());

        shadowOf(venues).performItemClick(0);
        Intent info = shadowOf(main).getNextStartedActivity();
        VenueInformationActivity venue = Robolectric.buildActivity(VenueInformationActivity.class, info).setup().get();
        assertEquals("Москва, Тверская ул., 12", ((TextView) venue.findViewById(R.id.venueTitle)).getText().toString());
        assertEquals("Пн–Пт 08:00–22:00, Сб–Вс 10:00–22:00", ((TextView) venue.findViewById(R.id.clockTitle)).getText().toString());
        assertEquals("Перерыв: Технический перерыв 15:00–15:15", ((TextView) venue.findViewById(R.id.breakTitle)).getText().toString());
        venue.findViewById(R.id.phoneLayout).performClick();
        Intent dial = shadowOf(venue).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+7 495 000-00-11", dial.getDataString());

        // the product is left while the remainders still load
        Waits.Check answered = Waits.finished(main, RemaindersRequest.class);
        main.findViewById(R.id.remainders_button).performClick();
        main.getSupportFragmentManager().popBackStackImmediate();
        Waits.until(answered);
    }

    private static void openProduct(MainActivity main, int tab, int row) throws Exception {
        ((TabLayout) main.findViewById(R.id.test_tablayout)).getTabAt(tab).select();
        MainScreen.titles(MainScreen.page(main), R.id.fragment_page_list);
        ((RecyclerView) MainScreen.page(main).getView().findViewById(R.id.fragment_page_list)).getChildAt(row).performClick();
        shadowOf(getMainLooper()).idle();
    }
}
