package com.jalrafen.coffee_automatization.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;

/**
 * An ImageView whose icons take the app's colour, as BaseAppCompatActivity.coloringFilterToDrawable
 * gives it.
 */
public class FilteredImageView extends ImageView {

    public FilteredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        BaseAppCompatActivity.coloringFilterToDrawable(getContext(), getDrawable());
    }
}
