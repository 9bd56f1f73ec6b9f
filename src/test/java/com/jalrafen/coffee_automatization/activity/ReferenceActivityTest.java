package com.jalrafen.coffee_automatization.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrafen.Finals;
import com.jalrafen.coffee_automatization.AppTestRunner;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class ReferenceActivityTest {

    private ReferenceActivity reference;

    /** Taps a row and gives the address the page in its web dialog loads. */
    private String open(int position) {
        ((ListView) reference.findViewById(R.id.listView)).performItemClick(null, position, position);
        ViewGroup custom = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.custom);
        return shadowOf((WebView) custom.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void rowsOpenTheDocumentsTheCompanyAndModuleSections() throws Exception {
        TestApp.main(null);
        reference = Robolectric.buildActivity(ReferenceActivity.class).setup().get();
        assertEquals(Finals.BASE_URL + "/docs/payment_rules.html", open(0));
        assertEquals(Finals.BASE_URL + "/docs/licence_agreement.html", open(1));
        assertEquals(Finals.BASE_URL + "/docs/about.html", open(2));
        assertEquals(Finals.BASE_URL + "/docs/delivery.html", open(4));
        assertEquals(Finals.BASE_URL + "/docs/loyalty.html", open(5));

        ((ListView) reference.findViewById(R.id.listView)).performItemClick(null, 3, 3);
        Intent next = shadowOf(reference).getNextStartedActivity();
        AboutCompanyActivity about = Robolectric.buildActivity(AboutCompanyActivity.class, next).setup().get();
        assertEquals("Candy Coffee", ((TextView) about.findViewById(R.id.about_company_name)).getText().toString());
        assertEquals("+7 495 000-00-00", ((TextView) about.findViewById(R.id.about_company_phone)).getText().toString());
    }
}
