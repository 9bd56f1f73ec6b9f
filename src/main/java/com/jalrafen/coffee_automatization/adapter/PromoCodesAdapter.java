/*
 * Shows promo codes in a list, one promo_card row per code with its title and kind, and always
 * keeps the photo slot hidden. Rows are recycled through the ArrayAdapter convertView mechanism,
 * and a PromoViewHolder stored in the row's tag means the child views are looked up only once per
 * inflated row.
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
import com.jalrafen.coffee_automatization.model.PromoCode;

import java.util.ArrayList;

public class PromoCodesAdapter extends ArrayAdapter<PromoCode> {

	private Context context;
	private LayoutInflater layoutInflater;

	public PromoCodesAdapter(Context context, ArrayList<PromoCode> promos) {
		super(context, R.layout.promo_card, promos);
		this.context = context;
		layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		PromoCode promo = getItem(position);
		PromoViewHolder viewHolder;
		// A new row is inflated only when no view can be recycled; a recycled row already carries
		// its holder in the tag set below.
		if (rowView == null) {
			rowView = layoutInflater.inflate(R.layout.promo_card, null, true);

			viewHolder = new PromoViewHolder(rowView);
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (PromoViewHolder) rowView.getTag();
		}

		// This is set on every bind, recycled rows included, so no row ever shows the photo.
		viewHolder.promoPhoto.setVisibility(View.GONE);

		viewHolder.promoTitle.setText(promo.getTitle());
		viewHolder.promoDescription.setText(promo.getKind());

		BaseAppCompatActivity.coloringText(context, viewHolder.promoTitle);
		BaseAppCompatActivity.coloringAdditionalText(context, viewHolder.promoDescription);

		return rowView;
	}

	/**
	 * Built once per inflated row, then read back from the view tag whenever that row is reused.
	 */
	public static class PromoViewHolder {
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
