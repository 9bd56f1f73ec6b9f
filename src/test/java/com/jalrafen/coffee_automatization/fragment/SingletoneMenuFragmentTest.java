package com.jalrafen.coffee_automatization.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.AppTestRunner;
import com.jalrafen.coffee_automatization.MainScreen;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.MainActivity;
import com.jalrafen.coffee_automatization.activity.OrderActivity;
import com.jalrafen.coffee_automatization.activity.ProductActivity;
import com.jalrafen.coffee_automatization.model.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SingletoneMenuFragmentTest {

    @Test
    public void oneListWithBasketBar() throws Exception {
        MainActivity main = MainScreen.open("v2");
        SingletoneMenuFragment menu = new SingletoneMenuFragment();
        main.beginFragmentManagerTransaction(menu, false);
        assertEquals("[Американо по абонементу, Эспрессо, Капучино, Раф ванильный, Чай чёрный, Чай зелёный с жасмином, "
                + "Круассан, Маффин шоколадный, Чизкейк Нью-Йорк]",
                MainScreen.titles(menu, R.id.singletone_menu_recyclerview).toString());
        TextView basket = (TextView) menu.getView().findViewById(R.id.price_and_number);
        RecyclerView list = (RecyclerView) menu.getView().findViewById(R.id.singletone_menu_recyclerview);

        list.getChildAt(1).findViewById(R.id.price_button).performClick();
        list.getChildAt(1).findViewById(R.id.price_button).performClick();
        list.getChildAt(6).findViewById(R.id.price_button).performClick();
        assertEquals("В корзине: 3 шт. на 380 ₽", basket.getText().toString());
        assertEquals("3", ((TextView) menu.getView().findViewById(R.id.points)).getText().toString());

        list.getChildAt(2).performClick();
        Intent product = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("10", product.getStringExtra("CATEGORY_ID"));
        assertEquals("Капучино", ((Product) product.getParcelableExtra("PRODUCT_FROM_MENU")).getTitle());

        menu.getView().findViewById(R.id.points_layout).performClick();
        assertEquals(OrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
