package com.jalrafen.coffee_automatization.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.AppTestRunner;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.TestApp;
import com.jalrafen.coffee_automatization.Waits;
import com.jalrafen.coffee_automatization.activity.CardsActivity;
import com.jalrafen.coffee_automatization.activity.MainActivity;
import com.jalrafen.coffee_automatization.activity.ReferenceActivity;
import com.jalrafen.coffee_automatization.activity.UserAddressActivity;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.model.SettingsMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class SettingsFragmentTest {

    private static final String NEWS_PUSH = "{\"type\": 4, \"head\": \"Новинка\", \"text\": \"Раф с лавандой\","
            + " \"news_data\": {\"id\": \"n77\", \"title\": \"Раф с лавандой\", \"text\": \"Уже в меню\"}}";

    private MainActivity main;
    private ListView list;

    private void openSettings(MainActivity activity) {
        main = activity;
        TestApp.open(main, R.id.main_nav_settings);
        list = (ListView) main.findViewById(R.id.listView);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            titles.add(((SettingsMenuItem) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    private Intent click(String title) {
        int position = titles().indexOf(title) + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    private int notifications() {
        return shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    @Test
    public void itemsFollowTheCompanyFlagsAndOpenTheirScreens() throws Exception {
        openSettings(TestApp.main(null));
        List<String> titles = titles();
        // The balance in the label depends on whether the client was registered before it came.
        assertTrue(titles.remove(6).startsWith("Кошелёк: "));
        assertEquals(Arrays.asList("Поделиться", "Профиль", "Мои адреса", "Выбрать город", "Банковские карты",
                "Написать нам", "Справка", "Уведомления"), titles);
        assertEquals(CardsActivity.class.getName(), click("Банковские карты").getComponent().getClassName());
        assertEquals(UserAddressActivity.class.getName(), click("Мои адреса").getComponent().getClassName());
        assertEquals(ReferenceActivity.class.getName(), click("Справка").getComponent().getClassName());
        click("Профиль");
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("UserInfoDialogFragment"));

        click("Уведомления");
        assertFalse(UserData.getNotificationsFlag(main));
        TestApp.push(NEWS_PUSH);
        assertEquals(0, notifications());
        click("Уведомления");
        TestApp.push(NEWS_PUSH);
        assertEquals(1, notifications());
    }

    @Test
    public void writeToUsMailsSupportWithTheCompanyInCopy() throws Exception {
        openSettings(TestApp.main(null));
        Intent mail = click("Написать нам");
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support+127@support.example", mail.getData().getSchemeSpecificPart());
        assertArrayEquals(new String[]{"support@candycoff.example"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals("Отзыв о приложении", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void walletShowsTheBalanceOfTheStandIn() throws Exception {
        TestApp.main(null);
        // The next start asks the balance for the client the first one registered.
        final MainActivity again = TestApp.main(null);
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return UserData.getWalletBalance(again) > 0;
            }
        });
        openSettings(again);
        click("Кошелёк: 300");
        TextView balance = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.balanceValueTextView);
        assertEquals("300", balance.getText().toString());
    }
}
