package com.jalrafen.coffee_automatization.util;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * The theme's list divider between the products of the single-screen menu.
 */
public class SingletoneMenuItemDecoration extends DividerItemDecoration {

    public SingletoneMenuItemDecoration(Context context) {
        super(context, VERTICAL);
    }
}
