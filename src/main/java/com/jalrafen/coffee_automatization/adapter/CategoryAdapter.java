/*
 * Binds menu categories to RecyclerView rows from category_row_new_oe: a title over a background
 * tinted by coloringViewBackground, plus an optional Picasso-loaded icon. Clicks go through a
 * replaceable listener that starts as a no-op. The nested SpacesItemDecoration converts a dp gap
 * to pixels once and splits it between neighbouring grid cells, using a two-column or a
 * three-column rule chosen by a fixed string check.
 */
package com.jalrafen.coffee_automatization.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.model.Category;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    private List<Category> menu;
    private Picasso picasso;
    private OnItemClickListener onItemClickListener;
    private Context mContext;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public CategoryAdapter(final List<Category> menu, Context context) {
        this.menu = menu;
        picasso = Picasso.with(context);
        // A no-op default keeps clicks from reaching a null listener before setOnItemClickListener
        // is called.
        onItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }
        };
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_row_new_oe, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Category item = menu.get(position);

        holder.name.setText(item.getInfo().getTitle());
        BaseAppCompatActivity.coloringViewBackground(mContext, holder.name);

        // Without a picture the icon becomes INVISIBLE rather than GONE, so it still takes up
        // space and rows stay aligned. VISIBLE is set again because holders are recycled.
        if(!TextUtils.isEmpty(item.getPic())) {
            holder.icon.setVisibility(View.VISIBLE);
            // The center_crop boolean resource chooses between filling the icon by cropping and
            // fitting the whole image inside it.
            if (holder.itemView.getContext().getResources().getBoolean(R.bool.center_crop) && !"candycoff".contains("academia")) {
                Picasso.with(holder.icon.getContext()).load(item.getPic()).fit().centerCrop().into(holder.icon);
            } else {
                Picasso.with(holder.icon.getContext()).load(item.getPic()).fit().centerInside().into(holder.icon);
            }
        }else
            holder.icon.setVisibility(View.INVISIBLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return menu.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView icon;

        public ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.menu_category_row_icon);
            name = (TextView) view.findViewById(R.id.menu_category_row_name);
        }
    }

    public List<Category> getCategories(){
        return menu;
    }

    public interface OnItemClickListener{
        void onItemClick(View v, int position);
    }

    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int dp, Context context) {
            Resources r = context.getResources();
            // Converts dp to pixels for the screen's density; e.g. 8 dp at density 2.0 gives 16
            // px.
            space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);


            if(!"candycoff".contains("academia")){
                // Two-column rule with space 16: even positions (left column) get left 0 and right
                // 8, odd positions get left 8 and right 0, giving a 16 px gap between columns and
                // 16 px below every cell.
                outRect.left = position % 2 == 0 ? 0 : space / 2;
                outRect.right = position % 2 == 0 ? space / 2 : 0;
                outRect.bottom = space;
                if(position < 2) outRect.top = 0;
            }else{
                // Three-column rule: positions divisible by 3 end with 0 on both sides, because
                // their right offset is reset just below. The others get space/2 on the left and 0
                // on the right.
                outRect.left = position % 3 == 0 ? 0: space / 2;
                outRect.right = position % 3 == 0 ? space / 2 : 0;
                if(position % 3 == 0) outRect.right = 0;
                outRect.bottom = space;
                if(position < 3) outRect.top = 0;
            }
        }
    }
}
