/*
 * Renders the items of one past order, each row showing a title, a quantity, a truncated price, an
 * optional picture and the chosen modifiers. Rows are recycled through a ViewHolder kept in the
 * view tag, so every field is set again on each bind. Modifiers saved with the order are resolved
 * against the menu loaded once in the constructor, and those that resolve to null are dropped. The
 * single and group modifier texts are joined with a comma, and the modifier line is hidden when
 * both are empty.
 */
package com.jalrafen.coffee_automatization.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.cache.LoadedData;
import com.jalrafen.coffee_automatization.model.GroupModifier;
import com.jalrafen.coffee_automatization.model.Menu;
import com.jalrafen.coffee_automatization.model.OrderHistoryItem;
import com.jalrafen.coffee_automatization.model.OrderHistoryModifier;
import com.jalrafen.coffee_automatization.model.SingleModifier;
import com.jalrafen.coffee_automatization.util.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends ArrayAdapter<OrderHistoryItem> {
    private Menu menu;

    private Context mContext;

    public HistoryAdapter(Context context, List<OrderHistoryItem> object) {
        super(context, R.layout.order_history_item, object);
        mContext = context;
        // Loaded once here; getView calls menu.getMenu() for every row, so the menu must be
        // available when the adapter is built.
        menu = LoadedData.getMenu(mContext);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A new row inflates the layout and caches its child views in the tag; later binds of a
        // recycled row reuse them without findViewById.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.order_history_item, null);

            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.order_history_item_title);
            holder.quantity = (TextView)convertView.findViewById(R.id.order_history_item_quantity);
            holder.modifiers = (TextView)convertView.findViewById(R.id.order_history_item_modifiers);
            holder.image = (ImageView)convertView.findViewById(R.id.order_history_item_pic);
            holder.price = (TextView)convertView.findViewById(R.id.order_history_item_price);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderHistoryItem itemHistory = getItem(position);

        holder.title.setText(itemHistory.getTitle());
        // A quantity of 3 is shown as "x3".
        holder.quantity.setText("x"+Integer.toString(itemHistory.getQuantity()));

        // only the integer part of the price is shown
        int end = String.valueOf(itemHistory.getPrice()).indexOf(".");
        // The price string is cut at its first dot, so 250.0 shows "250" and 99.9 shows "99", a
        // truncation rather than a rounding. The literal test on the currency is false, so the
        // rubles format wraps the number.
        holder.price.setText(String.format(mContext.getString(
                "candycoff".contains("noonoodles") ? R.string.pounds
                        : R.string.rubles), String.valueOf(itemHistory.getPrice()).substring(0, end)));

        // Both branches set visibility, because a recycled row keeps whatever the previous item
        // left; fit and centerCrop scale the picture to the view bounds.
        if (itemHistory.getPic() != null && !TextUtils.isEmpty(itemHistory.getPic())) {

            Helper.logError("item pic: "+itemHistory.getPic());

            holder.image.setVisibility(View.VISIBLE);
            Picasso.with(holder.image.getContext())
                    .load(itemHistory.getPic())
                    .fit()
                    .centerCrop()
                    .into(holder.image);
        }else{
            holder.image.setVisibility(View.GONE);
        }

        String modifiers = "";

        List<OrderHistoryModifier> groupModifiers = itemHistory.getGroupModifiers();
        List<OrderHistoryModifier> singleModifiers = itemHistory.getSingleModifiers();

        List<GroupModifier> gotGroupModifiers = new ArrayList<>();
        if (groupModifiers != null) {
            for (int i = 0; i < groupModifiers.size(); i++) {
                // Each saved modifier is looked up by item id in the menu categories; a null
                // result is skipped.
                GroupModifier groupModifier = groupModifiers.get(i).getGroupModifier(mContext, itemHistory.getId(), menu.getMenu());
                if (groupModifier != null)
                    gotGroupModifiers.add(groupModifier);
            }
        }

        List<SingleModifier> gotSingleModifiers = new ArrayList<>();
        if (singleModifiers != null) {
            for (int i = 0; i < singleModifiers.size(); i++) {
                SingleModifier singleModifier = singleModifiers.get(i).getSingleModifier(mContext, itemHistory.getId(), menu.getMenu());
                if (singleModifier != null)
                    gotSingleModifiers.add(singleModifier);
            }
        }

        String singleModifiersString = itemHistory.singleModifiersToString(gotSingleModifiers);
        String groupModifiersString = itemHistory.groupModifiersToString(gotGroupModifiers);

        // Single modifiers come first, and the comma is added only when both parts are non-empty,
        // so "Sugar" and "Large" give "Sugar, Large" while a lone part stands alone.
        if (!singleModifiersString.equals(""))
            modifiers += singleModifiersString;

        if (!groupModifiersString.equals("")) {
            if (!modifiers.equals(""))
                modifiers += ", ";

            modifiers += groupModifiersString;
        }

        // Setting both visibility states matters for recycled rows, so an item without modifiers
        // leaves no blank line.
        if (!modifiers.equals("")) {
            holder.modifiers.setVisibility(View.VISIBLE);
            holder.modifiers.setText(modifiers);
        } else
            holder.modifiers.setVisibility(View.GONE);

        BaseAppCompatActivity.coloringText(mContext, holder.title);
        BaseAppCompatActivity.coloringTextToBase(mContext, holder.price);
        BaseAppCompatActivity.coloringTextToBase(mContext, holder.quantity);

        BaseAppCompatActivity.coloringTextToBase(mContext, holder.modifiers);

        return convertView;
    }

    /**
     * Holds the row's child views; it is stored with setTag and read back when the row is reused.
     */
    static class ViewHolder {
        TextView title;
        TextView quantity;
        TextView modifiers;
        ImageView image;
        TextView price;
    }
}
