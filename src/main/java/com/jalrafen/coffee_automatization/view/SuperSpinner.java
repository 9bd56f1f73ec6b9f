package com.jalrafen.coffee_automatization.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * A Spinner that reports a selection also when the item already selected is chosen again.
 */
public class SuperSpinner extends Spinner {

    public SuperSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position) {
        // Until the spinner has laid out its selected view, it reports the selection itself.
        boolean same = position == getSelectedItemPosition() && getSelectedView() != null;
        super.setSelection(position);
        if (same && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
