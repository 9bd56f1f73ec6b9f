package com.jalrafen.coffee_automatization.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.jalrafen.coffee_automatization.AppTestRunner;
import com.jalrafen.coffee_automatization.MainScreen;
import com.jalrafen.coffee_automatization.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class AllVenuesActivityTest {

    @Test
    public void tappedMarkerShowsItsVenueAndChooseReturnsIt() throws Exception {
        MainActivity main = MainScreen.open("v1");
        Intent intent = new Intent(main, AllVenuesActivity.class).putExtra("show_button", true);
        AllVenuesActivity venues = Robolectric.buildActivity(AllVenuesActivity.class, intent).setup().get();
        GoogleMap map = ((MapFragment) venues.getFragmentManager().findFragmentById(R.id.mapview)).getMap();
        assertEquals(2, map.getMarkers().size());

        map.clickMarker(map.getMarkers().get(1));
        assertEquals(View.VISIBLE, venues.findViewById(R.id.info_view).getVisibility());
        assertEquals("Candy Coffee на Арбате", ((TextView) venues.findViewById(R.id.distanceTextView)).getText().toString());
        assertEquals("Москва, ул. Арбат, 24", ((TextView) venues.findViewById(R.id.venueTitle)).getText().toString());
        assertEquals("пн-вс: 09:00-23:00", ((TextView) venues.findViewById(R.id.clockTitle)).getText().toString());

        venues.findViewById(R.id.chooseVenue).performClick();
        ShadowActivity shadow = shadowOf(venues);
        assertTrue(venues.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(1, shadow.getResultIntent().getIntExtra(AllVenuesActivity.SELECTED_VENUE, -1));
    }
}
