/*
 * Binds menu items to RecyclerView rows with a title, a starting price and an optional picture
 * loaded by Picasso. A tap on a row reports the item's title and id to the listener given through
 * setOnItemClickListener. That listener must be set before any row is clicked, because the handler
 * calls it directly.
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
import com.jalrafen.coffee_automatization.model.Item;
import com.squareup.picasso.Picasso;

import java.util.List;

public class UnifiedMenuRecyclerViewAdapter extends RecyclerView.Adapter<UnifiedMenuRecyclerViewAdapter.ViewHolder> {

    private List<Item> items;
    private OnItemClickListener onItemClickListener;
    private Context mContext;

    public interface OnItemClickListener {
        public void onItemClick(final String name, final String id);
    }

    public UnifiedMenuRecyclerViewAdapter(List<Item> items, Context context) {
        this.items = items;
        this.mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener letsListener) {
        onItemClickListener = letsListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unified_menu, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final Item item = items.get(position);
        // The price reads as the from string, a space, the minimum price and a ruble sign; a
        // minimum of 150 gives the from string followed by 150₽.
        holder.price.setText(mContext.getString(R.string.from) + " " + String.valueOf(item.getMinPrice()) + "₽");
        holder.title.setText(item.getTitle());
        // Visibility is set in both branches because holders are recycled; otherwise a row without
        // a picture could keep the visible image of a reused holder.
        if(item.getPic()==null) {
            holder.pic.setVisibility(View.GONE);
        }
        else {
            holder.pic.setVisibility(View.VISIBLE);
            Picasso.with(holder.pic.getContext()).load(item.getPic()).into(holder.pic);
        }
        holder.rootView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                onItemClickListener.onItemClick(item.getTitle(), item.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView title;
        public TextView price;
        private ImageView pic;

        public ViewHolder(View view) {
            super(view);
            // itemView is the inflated row itself, so the whole row is the click target.
            rootView = itemView;
            price = (TextView) itemView.findViewById(R.id.text_view_price_from);
            title = (TextView) itemView.findViewById(R.id.text_view_title);
            pic = (ImageView) itemView.findViewById(R.id.image_view_menu_item);
        }
    }
}
