/*
 * Lists the choices of one group modifier, one row per choice, with its name, its price for the
 * current shop and a mark on the selected choice. Each row is inflated fresh on every call and
 * then coloured through the shared activity helpers.
 */
package com.jalrafen.coffee_automatization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.model.Choice;
import com.jalrafen.coffee_automatization.model.GroupModifier;

public class GroupModifierAdapter extends BaseAdapter{

    /**
     * Choice id of the "no choice" entry; such rows show the localized "nothing" string instead of
     * a title.
     */
    public static final String NOT_REQUIRED_CHOICE = "-1";

    private GroupModifier modifier;
    private LayoutInflater inflater;
    private Context mContext;

    public GroupModifierAdapter(LayoutInflater inflater, GroupModifier modifier, Context mContext) {
        this.inflater = inflater;
        this.modifier = modifier;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return modifier.getChoices().size();
    }

    @Override
    public Object getItem(int i) {
        return modifier.getChoices().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // The stored shop id selects which venue price getPrice returns for the choice.
        String venueId = UserData.getShopId(viewGroup.getContext());
        // convertView is ignored, so every call inflates a new row.
        view = inflater.inflate(R.layout.group_modifier_item, null);
        Choice choice= (Choice)getItem(i);

        TextView modifierItemName = (TextView)view.findViewById(R.id.modifier_item_name);
        if (choice.getId().equals(NOT_REQUIRED_CHOICE))
            modifierItemName.setText(mContext.getString(R.string.nothing));
        else
            modifierItemName.setText(choice.getTitle());

        TextView choicePrice = (TextView) view.findViewById(R.id.price_modifier);

        double price = choice.getPrice(venueId);

        // Whole prices are passed as an int and fractional ones as a double, so 150.0 is formatted
        // as 150 and 150.5 keeps its fraction. The literal test on the currency is false, so the
        // short rubles string is the format.
        if (price - (int) price == 0) {
            choicePrice.setText(String.format(
                    mContext.getString(
                            "candycoff".contains("noonoodles") ? R.string.pounds_short
                                    : R.string.rubles_short), (int) price));
        } else {
            choicePrice.setText(String.format(
                    mContext.getString(
                            "candycoff".contains("noonoodles") ? R.string.pounds_short
                                    : R.string.rubles_short), price));
        }

        // A zero price clears the text set above, so free choices show no price.
        if (price == 0) {
            choicePrice.setText("");
        }

        ImageView choosePicture = (ImageView)view.findViewById(R.id.choose_picture);
        // Only the selected index makes the mark visible; every other row keeps the visibility the
        // layout declares.
        if (i == modifier.getSelectedChoice())
            choosePicture.setVisibility(View.VISIBLE);

        BaseAppCompatActivity.coloringText(mContext, choicePrice);
        BaseAppCompatActivity.coloringAdditionalText(mContext, modifierItemName);
        BaseAppCompatActivity.coloringViewBackground(mContext, choosePicture);

        return view;
    }
}
