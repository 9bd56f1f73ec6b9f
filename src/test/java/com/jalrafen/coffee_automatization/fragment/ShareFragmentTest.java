package com.jalrafen.coffee_automatization.fragment;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.jalrafen.coffee_automatization.AppTestRunner;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.TestApp;
import com.jalrafen.coffee_automatization.Waits;
import com.jalrafen.coffee_automatization.activity.MainActivity;
import com.jalrafen.coffee_automatization.cache.CompanyData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.fragment.dialog.ShareDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import backend.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class ShareFragmentTest {

    private MainActivity main;

    /**
     * Two share targets and an app that is none are installed; the splash has cached the share info.
     */
    @Before
    public void setUp() throws Exception {
        main = TestApp.restart();
        ShadowPackageManager packages = shadowOf(main.getPackageManager());
        for (String app : new String[]{"org.telegram.messenger", "com.whatsapp", "com.example.notes"}) {
            ComponentName target = new ComponentName(app, app + ".ShareActivity");
            packages.addActivityIfNotPresent(target);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addDataType("image/*");
            packages.addIntentFilterForActivity(target, filter);
        }
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return !CompanyData.getShareInfo(main).isEmpty();
            }
        });
    }

    @Test
    public void shareScreenCopiesTheCodeAndSendsTextLinkAndCodeToTheChosenApp() throws Exception {
        open(R.id.main_nav_share, R.id.share_button);
        main.findViewById(R.id.promocode).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("FRIEND" + UserData.getClientID(main), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        main.findViewById(R.id.share_button).performClick();
        Intent sent = choose("org.telegram.messenger");
        assertEquals("org.telegram.messenger.ShareActivity", sent.getComponent().getClassName());
        assertEquals(message(), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void settingsShareDialogSendsTextLinkAndCodeToTheChosenApp() throws Exception {
        open(R.id.main_nav_settings, R.id.client_id_text_view);
        ListView settings = (ListView) main.findViewById(R.id.listView);
        shadowOf(settings).performItemClick(1);
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return main.getSupportFragmentManager().findFragmentByTag(ShareDialogFragment.TAG) != null;
            }
        });
        DialogFragment invite = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(ShareDialogFragment.TAG);
        ((AlertDialog) invite.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent sent = choose("com.whatsapp");
        assertEquals("com.whatsapp.ShareActivity", sent.getComponent().getClassName());
        assertEquals(message(), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    private void open(int screen, final int view) throws Exception {
        TestApp.open(main, screen);
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return main.findViewById(view) != null;
            }
        });
    }

    /**
     * The app list holds the share targets alone; the chosen one is started.
     */
    private Intent choose(String app) throws Exception {
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return ShadowAlertDialog.getLatestAlertDialog().getListView() != null;
            }
        });
        ListView apps = ShadowAlertDialog.getLatestAlertDialog().getListView();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            shown.add(((ResolveInfo) apps.getAdapter().getItem(i)).activityInfo.packageName);
        }
        assertEquals(new HashSet<>(Arrays.asList("org.telegram.messenger", "com.whatsapp")), new HashSet<>(shown));
        shadowOf(apps).performItemClick(shown.indexOf(app));
        return shadowOf(main).getNextStartedActivity();
    }

    private String message() {
        String code = "FRIEND" + UserData.getClientID(main);
        String link = TestBackend.SERVER.getUrl() + "/docs/about.html?invite=" + code;
        return "Попробуйте Candy Coffee: по промокоду " + code + " скидка 15% на первый заказ. " + link
                + "\n" + link + "\nПромокод: " + code;
    }
}
