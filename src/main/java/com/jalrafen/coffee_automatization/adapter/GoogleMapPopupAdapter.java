/*
 * Builds the contents of a Google Maps marker popup for one venue, found by an index stored in the
 * marker snippet. The venue list, the button flag and the callback are fixed at construction and
 * shared by every popup, so snippet indexes must follow the order of this list.
 */
package com.jalrafen.coffee_automatization.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.callback.ChooseVenueOnMapCallback;
import com.jalrafen.coffee_automatization.model.Venue;

import java.util.List;

/**
 * Custom GoogleMap view popup
 */

public class GoogleMapPopupAdapter implements GoogleMap.InfoWindowAdapter {

    private LayoutInflater inflater = null;
    private List<Venue> venues;
    private boolean showChooseVenueButton;
    private ChooseVenueOnMapCallback callback;

    public GoogleMapPopupAdapter(LayoutInflater inflater,
                            List<Venue> venues,
                            boolean showChooseVenueButton,
                            ChooseVenueOnMapCallback callback) {
        this.inflater = inflater;
        this.venues = venues;
        this.showChooseVenueButton = showChooseVenueButton;
        this.callback = callback;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the map's default window frame, and the map then asks
        // getInfoContents for the body.
        return null;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getInfoContents(Marker marker) {

        // the marker snippet holds the index of the venue in the list
        int markerId = Integer.parseInt(marker.getSnippet());

        // Integer.parseInt above throws NumberFormatException for a non-numeric snippet, and get
        // throws IndexOutOfBoundsException for an index outside the list; a snippet of "2" picks
        // the third venue.
        final Venue venue = venues.get(markerId);
        View v = inflater.inflate(R.layout.googlemap_popup, null);

        TextView ll = v.findViewById(R.id.distanceTextView);
        String venueAddress = venue.getTitle();
        ll.setText(venueAddress);

        TextView venueTitle = v.findViewById(R.id.venueTitle);
        String venueAdress = venue.getTitle();
        venueTitle.setText(venueAdress);

        TextView clockTitle = v.findViewById(R.id.clockTitle);
        clockTitle.setText(venue.getSchedule());

        Button button = v.findViewById(R.id.chooseVenue);

        // The listener captures this popup's venue and hands it to the callback on click.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.chooseVenue(venue);
            }
        });

        // The listener is attached in every case, but the button is shown only when the
        // constructor flag is set; GONE also removes its space from the popup.
        if(showChooseVenueButton){
            button.setVisibility(View.VISIBLE);
        }else{
            button.setVisibility(View.GONE);
        }


        return v;
    }

}
