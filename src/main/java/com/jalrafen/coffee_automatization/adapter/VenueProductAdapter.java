/*
 * Binds a list of VenueProduct entries to RecyclerView cards that show a venue's title, address
 * and backdrop image, next to its first item's round picture, title and price. Prices are looked
 * up for the shop id held by UserData at bind time. Taps on a card and on its price button are
 * forwarded with the adapter position to two listeners the caller sets.
 */
package com.jalrafen.coffee_automatization.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.model.Product;
import com.jalrafen.coffee_automatization.model.unified.VenueProduct;
import com.jalrafen.coffee_automatization.util.transformation.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class VenueProductAdapter extends RecyclerView.Adapter<VenueProductAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The caller's list is kept as is, and getVenues hands the same list back.
     */
    private List<VenueProduct> venues;
    /**
     * Starts as a no-op in the constructor, so card taps before a listener is set do nothing.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Has no default; it is set through setOnItemPriceButtonClick.
     */
    private OnItemPriceButtonClickListener onItemPriceButtonClick;
    private Picasso picasso;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemPriceButtonClickListener {
        void onItemPriceButtonClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemPriceButtonClick(OnItemPriceButtonClickListener onItemPriceButtonClick) {
        this.onItemPriceButtonClick = onItemPriceButtonClick;
    }

    public VenueProductAdapter(List<VenueProduct> modelData, Context c) {
        this.venues = modelData;
        picasso = Picasso.with(c);
        onItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {}
        };
        mContext = c;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView backdrop;
        public TextView title;
        public TextView info;
        public ImageView itemPicture;
        public TextView itemTitle;
        public Button itemButton;

        public ViewHolder(View v) {
            super(v);
            backdrop = (ImageView) v.findViewById(R.id.backdrop);
            title = (TextView) v.findViewById(R.id.venue_title);
            info = (TextView) v.findViewById(R.id.venue_info);
            itemPicture = (ImageView) v.findViewById(R.id.item_picture);
            itemTitle = (TextView) v.findViewById(R.id.item_title);
            itemButton = (Button) v.findViewById(R.id.price_button);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_venue_product, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder view, final int position) {
        // Read on each bind, so a shop change shows up on cards as they are rebound.
        String shopId = UserData.getShopId(mContext);
        final VenueProduct shop = venues.get(position);
        view.title.setText(shop.getVenueInfo().getTitle());
        view.info.setText(shop.getVenueInfo().getAddress());
        view.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the card is bound, so it reflects the list as it
                // was at that time.
                onItemClickListener.onItemClick(v, position);
            }
        });
        Picasso.with(mContext)
                .load(shop.getVenueInfo().getPic())
                .fit()
                .centerCrop()
                .into(view.backdrop);
        // Only the first item is shown, so every VenueProduct needs at least one item or get(0)
        // throws IndexOutOfBoundsException.
        Picasso.with(mContext)
                .load(shop.getItems().get(0).getPic())
                .fit()
                .centerCrop()
                .transform(new CircleTransform())
                .into(view.itemPicture);
        view.itemTitle.setText(shop.getItems().get(0).getTitle());
        // The literal test is false, since "candycoff" does not contain "noonoodles", so the
        // rubles format is used. The int cast drops the fraction, so a price of 149.9 shows as
        // 149.
        view.itemButton.setText(String.format(mContext.getString("candycoff".contains("noonoodles") ? R.string.pounds : R.string.rubles),
                (int) shop.getItems().get(0).getPrice(shopId)));

        view.itemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemPriceButtonClick.onItemPriceButtonClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return venues.size();
    }

    /**
     * Returns the backing list itself, so callers can map a clicked position back to its
     * VenueProduct.
     */
    public List<VenueProduct> getVenues(){
        return venues;
    }

}
