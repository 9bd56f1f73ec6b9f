/*
 * Shows one venue passed in the launching Intent under the key "venue". Its title, address,
 * schedule, breaks, extra info, phone and distance fill text views, and a map fragment puts a
 * marker at its coordinates. onCreate looks up every view first and only then calls setUpVenueInfo
 * and setUpMap, because both read the venue field and the view fields; that order must be kept.
 * Tapping the phone row opens the dialer. Both the back key and the up button leave with the same
 * stay/right transition.
 */
package com.jalrafen.coffee_automatization.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.cache.CompanyData;
import com.jalrafen.coffee_automatization.model.Venue;
import com.jalrafen.coffee_automatization.util.Helper;

public class VenueInformationActivity extends BaseAppCompatActivity {

    private Venue venue;
    private TextView titleView;
    private TextView venueView;
    private TextView phone;
    private TextView breaks;
    private TextView distanceView;
    private TextView clockView;
    private TextView extra;
    private MapFragment mapFragment;
    private View phoneLayout;
    private View breaksLayout;
    private View extraLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_information);

        // The Intent must carry a Venue under "venue"; without it venue is null and the action-bar
        // title call below throws.
        venue = getIntent().getParcelableExtra("venue");
        titleView = (TextView) findViewById(R.id.distanceTextView);
        venueView = (TextView) findViewById(R.id.venueTitle);
        phone = (TextView) findViewById(R.id.phoneTitle);
        breaks = (TextView) findViewById(R.id.breakTitle);
        extra = (TextView) findViewById(R.id.extraTitle);
        phoneLayout = findViewById(R.id.phoneLayout);
        distanceView = (TextView) findViewById(R.id.textViewDistance);
        clockView = (TextView) findViewById(R.id.clockTitle);
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapview);
        breaksLayout = findViewById(R.id.breaksLayout);
        extraLayout = findViewById(R.id.extraLayout);

        getSupportActionBar().setTitle(venue.getTitle());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        setUpVenueInfo();
        setUpMap();

        // When the literal "candycoff" contains "demo", this block tints the action bar and, on
        // Lollipop and later, the status bar with the company action color.
        if ("candycoff".contains("demo")) {


            int color = Color.parseColor(CompanyData.getActionColor(this));
            Drawable colorDrawable = new ColorDrawable(color);
            Drawable bottomDrawable = new ColorDrawable(getResources().getColor(android.R.color.transparent));
            // LayerDrawable draws its layers in array order, so the transparent layer is drawn
            // over the solid color layer.
            LayerDrawable ld = new LayerDrawable(new Drawable[]{colorDrawable, bottomDrawable});
            getSupportActionBar().setBackgroundDrawable(ld);

            Window window = getWindow();

            // setStatusBarColor only takes effect when the window draws system bar backgrounds and
            // the status bar is not translucent, so both flags are set before it.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                window.setStatusBarColor(color);
        }

    }

    private void setUpVenueInfo(){
        titleView.setText(venue.getTitle());
        venueView.setText(venue.getAddress());
        clockView.setText(venue.getScheduleString());
        // With one break the break_one format string wraps it; with more the items are joined,
        // e.g. ["12:00-13:00", "15:00-15:30"] gives the breaks label + " 12:00-13:00,
        // 15:00-15:30". With none, breaksLayout keeps the visibility it has in the layout.
        if (venue.getTimeBreaksStr().size() > 0) {
            if (venue.getTimeBreaksStr().size() == 1) {
                breaks.setText(String.format(getString(R.string.break_one), venue.getTimeBreaksStr().get(0)));
            } else {
                String breakStr = "";
                for (String timeBreak : venue.getTimeBreaksStr()) {
                    // The separator is skipped while breakStr is still empty, so no comma comes
                    // before the first item.
                    breakStr += (breakStr.isEmpty() ? "" : ", ") + timeBreak;
                }
                breaks.setText(getString(R.string.breaks) + " " + breakStr);
            }
            breaksLayout.setVisibility(View.VISIBLE);
        }
        // Extra info is shown only when non-empty; otherwise extraLayout keeps its layout
        // visibility.
        if (!TextUtils.isEmpty(venue.getExtraInfo())) {
            extra.setText(venue.getExtraInfo());
            extraLayout.setVisibility(View.VISIBLE);
        }
        // An empty or null phone hides the whole row, so the click listener is attached only when
        // there is a number to dial.
        if (TextUtils.isEmpty(venue.getCalledPhone())) {
            phoneLayout.setVisibility(View.GONE);
        } else {
            phone.setText(venue.getCalledPhone());
            phoneLayout.setVisibility(View.VISIBLE);
            phoneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsTracker.sendEvent(VenueInformationActivity.this, R.string.venueInfoScreen, "call_click", venue.getCalledPhone() + "");
                    try{
                    // ACTION_DIAL opens the dialer with the number filled in and places no call.
                    // If no app handles it, startActivity throws, and the catch shows the cantCall
                    // toast with the number.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + venue.getCalledPhone()));
                    startActivity(intent);
                    overridePendingTransition(R.anim.stay, R.anim.right);
                    } catch (Exception e){
                        Toast.makeText(VenueInformationActivity.this, String.format(getString(R.string.cantCall), venue.getCalledPhone()), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        // A distance of exactly 0 is treated as unknown and leaves distanceView as the layout
        // defines it; any other value is formatted by Helper.calculateDistance.
        if (venue.getDistance() != 0) {
            distanceView.setVisibility(View.VISIBLE);
            distanceView.setText(Helper.calculateDistance(venue.getDistance(), this));
            if ("candycoff".contains("demo")) {
                distanceView.setBackgroundColor(Color.parseColor(CompanyData.getActionColor(this)));
            }
        }
    }

    private void setUpMap() {
        // Either the fragment or the map it returns can be null; in that case the screen shows no
        // marker and no camera move.
        if (mapFragment != null) {
            final GoogleMap map = mapFragment.getMap();
            if (map != null) {
                map.setMyLocationEnabled(true);
                LatLng coordinate = new LatLng(venue.getLat(), venue.getLon());
                map.addMarker(new MarkerOptions().position(coordinate).title(venue.getTitle()));
                // Zoom level 17 is a street-level view centered on the venue.
                CameraUpdate yourLocation = CameraUpdateFactory.newLatLngZoom(coordinate, 17);
                map.animateCamera(yourLocation);
                map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {

                    @Override
                    public boolean onMyLocationButtonClick() {
                        try {
                            // getMyLocation is null until a location fix exists. The resulting
                            // exception is caught and printed, so the tap then does nothing.
                            Location location = map.getMyLocation();
                            CameraUpdate ownLocation = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 17);
                            map.animateCamera(ownLocation);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Returning true consumes the click, so the map's own my-location
                        // behaviour does not run after this handler.
                        return true;
                    }
                });

            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The same stay/right transition is used here and for the up button, so both exits look
        // the same.
        overridePendingTransition(R.anim.stay, R.anim.right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The up button is handled as a plain back press rather than navigating to a parent
            // activity.
            case android.R.id.home:
                super.onBackPressed();
                overridePendingTransition(R.anim.stay, R.anim.right);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
