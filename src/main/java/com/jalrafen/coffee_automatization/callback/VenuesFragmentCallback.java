/*
 * Reports a clicked venue with both its list position and its object.
 */
package com.jalrafen.coffee_automatization.callback;

import com.jalrafen.coffee_automatization.model.Venue;

public interface VenuesFragmentCallback {
    void onVenueClick(int venuePosition, Venue venue);
}
