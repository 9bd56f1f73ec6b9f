/*
 * Binds a list of Venue objects to RecyclerView rows built from item_venue, showing open state,
 * distance, title, address and a Picasso-loaded picture. Row clicks go to a replaceable
 * OnItemClickListener together with the bound position. The list is held by reference, so
 * getVenues returns the very list the adapter shows, and changes to it appear only after a
 * RecyclerView notify call.
 */
package com.jalrafen.coffee_automatization.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.model.Venue;
import com.jalrafen.coffee_automatization.util.Helper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AllVenuesAdapter extends RecyclerView.Adapter<AllVenuesAdapter.ViewHolder> {

    private List<Venue> venues;
    private OnItemClickListener onItemClickListener;
    private Context mContext;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public AllVenuesAdapter(final List<Venue> venues, Context context) {
        this.venues = venues;
        // A no-op listener is installed so row clicks never hit a null listener before
        // setOnItemClickListener is called.
        onItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }
        };
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_venue, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Venue item = venues.get(position);

        holder.isOpen.setText(item.is_open() ? mContext.getString(R.string.open) : mContext.getString(R.string.closed));
        // Holders are recycled, so both branches set visibility. A distance of 0.0 hides the
        // label; any other value shows the formatted distance.
        if(item.getDistance() == 0.0){
            holder.distance.setVisibility(View.GONE);
        }else{
            holder.distance.setVisibility(View.VISIBLE);
            holder.distance.setText(Helper.calculateDistance(item.getDistance(), mContext));
        }
        holder.title.setText(item.getTitle());
        holder.address.setText(item.getAddress());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click reports the position this holder was bound with.
                onItemClickListener.onItemClick(view, position);
            }
        });
        // fit() resizes the image to the ImageView's measured size and centerCrop() fills it,
        // cropping any overflow.
        Picasso.with(mContext).load(item.getPic()).fit().centerCrop().into(holder.picture);
    }

    @Override
    public int getItemCount() {
        return venues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title, address, isOpen, distance;
        public ImageView picture;

        public ViewHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.city_name);
            address = (TextView) view.findViewById(R.id.text_view_address);
            isOpen = (TextView) view.findViewById(R.id.text_view_is_open);
            title = (TextView) view.findViewById(R.id.text_view_title);
            distance = (TextView) view.findViewById(R.id.text_view_distance);
            picture = (ImageView) view.findViewById(R.id.image_view_venue);
        }
    }

    public List<Venue> getVenues(){
        return venues;
    }

    public interface OnItemClickListener{
        void onItemClick(View v, int position);
    }
}
