package com.jalrafen.coffee_automatization.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.AppTestRunner;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.TestApp;
import com.jalrafen.coffee_automatization.Waits;
import com.jalrafen.coffee_automatization.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class PromoCodeFragmentTest {

    private MainActivity main;

    @Test
    public void validCodesJoinTheHistoryAndAnUnknownOneShowsTheServerMessage() throws Exception {
        main = TestApp.restart();
        TestApp.open(main, R.id.main_nav_promocode);
        enter("WELCOME", "Промокод активирован: Скидка 15% на следующий заказ", 1);
        enter("bonus100", "Промокод активирован: 100 ₽ на бонусный счёт", 2);
        ListView list = (ListView) main.findViewById(R.id.promos_listview);
        assertEquals("WELCOME", ((TextView) list.getChildAt(1).findViewById(R.id.promo_title)).getText().toString());
        assertEquals("100 ₽ на бонусный счёт", ((TextView) list.getChildAt(2).findViewById(R.id.promo_description)).getText().toString());
        enter("NOPE", "Промокод не найден", 2);
        assertEquals("NOPE", ((EditText) main.findViewById(R.id.promocode)).getText().toString());
    }

    private void enter(String code, final String message, final int codes) throws Exception {
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                View list = main.findViewById(R.id.promos_listview);
                return list != null && list.getVisibility() == View.VISIBLE;
            }
        });
        ((EditText) main.findViewById(R.id.promocode)).setText(code);
        main.findViewById(R.id.price_button).performClick();
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                ListView list = (ListView) main.findViewById(R.id.promos_listview);
                return message.equals(ShadowToast.getTextOfLatestToast()) && list.getVisibility() == View.VISIBLE
                        && list.getCount() == codes + 1;
            }
        });
    }
}
