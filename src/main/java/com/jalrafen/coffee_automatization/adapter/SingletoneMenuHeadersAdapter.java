/*
 * Adds sticky category headers to the product list of SingletoneMenuRecyclerViewAdapter. The
 * product list is expected to hold each category's items back to back, in the order of categories.
 * getHeaderId maps a product position to the index of its category, and that index serves both as
 * the header id and as the lookup for the header's title.
 */
package com.jalrafen.coffee_automatization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.model.Category;
import com.jalrafen.coffee_automatization.model.Info;
import com.jalrafen.coffee_automatization.model.Product;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

public class SingletoneMenuHeadersAdapter extends SingletoneMenuRecyclerViewAdapter implements StickyRecyclerHeadersAdapter<SingletoneMenuRecyclerViewAdapter.ViewHolderCategory> {

    private Context mContext;
    private List<Category> categories;

    public SingletoneMenuHeadersAdapter(List<Product> products, OnItemClickListener onItemClickListener, OnItemButtonCLickListener onItemButtonCLickListener,
                                        Context context, List<Category>categories) {
        super(products, onItemClickListener, onItemButtonCLickListener, context);
        mContext = context;
        this.categories = categories;
    }

    @Override
    public long getHeaderId(int position) {
        // Each category takes up getItems().size() positions, because the loop subtracts 1 and
        // then the size minus 1. With sizes 3 and 2, positions 0 to 2 give 0 and positions 3 and 4
        // give 1. A position past the total falls back to the last category.
        long i = 0;
        for(i = 0; i < categories.size(); i++){
            position--;
            position-= (categories.get((int)i).getItems().size()-1);
            if(position<0){
                return i;
            }
        }
        return categories.size()-1;
    }

    @Override
    public ViewHolderCategory onCreateHeaderViewHolder(ViewGroup parent) {
        View viewCategory = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_singletone_menu, parent, false);
        return new ViewHolderCategory(viewCategory);
    }

    @Override
    public void onBindHeaderViewHolder(ViewHolderCategory holder, int position) {
        // Headers are bound by product position, so the category is found again through
        // getHeaderId.
        final int positionHeader = (int)getHeaderId(position);
        final Category category = categories.get(positionHeader);
        Info info = category.getInfo();
        ViewHolderCategory viewHolderHolder = holder;
        viewHolderHolder.title.setText(info.getTitle());
    }
}
