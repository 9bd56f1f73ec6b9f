package com.jalrafen.coffee_automatization.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jalrafen.coffee_automatization.AppTestRunner;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.TestApp;
import com.jalrafen.coffee_automatization.Waits;
import com.jalrafen.coffee_automatization.activity.MainActivity;
import com.jalrafen.coffee_automatization.activity.SplashActivity;
import com.jalrafen.coffee_automatization.cache.PromoData;
import com.jalrafen.coffee_automatization.database.OrdersHistoryDataBase;
import com.jalrafen.coffee_automatization.model.OrderHistory;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class NotificationReceiverTest {

    private static int status(Context context, String orderId) {
        for (OrderHistory order : OrdersHistoryDataBase.readHistoryFromDataBase(context)) {
            if (order.getOrderID().equals(orderId)) {
                return order.getStatus();
            }
        }
        return -1;
    }

    @Test
    public void orderStatusPushUpdatesHistoryAndNewsPushIsStoredAndOpensTheApp() throws Exception {
        final MainActivity main = TestApp.main(null);
        final String orderId = TestApp.placeOrder(TestApp.basket("p1")).getString("order_id");
        TestApp.open(main, R.id.main_nav_history);
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return status(main, orderId) == 0;
            }
        });

        TestApp.push("{\"type\": 1, \"head\": \"Заказ готов\", \"text\": \"Заберите заказ\", \"order_id\": \"" + orderId
                + "\", \"order_status\": 1}");
        assertEquals(1, status(main, orderId));
        assertEquals(orderId, TestApp.tap().getStringExtra("extra_data"));
        PendingIntent orderTap = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0).contentIntent;

        TestApp.push("{\"type\": 4, \"head\": \"Новинка\", \"text\": \"Раф с лавандой\","
                + " \"news_data\": {\"id\": \"n77\", \"title\": \"Раф с лавандой\", \"text\": \"Уже в меню\"}}");
        assertEquals("n77", PromoData.getPromoData(main).get(PromoData.getPromoData(main).size() - 1).getId());
        Intent open = TestApp.tap();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("from_push", false));
        assertEquals("Уже в меню", open.getStringExtra("extra_data"));
        assertFalse(shadowOf(orderTap).isCanceled());
    }
}
