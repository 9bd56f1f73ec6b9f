/*
 * Binds a flat list of products to RecyclerView rows that show a title and a price button. The row
 * and the price button report to two separate listeners supplied by the caller. A click on the row
 * calls onItemClick, a click on the price calls the OnItemButtonCLickListener with the row view,
 * and a long press on the price plays a shake animation. All three send analytics events. The
 * headers subclass builds its category headers from the nested ViewHolderCategory.
 */
package com.jalrafen.coffee_automatization.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.model.Category;
import com.jalrafen.coffee_automatization.model.Product;

import java.util.List;

public class SingletoneMenuRecyclerViewAdapter extends RecyclerView.Adapter<SingletoneMenuRecyclerViewAdapter.ViewHolder> {

    private List<Product> products;
    private OnItemButtonCLickListener callbackBucket;
    private OnItemClickListener onItemClickListener;
    private Context context;

    /**
     * getItemViewType returns only this value, so every row is a product row.
     */
    private static final int PRODUCT_TYPE_ID = 0;
    public SingletoneMenuRecyclerViewAdapter (List<Product> products,OnItemClickListener onItemClickListener, OnItemButtonCLickListener onItemButtonCLickListener, Context context) {
        this.products = products;
        this.context = context;
        this.callbackBucket = onItemButtonCLickListener;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return PRODUCT_TYPE_ID;
    }

    @Override
    public SingletoneMenuRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View viewProduct = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_singletone_menu, parent, false);
        return new SingletoneMenuRecyclerViewAdapter.ViewHolder(viewProduct);

    }

    @Override
    public void onBindViewHolder(final SingletoneMenuRecyclerViewAdapter.ViewHolder holder, final int position) {
        // Prices depend on the current shop, so its id is read on each bind.
        final String venueId = UserData.getShopId(context);
        final ViewHolder productViewHolder = (ViewHolder) holder;
        final Product product = getProduct(position);
        productViewHolder.title.setText(product.getTitle());

                // getting prices of product by venueid
                double sum = product.getPriceWithModifiers(venueId);
                // A product with points shows the points number instead of a money price.
                // Otherwise whole sums are formatted from an int and others from the double, so
                // 120.0 is passed as 120 and 99.5 as 99.5.
                if(product.getPoints()==0) {
                    if (sum - ((int) sum) == 0) {
                        int sumInt = (int) sum;
                        productViewHolder.price.setText(String.format(context.getString(R.string.pounds), sumInt));
                    } else {
                        productViewHolder.price.setText(String.format(context.getString(R.string.pounds), sum));
                    }
                }
                else {productViewHolder.price.setText(String.valueOf(product.getPoints()));}

                // Returning true consumes the long press, so no click is delivered on release.
                productViewHolder.price.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        AnalyticsTracker.sendEvent(context, R.string.menuScreen, "price_shaked", productViewHolder.price.getText()+", "+position);
                        Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                        productViewHolder.price.startAnimation(shake);
                        return true;
                    }
                });
                // A price click logs two events and passes the row's root view to callbackBucket,
                // together with the position captured when the row was last bound.
                productViewHolder.price.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyticsTracker.sendEvent(context, R.string.menuScreen, "price_backlight", productViewHolder.price.getText()+", "+position);
                        AnalyticsTracker.sendEvent(context, R.string.menuScreen, "product_added", product.getId()+", "+position);
                        callbackBucket.onClick(product, productViewHolder.rootView, position);
                    }
                });

                // A row click goes to the product overload of onItemClickListener, with the
                // position captured at bind time.
                productViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("wow click", "product");
                        onItemClickListener.onItemClick(product,  position);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Views are looked up once per holder, so binding only sets text and listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView title;
        Button price;
        public ViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.rootview);
            title = (TextView) view.findViewById(R.id.product_title);
            price = (Button) view.findViewById(R.id.price_button);
        }
    }

    /**
     * Header holder used by SingletoneMenuHeadersAdapter; it reads product_title from the category
     * layout that the subclass inflates.
     */
    public static class ViewHolderCategory extends RecyclerView.ViewHolder {
        View rootView;
        TextView title;
        public ViewHolderCategory(View view) {
            super(view);
            rootView = view.findViewById(R.id.rootview);
            title = (TextView) view.findViewById(R.id.product_title);
        }
    }

    public interface OnItemButtonCLickListener {
        void onClick(Product product, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(Product product, final int position);
        void onItemClick(List<Category> categories, int position);
    }

    /**
     * A plain index lookup; a position outside the list throws IndexOutOfBoundsException.
     */
    public Product getProduct(int position) {
                return this.products.get(position);

    }
}
