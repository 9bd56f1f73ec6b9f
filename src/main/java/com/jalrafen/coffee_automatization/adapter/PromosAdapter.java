/*
 * Shows promotions in a list using the same promo_card layout and holder pattern, adding an icon
 * loaded by Picasso when the promo has one. Rows are recycled through convertView, and the holder
 * is kept as the view tag, so child lookups happen only when a row is first inflated. The title
 * gets the main text color and the description the additional text color from
 * BaseAppCompatActivity.
 */
package com.jalrafen.coffee_automatization.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.model.Promo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PromosAdapter extends ArrayAdapter<Promo> {

    private Context context;
    private LayoutInflater layoutInflater;

    public PromosAdapter(Context context, ArrayList<Promo> promos) {
        super(context, R.layout.promo_card, promos);
        this.context = context;
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        Promo promo = getItem(position);
        PromoViewHolder viewHolder;
        // Inflate only when there is nothing to recycle; otherwise reuse the holder already stored
        // in the tag.
        if (rowView == null) {
            rowView = layoutInflater.inflate(R.layout.promo_card, null, true);

            viewHolder = new PromoViewHolder(rowView);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (PromoViewHolder) rowView.getTag();
        }

        // Visibility is set in both branches because a recycled row may still hold the previous
        // promo's state; fit sizes the bitmap to the ImageView and centerInside keeps the whole
        // icon visible without cropping.
        if (promo.getIcon() != null) {
            Picasso.with(viewHolder.promoPhoto.getContext()).load(promo.getIcon()).fit().centerInside().into(viewHolder.promoPhoto);
            viewHolder.promoPhoto.setVisibility(View.VISIBLE);
        } else {
            viewHolder.promoPhoto.setVisibility(View.GONE);
        }

        viewHolder.promoTitle.setText(promo.getTitle());
        viewHolder.promoDescription.setText(promo.getDescription());

        BaseAppCompatActivity.coloringText(context, viewHolder.promoTitle);
        BaseAppCompatActivity.coloringAdditionalText(context, viewHolder.promoDescription);

        return rowView;
    }

    /**
     * Caches the four child views of promo_card so that a recycled row needs no further lookups.
     */
    static class PromoViewHolder {
        CardView promoCard;
        ImageView promoPhoto;
        TextView promoTitle;
        TextView promoDescription;

        PromoViewHolder(View itemView) {
            promoCard = (CardView) itemView.findViewById(R.id.promo_card);
            promoPhoto = (ImageView) itemView.findViewById(R.id.promo_photo);
            promoTitle = (TextView) itemView.findViewById(R.id.promo_title);
            promoDescription = (TextView) itemView.findViewById(R.id.promo_description);
        }
    }
}
