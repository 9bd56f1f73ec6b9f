/*
 * Shows every loaded venue as a marker on a Google map and lets the user open a small info panel
 * for one of them, optionally returning that venue's position in the list to the caller. The flow
 * is onCreate, which inflates the layout, then setUpMap, which adds the markers and the
 * my-location button, then setUpHintView, which binds the panel views. A marker click goes through
 * showInfoDialog, which fills the panel and wires the choose button to finish with the venue
 * index. The index travels as the marker's snippet, so the marker order and the list from
 * LoadedData.getVenues must match.
 */
package com.jalrafen.coffee_automatization.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.cache.CompanyData;
import com.jalrafen.coffee_automatization.cache.LoadedData;
import com.jalrafen.coffee_automatization.callback.ChooseVenueOnMapCallback;
import com.jalrafen.coffee_automatization.model.Venue;

import java.util.List;

public class AllVenuesActivity extends BaseAppCompatActivity implements ChooseVenueOnMapCallback {

    /**
     * Result-intent key; its value is the int index of the chosen venue in the list returned by
     * LoadedData.getVenues, not a Venue object.
     */
    public final static String SELECTED_VENUE = "selected_venue";
    /**
     * Boolean launch extra; when absent it defaults to false and the choose button stays hidden in
     * the info panel.
     */
    public final static String SHOW_CHOOSE_BUTTON = "show_button";

    private Context mContext;
    private boolean showChooseButton;


    private View mainHintView;
    private TextView titleTextView;
    private TextView venueTitleTextView;
    private TextView workingHoursTextView;
    private ImageView closeImage;
    private Button chooseButton;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        // The up arrow in the action bar is routed through onBackPressed, so it sends the same
        // analytics event and plays the same exit animation as the hardware back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTracker.sendEvent(mContext, R.string.allVenuesScreen, "back_pressed", "");

        // Called after super.onBackPressed has finished the activity, so it replaces the default
        // closing animation; the base class skips it on asus devices.
        overridePendingTransition(R.anim.stay, R.anim.right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        AnalyticsTracker.sendScreen(mContext, R.string.allVenuesScreen);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Tints the action bar and status bar with the company action colour when the flavor name
        // matches demo; the transparent layer keeps the colour drawable as the only visible layer.
        if ("flavor_alpha".contains("demo")){

            @ColorInt int color = Color.parseColor(CompanyData.getActionColor(mContext));

            Drawable d = new ColorDrawable(color);
            Drawable d2 = new ColorDrawable(getResources().getColor(android.R.color.transparent));

            LayerDrawable ld = new LayerDrawable(new Drawable[]{d, d2});
            getSupportActionBar().setBackgroundDrawable(ld);

            Window window = getWindow();
            // Drawing the system bar backgrounds and clearing translucency is required for
            // setStatusBarColor to take effect; that call exists only from Lollipop on, hence the
            // version guard.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                window.setStatusBarColor(color);
            }
        }




        // Read before the layout is set, because showInfoDialog reads it on every marker click.
        showChooseButton = getIntent().getBooleanExtra(SHOW_CHOOSE_BUTTON, false);

        // Must come before setUpMap and setUpHintView, since both look up views and the map
        // fragment in this layout.
        setContentView(R.layout.activity_all_venues);

        setUpMap();

