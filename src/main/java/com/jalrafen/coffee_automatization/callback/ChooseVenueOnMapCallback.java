package com.jalrafen.coffee_automatization.callback;

import com.jalrafen.coffee_automatization.model.Venue;

/**
 * Receiver for a venue chosen on the map; the single method carries it.
 */
public interface ChooseVenueOnMapCallback {
    /**
     * Устанавливае нвыбраное заведение
     *
     * @param pChoiceVenue - выбраное заведение
     */
    void chooseVenue(Venue pChoiceVenue);
}
