/*
 * Lists products and marks at most one of them as selected, tracked by its index in selectedItem,
 * with -1 meaning none. Row taps only go to the OnItemClickListener, and the adapter never changes
 * the selection itself. setSelectedItem does not notify the RecyclerView, so the marker moves only
 * when rows are bound again.
 */
package com.jalrafen.coffee_automatization.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.model.Product;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MultiselectProductsAdapter
        extends RecyclerView.Adapter<MultiselectProductsAdapter.ViewHolder> {

    private List<Product> products;
    private Context mContext;
    /**
     * Index into products of the marked row, or -1 when none is marked; it is not adjusted if the
     * list changes.
     */
    private int selectedItem;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView icon;
        TextView title;
        ImageView selected;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            icon = (ImageView) itemView.findViewById(R.id.product_icon);
            title = (TextView) itemView.findViewById(R.id.product_title);
            selected = (ImageView) itemView.findViewById(R.id.selected);
        }
    }

    public MultiselectProductsAdapter(List<Product> products, OnItemClickListener onItemClickListener, Context context) {
        this.products = products;
        this.mContext = context;
        this.onItemClickListener = onItemClickListener;
        selectedItem = -1;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.selectable_gift_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Product product = products.get(position);
        holder.title.setText(product.getTitle());
        Log.e("tag", "pic: " + product.getPic());
        // A product without a picture hides the icon; any other picture is cropped to fill the
        // view.
        if (TextUtils.isEmpty(product.getPic())) {
            holder.icon.setVisibility(View.GONE);
        } else {
            Picasso.with(holder.icon.getContext()).load(product.getPic()).fit().centerCrop().into(holder.icon);
            holder.icon.setVisibility(View.VISIBLE);
        }
        // Only the row at selectedItem shows the marker and every other row hides it, which clears
        // a stale mark left on a recycled holder.
        if (position == selectedItem) {
            holder.selected.setVisibility(View.VISIBLE);
        } else {
            holder.selected.setVisibility(View.GONE);
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position this row had when it was bound.
                onItemClickListener.onItemClick(product, position);
            }
        });

        BaseAppCompatActivity.coloringText(mContext, holder.title);
    }

    public interface OnItemClickListener {
        void onItemClick(Product product, int position);
    }


    @Override
    public int getItemCount() {
        return products.size();
    }

    public int getSelectedItemIndex() {
        return selectedItem;
    }

    public void setSelectedItem(int position) {
        // Does not notify the RecyclerView: callers must refresh the affected rows for the change
        // to show.
        selectedItem = position;
    }

    public Product getSelectedProduct() {
        // Returns null when nothing is selected; otherwise selectedItem must still be a valid
        // index into products.
        return selectedItem != -1 ? products.get(selectedItem) : null;
    }
}
