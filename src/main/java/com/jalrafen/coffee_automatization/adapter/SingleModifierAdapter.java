/*
 * Shows a list of modifiers, each with a price, a name and a counter made of plus, count and minus
 * buttons. The count lives in each SingleModifier object, so it survives rows being rebuilt, and
 * every click handler reads and writes that object directly. Plus expands a collapsed counter or
 * raises the count up to getMax, minus lowers it down to getMin, and the count button collapses
 * the counter back into the plus button. Button text is greyed at a bound and otherwise tinted
 * through BaseAppCompatActivity helpers, and clicks send analytics events.
 */
package com.jalrafen.coffee_automatization.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.model.SingleModifier;

import java.util.List;

public class SingleModifierAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    private List<SingleModifier> modifier;

    public SingleModifierAdapter(Context context, LayoutInflater inflater, List<SingleModifier> modifier) {
        mContext = context;
        this.inflater = inflater;
        this.modifier = modifier;
    }

    @Override
    public int getCount() {
        return modifier.size();
    }

    @Override
    public Object getItem(int position) {
        return modifier.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Prices are looked up per shop, so the current shop id is read each time a row is built.
        String venueId = UserData.getShopId(mContext);
        final SingleModifier singleModifier = (SingleModifier) getItem(position);
        // A fresh row is inflated on each call without a parent, and convertView is not reused.
        view = inflater.inflate(R.layout.single_modifier_item, null);
        final TextView modifierPrice = (TextView) view.findViewById(R.id.modifier_price);
        double priceValue = singleModifier.getPrice(venueId);
        // Whole prices are formatted from an int and others from the double, so 50.0 is passed as
        // 50 and 49.5 as 49.5. The literal containment test is false, so the rubles_short format
        // is the one used.
        if(priceValue - ((int) priceValue) == 0) {
            int priceIntValue = (int)priceValue;
            modifierPrice.setText(String.format(mContext.getString("candycoff"
                    .contains("noonoodles") ? R.string.pounds_short : R.string.rubles_short), priceIntValue));
        }
        else{
            modifierPrice.setText(String.format(mContext.getString("candycoff"
                    .contains("noonoodles") ? R.string.pounds_short : R.string.rubles_short), priceValue));
        }

        // A zero price overrides either format and leaves the price text empty.
        if(priceValue==0){
            modifierPrice.setText("");
        }
        final TextView modifierName = (TextView) view.findViewById(R.id.modifier_item_name);
        modifierName.setText(singleModifier.getTitle());
        final Button countButton = (Button) view.findViewById(R.id.countButton);
        final Button plusButton = (Button) view.findViewById(R.id.plusButton);
        final Button minusButton = (Button) view.findViewById(R.id.minusButton);

        // Collapses the counter: count and minus are hidden, and plus shows "+" when the count is
        // 0 and the count itself otherwise. The stored count is left unchanged.
        countButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countButton.setVisibility(View.GONE);
                minusButton.setVisibility(View.GONE);
                int x = singleModifier.getCount();
                if(x==0) {
                    plusButton.setText("+");
                    AnalyticsTracker.sendEvent(mContext, R.string.singleModifierScreen, "plus_one_pressed", "");
                }else {
                    plusButton.setText(x + "");
                    AnalyticsTracker.sendEvent(mContext, R.string.singleModifierScreen, "number_pressed", x+"");
                }
            }
        });

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.sendEvent(mContext, R.string.singleModifierScreen, "plus_add_pressed", "enabled, " + (singleModifier.getCount() + 1));
                // A visible count button means the counter is expanded, so plus raises the count;
                // otherwise the press expands the counter.
                if (countButton.getVisibility() == View.VISIBLE) {
                    // Already at the maximum: plus is greyed and minus tinted, and the count does
                    // not change.
                    if(singleModifier.getCount()==singleModifier.getMax()){
                        plusButton.setTextColor(Color.GRAY);
                        BaseAppCompatActivity.coloringButtonText(mContext, minusButton);
                        return;
                    }
                    // Example with max 3: a count of 2 becomes 3, the count button shows 3 and
                    // plus turns grey.
                    singleModifier.setCount(singleModifier.getCount() + 1);
                    countButton.setText(singleModifier.getCount() + "");
                    if(singleModifier.getCount()==singleModifier.getMax()){
                        plusButton.setTextColor(Color.GRAY);
                        BaseAppCompatActivity.coloringButtonText(mContext, minusButton);
                    }
                } else {
                    countButton.setVisibility(View.VISIBLE);
                    minusButton.setVisibility(View.VISIBLE);
                    // Expanding from a count of 0 starts at 1, so the first press both opens the
                    // counter and adds one; a nonzero count is kept as it is.
                    int tempCount = singleModifier.getCount();
                    if (tempCount == 0) {
                        tempCount += 1;
                        singleModifier.setCount(tempCount);
                    }
                    plusButton.setText("+");
                    countButton.setText(singleModifier.getCount() + "");
                    if(singleModifier.getCount()==singleModifier.getMin()||singleModifier.getCount()==0){
                        minusButton.setTextColor(Color.GRAY);
                    }
                    if(singleModifier.getCount()==singleModifier.getMax()){
                        plusButton.setTextColor(Color.GRAY);
                    }
                }
                // Runs after both branches, but not after the early return at the maximum.
                BaseAppCompatActivity.coloringButtonText(mContext, minusButton);
            }
        });

        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the minimum the count is not lowered; minus is greyed and plus tinted.
                if(singleModifier.getCount()==singleModifier.getMin()){
                    minusButton.setTextColor(Color.GRAY);
                    BaseAppCompatActivity.coloringButtonText(mContext, plusButton);
                }
                else {
                // Leaving the maximum restores the tint on plus before the decrement. Example with
                // min 0 and max 3: a count of 3 becomes 2 and plus is tinted again, and a count of
                // 1 becomes 0 and minus turns grey.
                if(singleModifier.getCount()==singleModifier.getMax()){
                    BaseAppCompatActivity.coloringButtonText(mContext, plusButton);
                }
                singleModifier.setCount(singleModifier.getCount() - 1);
                AnalyticsTracker.sendEvent(mContext, R.string.singleModifierScreen, "minus_pressed", "enabled, " + singleModifier.getCount());
                if(singleModifier.getCount()==singleModifier.getMin()){
                    minusButton.setTextColor(Color.GRAY);
                    BaseAppCompatActivity.coloringButtonText(mContext, plusButton);
                }
                countButton.setText("" + singleModifier.getCount());
            }
            }
        });

        // The count button keeps its layout text when the count is 0.
        if (singleModifier.getCount() > 0) {
                countButton.setText(singleModifier.getCount() + "");
        }
        if(singleModifier.getCount()==singleModifier.getMin()||singleModifier.getCount()==0) {
            minusButton.setTextColor(Color.GRAY);
        }

        // Starting colours for a rebuilt row: plus and count are always tinted, and minus is grey
        // at the minimum or at 0 and tinted otherwise.
        BaseAppCompatActivity.coloringButtonText(mContext, plusButton);
        BaseAppCompatActivity.coloringTextToBase(mContext, countButton);
        if(singleModifier.getCount()==singleModifier.getMin()||singleModifier.getCount()==0){
            minusButton.setTextColor(Color.GRAY);
        }
        else{
            BaseAppCompatActivity.coloringButtonText(mContext, minusButton);
        }

        return view;
    }
}
