/*
 * Binds search suggestion rows from a cursor that supplies TITLE, PIC and PRICE columns. Each row
 * shows a title, a circle-cropped picture and a whole-number price. Tapping the price reports the
 * row's position and title to the OnItemPriceClickListener, which must be set through
 * setOnItemPriceClickListener before any tap.
 */
package com.jalrafen.coffee_automatization.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.callback.OnItemPriceClickListener;
import com.jalrafen.coffee_automatization.util.transformation.CircleTransform;
import com.squareup.picasso.Picasso;

public class MenuSuggestionsAdapter extends CursorAdapter {

    /**
     * The cursor passed to this adapter must expose columns with exactly these names, because
     * bindView looks them up by name.
     */
    public static final String TITLE = "TITLE";
    public static final String PIC = "PIC";
    public static final String PRICE = "PRICE";
    private LayoutInflater mInflater;


    public MenuSuggestionsAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private OnItemPriceClickListener onItemPriceClickListener;

    public void setOnItemPriceClickListener(OnItemPriceClickListener onItemPriceClickListener) {
        this.onItemPriceClickListener = onItemPriceClickListener;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // The row is inflated without a parent, so no parent layout params are generated for its
        // root.
        return mInflater.inflate(R.layout.product_row_suggestion, null);
    }

    @Override
    public void bindView(View view, Context context, final Cursor cursor) {

        final TextView productTitle = (TextView) view.findViewById(R.id.product_title);
        ImageView productPic = (ImageView) view.findViewById(R.id.product_icon);
        TextView priceButton = (TextView) view.findViewById(R.id.price_button);

        String title = cursor.getString(cursor.getColumnIndex(TITLE));
        productTitle.setText(title);

        // A missing picture leaves the icon INVISIBLE rather than GONE, so the icon still takes
        // its space and rows without pictures keep the same layout.
        String pic = cursor.getString(cursor.getColumnIndex(PIC));
        if (!TextUtils.isEmpty(pic)) {
            Picasso.with(context)
                    .load(pic)
                    .fit()
                    .centerInside()
                    .transform(new CircleTransform())
                    .into(productPic);
            productPic.setVisibility(View.VISIBLE);
        } else {
            productPic.setVisibility(View.INVISIBLE);
        }

        // The price is truncated, not rounded: 99.9 shows as 99.
        double price = cursor.getDouble(cursor.getColumnIndex(PRICE));
        CharSequence pricesStr = String.format(context.getString("candycoff".contains("noonoodles") ? R.string.pounds : R.string.RUBLES), (int) price);
        priceButton.setText(pricesStr);
        // the cursor moves on while other rows bind, so keep this row's position
        final int position = cursor.getPosition();
        priceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is read from the view at tap time; bindView set that text for this
                // row.
                onItemPriceClickListener.onItemPriceClick(position, productTitle.getText().toString());
            }
        });
        // mContext is the context that CursorAdapter stored at construction.
        BaseAppCompatActivity.coloringAdditionalText(mContext, productTitle);
        BaseAppCompatActivity.coloringTextToBase(mContext, priceButton);
    }
}
