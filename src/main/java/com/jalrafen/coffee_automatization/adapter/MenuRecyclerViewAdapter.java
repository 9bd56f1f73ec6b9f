/*
 * Binds the rows of a menu list. The rows are either all products or all categories: if the
 * category list is non-empty, every row is a category, and otherwise every row is a product. For a
 * product row, it first merges modifier choices saved in ModifiersChoiceDataBase into the product.
 * It then fills the picture, price or points, and weight or volume, sends price-button taps to the
 * bucket callback and sends row taps to the item click listener. Category rows show only a picture
 * and a title, and a tap reports the whole category list. After either branch, theme colours are
 * applied to the text views and to the basket icon.
 */
package com.jalrafen.coffee_automatization.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.activity.MainActivity;
import com.jalrafen.coffee_automatization.cache.CompanyData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.database.ModifiersChoiceDataBase;
import com.jalrafen.coffee_automatization.model.Category;
import com.jalrafen.coffee_automatization.model.GroupModifier;
import com.jalrafen.coffee_automatization.model.Info;
import com.jalrafen.coffee_automatization.model.Product;
import com.jalrafen.coffee_automatization.model.SingleModifier;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MenuRecyclerViewAdapter
        extends RecyclerView.Adapter<MenuRecyclerViewAdapter.ViewHolder> {

    private List<Product> products;
    /**
     * When this list is non-empty it sets both the row count and the row type, and the product
     * list is not shown at all; an empty list puts the adapter in product mode.
     */
    private List<Category> categories;
    private Context context;
    /**
     * Bitmap format taken from MainActivity and passed to every Picasso load in this adapter.
     */
    private Bitmap.Config config;

    /**
     * Holds the views of R.layout.product_row, which serves both row types; category rows hide the
     * description, weight and price button.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView icon;
        TextView title;
        TextView description;
        TextView weight;
        Button order;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            icon = (ImageView) itemView.findViewById(R.id.product_icon);
            title = (TextView) itemView.findViewById(R.id.product_title);
            description = (TextView) itemView.findViewById(R.id.product_description);
            weight = (TextView) itemView.findViewById(R.id.product_weight);
            order = (Button) itemView.findViewById(R.id.price_button);

        }
    }

    /**
     * Product-only constructor: because the category list is empty, getItemViewType returns
     * PRODUCT_TYPE_ID for every position.
     */
    public MenuRecyclerViewAdapter(List<Product> products, OnItemButtonCLickListener productAddedToBucketCallback, Context context) {
        this(products, new ArrayList<Category>(), productAddedToBucketCallback, context);
    }

    public MenuRecyclerViewAdapter(List<Product> products, List<Category> categories, OnItemButtonCLickListener productAddedToBucketCallback, Context context) {
        this.products = products;
        this.categories = categories;
        this.context = context;
        config = MainActivity.getBitmapConfig();
        callbackBucket = productAddedToBucketCallback;

        // The default listener only logs, so row taps do nothing useful until
        // setOnItemClickListener supplies a real listener.
        onItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(Product product, int position) {
                Log.e("wow click", "product empty");
            }

            @Override
            public void onItemClick(List<Category> categories, int position) {
                Log.e("wow click", "category empty");
            }
        };
    }

    private static final int PRODUCT_TYPE_ID = 0;
    private static final int CATEGORY_TYPE_ID = 1;

    @Override
    public int getItemViewType(int position) {
        // The type does not depend on position: with 3 categories and 10 products, all 3 rows are
        // CATEGORY_TYPE_ID.
        return categories.size() == 0 ? PRODUCT_TYPE_ID : CATEGORY_TYPE_ID;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves both types; the type only decides which views onBindViewHolder fills
        // and which it hides.
        View lyt = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_row, parent, false);
        return new ViewHolder(lyt);
    }


    /**
     * Receives the product, the row's root view and the position when the price button is tapped.
     */
    public interface OnItemButtonCLickListener {
        void onClick(Product product, View view, int position);
    }

    private OnItemButtonCLickListener callbackBucket;
    private OnItemClickListener onItemClickListener;

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The shop id is read on every bind and is used below to compute the product price for
        // that venue.
        final String venueId = UserData.getShopId(context);
        switch (getItemViewType(position)) {
            case PRODUCT_TYPE_ID: {
                final Product product = products.get(position);
                //check and change if product exists in db
                Product dbProduct = ModifiersChoiceDataBase.readProduct(product.getId(), context);
                if (dbProduct != null) {
                    checkModifiersAndChangeIfNeeded(dbProduct, product);
                }
                if (!TextUtils.isEmpty(product.getPic())) {
                    if ("candycoff".contains("cruassan")) {
                        if (context.getResources().getBoolean(R.bool.center_crop)) {
                            holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } else {
                            holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }
                        ImageLoader imgLoader = ImageLoader.getInstance();
                        imgLoader.displayImage(product.getPic(), holder.icon);
                    } else {
                        // Picasso resizes the picture to the view and either crops it or fits it
                        // inside, according to the R.bool.center_crop resource.
                        if (context.getResources().getBoolean(R.bool.center_crop)) {
                            Picasso.with(holder.icon.getContext())
                                    .load(product.getPic())
                                    .config(config)
                                    .fit()
                                    .centerCrop()
                                    .into(holder.icon);
                        } else {
                            Picasso.with(holder.icon.getContext())
                                    .load(product.getPic())
                                    .config(config)
                                    .fit()
                                    .centerInside()
                                    .into(holder.icon);
                        }
                    }
                    holder.icon.setVisibility(View.VISIBLE);
                } else {
                    holder.icon.setVisibility(View.GONE);
                }
                holder.title.setText(product.getTitle());
                // getDescription must not return null here; an empty text sets the view to GONE so
                // it takes no space.
                if (!product.getDescription().isEmpty()) {
                    holder.description.setText(product.getDescription());
                    holder.description.setVisibility(View.VISIBLE);
                } else holder.description.setVisibility(View.GONE);
                double priceWithModifiers = product.getPriceWithModifiers(venueId);
                // A non-zero points value replaces the money price, and the button shows only the
                // bare points number.
                if (product.getPoints() == 0) {


                    // A whole price prints without decimals: 150.0 becomes (int) 150 in the
                    // R.string.rubles format.
                    if ((priceWithModifiers - (int) priceWithModifiers) == 0) {
                        CharSequence pricesStr = String.format(context.getString(R.string.rubles), (int) priceWithModifiers);
                        holder.order.setText(pricesStr);
                    } else {
                        // A fractional price keeps at most two decimals, so 3.456 becomes "3.46".
                        // The comma swap forces a dot in locales that use a comma as the decimal
                        // separator.
                        String v = (new DecimalFormat("#.##")).format(priceWithModifiers).replace(",", ".");
                        String s = String.format(context.getString(R.string.rubles), v);
                        holder.order.setText(s);
                    }

                } else {
                    holder.order.setText(String.valueOf(product.getPoints()));
                }

                double weight = product.getWeight();
                double volume = product.getVolume();
                // Weight takes priority over volume when both are set. Each is truncated to an
                // int, so 250.7 shows as 250 in R.string.weight_gr.
                if (weight == 0 && volume == 0) {
                    holder.weight.setVisibility(View.GONE);
                } else {
                    if (weight != 0) {
                        holder.weight.setText(String.format(context.getString(R.string.weight_gr), (int) product.getWeight()));
                        holder.weight.setVisibility(View.VISIBLE);
                    } else {
                        holder.weight.setText(String.format(context.getString(R.string.volume_ml), (int) product.getVolume()));
                        holder.weight.setVisibility(View.VISIBLE);
                    }

                }

                holder.order.setOnLongClickListener(new View.OnLongClickListener() {
                    // Returning true consumes the long press, so no click is delivered on release.
                    @Override
                    public boolean onLongClick(View v) {
                        AnalyticsTracker.sendEvent(context, R.string.menuScreen, "price_shaked", holder.order.getText() + ", " + position);
                        // A long press only shakes the price button and logs an event; it never
                        // adds the product.
                        Animation anim = AnimationUtils.loadAnimation(context, R.anim.shake);
                        holder.order.startAnimation(anim);
                        return true;
                    }
                });

                // A tap logs two analytics events and then hands the product and the row view to
                // the bucket callback given to the constructor.
                holder.order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.sendEvent(context, R.string.menuScreen, "price_backlight", holder.order.getText() + ", " + position);
                        AnalyticsTracker.sendEvent(context, R.string.menuScreen, "product_added", product.getId() + ", " + position);
                        callbackBucket.onClick(product, holder.rootView, position);
                    }
                });
                Drawable bucket = context.getResources().getDrawable(R.drawable.ic_basket_fill_black_24dp);
                bucket.setColorFilter(context.getResources().getColor(R.color.main), PorterDuff.Mode.SRC_IN);
                holder.order.setCompoundDrawablesWithIntrinsicBounds(bucket, null, null, null);
                if ("candycoff".contains("demo")) {
                    holder.order.setTextColor(Color.parseColor(CompanyData.getActionColor(context)));
                }

                // The listener reads the onItemClickListener field when the tap happens, so a
                // listener set after binding still receives the tap.
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("wow click", "product");
                        onItemClickListener.onItemClick(product, position);
                    }
                });
                break;
            }
            case CATEGORY_TYPE_ID: {
                // The position indexes the category list directly; getItemCount keeps it within
                // the list's size.
                Category category = categories.get(position);
                Info info = category.getInfo();
                if (!TextUtils.isEmpty(info.getPic())) {

                    if ("candycoff".contains("cruassan")) {
                        if (context.getResources().getBoolean(R.bool.center_crop)) {
                            holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } else {
                            holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }
                        ImageLoader imgLoader = ImageLoader.getInstance();
                        imgLoader.displayImage(category.getPic(), holder.icon);
                    } else {

                        if (context.getResources().getBoolean(R.bool.center_crop)) {
                            Picasso.with(holder.icon.getContext())
                                    .load(info.getPic())
                                    .config(config)
                                    .fit()
                                    .centerCrop()
                                    .into(holder.icon);
                        } else {
                            Picasso.with(holder.icon.getContext())
                                    .load(info.getPic())
                                    .config(config)
                                    .fit()
                                    .centerInside()
                                    .into(holder.icon);
                        }
                    }
                    holder.icon.setVisibility(View.VISIBLE);
                } else {
                    holder.icon.setVisibility(View.GONE);
                }
                holder.title.setText(info.getTitle());
                // A category row carries only a picture and a title, so the product-only views are
                // hidden.
                holder.description.setVisibility(View.GONE);

                holder.order.setVisibility(View.GONE);
                holder.weight.setVisibility(View.GONE);

                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("wow click", "category");
                        // The tap reports the whole category list together with the position, and
                        // the listener picks out the category.
                        onItemClickListener.onItemClick(categories, position);
                    }
                });


                break;
            }
        }
        // Theme colours are applied to every row after either branch, including views that were
        // just hidden.
        BaseAppCompatActivity.coloringText(context, holder.title);
        BaseAppCompatActivity.coloringAdditionalText(context, holder.description);
        BaseAppCompatActivity.coloringAdditionalText(context, holder.weight);
        BaseAppCompatActivity.coloringButtonText(context, holder.order);
        // A new basket drawable receives the themed filter and replaces the icon that the product
        // branch set earlier.
        Drawable bucket = context.getResources().getDrawable(R.drawable.ic_basket_fill_black_24dp);
        BaseAppCompatActivity.coloringFilterToDrawable(context, bucket);
        holder.order.setCompoundDrawablesWithIntrinsicBounds(bucket, null, null, null);
    }

    /**
     * Replaces the logging default. It can be called after rows are bound, because the click
     * handlers read the field only when a tap happens.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The two overloads separate product taps from category taps; the adapter calls the one that
     * matches the row type.
     */
    public interface OnItemClickListener {
        void onItemClick(Product product, int position);

        void onItemClick(List<Category> categories, int position);
    }

    @Override
    public int getItemCount() {
        // Follows the same rule as getItemViewType: categories, when present, replace the products
        // entirely. If both lists are empty, there are 0 rows.
        return categories.size() != 0 ? categories.size() : products.size();
    }

    /**
     * Copies saved choices from dbProduct into product in place. A saved group choice is copied
     * only when its index is below the product's number of choices: with 3 choices, a saved 2 is
     * applied and a saved 3 is ignored. A required group with no saved match marks the product as
     * needing its product page. A saved single-modifier count is copied only when it does not
     * exceed the product's max. A pair of lists is skipped entirely when either side is null.
     */
    private void checkModifiersAndChangeIfNeeded(Product dbProduct, Product product) {
        List<GroupModifier> groupModifiersDbList = dbProduct.getGroupModifiers();
        List<SingleModifier> singleModifiersDbList = dbProduct.getSingleModifiers();
        List<GroupModifier> groupModifiersList = product.getGroupModifiers();
        List<SingleModifier> singleModifiersList = product.getSingleModifiers();

        if (groupModifiersList != null && groupModifiersDbList != null) {
            for (int i = 0; i < groupModifiersList.size(); i++) {
                boolean isFound = false;
                for (int j = 0; j < groupModifiersDbList.size(); j++) {
                    if (groupModifiersDbList.get(j).getModifierId().equals(groupModifiersList.get(i).getModifierId())) {
                        if (groupModifiersDbList.get(j).getSelectedChoice() < groupModifiersList.get(i).getChoices().size()) {
                            groupModifiersList.get(i).setSelectedChoice(groupModifiersDbList.get(j).getSelectedChoice());
                        }
                        isFound = true;
                        break;
                    }
                }
                if (!isFound && groupModifiersList.get(i).isRequired()) {
                    product.setNeedToOpenProductPage(true);
                }
            }
        }
        if (singleModifiersList != null && singleModifiersDbList != null) {
            for (int i = 0; i < singleModifiersDbList.size(); i++) {
                for (int j = 0; j < singleModifiersList.size(); j++) {
                    // Null entries on either side are skipped instead of compared.
                    if (singleModifiersDbList.get(i) == null) {
                        continue;
                    }
                    if (singleModifiersList.get(j) == null) {
                        continue;
                    }
                    if (singleModifiersDbList.get(i).getModifier_id().equals(singleModifiersList.get(j).getModifier_id())) {
                        if (singleModifiersDbList.get(i).getCount() <= singleModifiersList.get(j).getMax()) {
                            singleModifiersList.get(j).setCount(singleModifiersDbList.get(i).getCount());
                        }
                        // Each saved single modifier updates at most one product modifier; the
                        // break moves on to the next saved entry.
                        break;
                    }
                }
            }
        }
    }

}
