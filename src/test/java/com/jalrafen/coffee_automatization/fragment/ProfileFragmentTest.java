package com.jalrafen.coffee_automatization.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.jalrafen.alfabankpayment.activity.PaymentActivity;
import com.jalrafen.coffee_automatization.AppTestRunner;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.TestApp;
import com.jalrafen.coffee_automatization.Waits;
import com.jalrafen.coffee_automatization.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class ProfileFragmentTest {

    private MainActivity main;

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void editsAreKeptCardsArePagedAndFacebookLoginGoesThroughTheSdk() throws Exception {
        main = TestApp.main(null);
        TestApp.open(main, R.id.main_nav_profile);

        main.findViewById(R.id.name).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0).findViewById(R.id.editText)).setText("Анна");
        ((EditText) fields.getChildAt(1).findViewById(R.id.editText)).setText("+79990001122");
        ((EditText) fields.getChildAt(2).findViewById(R.id.editText)).setText("anna@example.com");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestApp.open(main, R.id.main_nav_settings);
        TestApp.open(main, R.id.main_nav_profile);
        assertEquals("Анна", text(R.id.name));
        assertEquals("+7 999 000-11-22", text(R.id.phone));
        assertEquals("anna@example.com", text(R.id.email));

        final ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        assertEquals(PaymentActivity.class.getName(), TestApp.passBankPage(main).getComponent().getClassName());
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return pager.getAdapter().getCount() == 2;
            }
        });
        assertEquals(View.VISIBLE, pager.findViewById(R.id.card_type).getVisibility());
        assertEquals(View.INVISIBLE, pager.findViewById(R.id.card_default).getVisibility());

        main.findViewById(R.id.fb).performClick();
        assertEquals(FacebookActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