        setUpHintView();
    }

    /**
     * Caches the panel views once; showInfoDialog relies on these fields being set, so it must not
     * run before onCreate completes.
     */
    private void setUpHintView() {
        mainHintView = findViewById(R.id.info_view);
        titleTextView = (TextView) findViewById(R.id.distanceTextView);
        venueTitleTextView = (TextView) findViewById(R.id.venueTitle);
        workingHoursTextView = (TextView) findViewById(R.id.clockTitle);
        closeImage = (ImageView) findViewById(R.id.closeImage);
        chooseButton = (Button) findViewById(R.id.chooseVenue);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mContext = this;
    }

    private void setUpMap() {
        MapFragment fm = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.mapview);
        if (fm != null) {
            // If the fragment or its map is not available, nothing is drawn and marker clicks
            // never reach the panel.
            final GoogleMap map = fm.getMap();
            if (map != null) {
                addMarkers(map);

                // The my-location layer is enabled only if either fine or coarse location
                // permission is already granted; no permission is requested here.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {
                    map.setMyLocationEnabled(true);
                    map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                        @Override
                        public boolean onMyLocationButtonClick() {
                            AnalyticsTracker.sendEvent(mContext, R.string.allVenuesScreen, "map_my_location_pressed", "");
                            try {
                                // getMyLocation returns null until a fix exists; the resulting
                                // exception is caught and printed, leaving the camera unchanged.
                                Location yourLocation = map.getMyLocation();
                                CameraUpdate yourLoc = CameraUpdateFactory.newLatLngZoom(
                                        new LatLng(
                                                yourLocation.getLatitude(),
                                                yourLocation.getLongitude()), 17);
                                map.animateCamera(yourLoc);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Returning true consumes the click, so only this zoom-17 animation
                            // runs and not the map's default centring.
                            return true;
                        }
                    });
                }

            }
        }


    }

    /**
     * Adds one marker per venue and a click listener that maps a marker back to its venue; an
     * empty list adds no markers and leaves the camera where it was.
     */
    private void addMarkers(final GoogleMap map) {
        final List<Venue> shopsList = LoadedData.getVenues(mContext);
        // Each marker's snippet holds the index of its venue in shopsList
        for (int i = 0; i < (shopsList.size()); i++) {
            Venue shop = shopsList.get(i);
            LatLng shopLatLng = new LatLng(shop.getLat(), shop.getLon());
            // Only the first venue moves the camera, zooming to level 12 on it; for example, with
            // three venues the camera centres on venue 0 and the others get snippets "1" and "2".
            if (i == 0) {
                map.addMarker(new MarkerOptions().position(shopLatLng).snippet(0 + ""));
                CameraUpdate yourLoc = CameraUpdateFactory.newLatLngZoom(
                        shopLatLng, 12);
                map.animateCamera(yourLoc);
            } else {
                map.addMarker(new MarkerOptions().position(shopLatLng).snippet(i + ""));
            }
        }
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                Log.e("click", "chooseVenue: " + marker.getTitle());
                // The snippet is parsed back to the list index, so a marker with snippet "2" shows
                // shopsList.get(2) and the choose button will return 2.
                showInfoDialog(shopsList.get(Integer.parseInt(marker.getSnippet())), Integer.parseInt(marker.getSnippet()));
                // Returning false lets the map also perform its default marker behaviour after the
                // panel is shown.
                return false;
            }
        });
    }

    @Override
    public void chooseVenue(Venue selectedVenue) {
        Log.e("click", "chooseVenue: " + selectedVenue.getTitle());
    }

    /**
     * Text views receive title, address and schedule respectively; the click listeners are
     * replaced on each call, so the choose button always returns the index of the last clicked
     * marker.
     */
    private void showInfoDialog(Venue venue, final int venueIndex) {
        titleTextView.setText(venue.getTitle());
        venueTitleTextView.setText(venue.getAddress());
        workingHoursTextView.setText(venue.getSchedule());

        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra(SELECTED_VENUE, venueIndex);
                // The caller receives RESULT_OK with the index under SELECTED_VENUE; closing by
                // back returns without this intent.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mainHintView.setVisibility(View.VISIBLE);
        // The choose button's visibility is reapplied each time the panel opens, while the close
        // image only hides the outer panel.
        if (showChooseButton) chooseButton.setVisibility(View.VISIBLE);
        else chooseButton.setVisibility(View.GONE);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainHintView.setVisibility(View.GONE);
            }
        });

    }
}
