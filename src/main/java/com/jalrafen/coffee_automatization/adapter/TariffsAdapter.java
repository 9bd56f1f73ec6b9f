/*
 * Lists tariffs as rows with a title, a description, days and cup count, a price and a radio
 * button, and keeps a single selection in selectedPosition. The selection is held by the adapter,
 * not by the buttons. Each rebuild checks only the row whose position matches, and a checked
 * change on any row moves the selection there and redraws the list.
 */
package com.jalrafen.coffee_automatization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.model.Tariff;

import java.util.List;

public class TariffsAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final Context mContext;
    private final List<Tariff> objects;

    /**
     * Starts at 0, so the first tariff shows as selected until setSelectedPosition is called.
     */
    private int selectedPosition;

    public TariffsAdapter(Context context, List<Tariff> list) {
        mContext = context;
        objects = list;

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row, so every radio button is recreated and checked from
        // selectedPosition.
        View view = inflater.inflate(R.layout.item_tariff, null);

        Tariff tariff = objects.get(position);

        TextView title = (TextView) view.findViewById(R.id.titleTariffTextView);
        TextView description = (TextView) view.findViewById(R.id.descriptionTextView);
        TextView timeNumber = (TextView) view.findViewById(R.id.timeNumberTextView);
        TextView price = (TextView) view.findViewById(R.id.priceTextView);

        title.setText(tariff.getTitle());

        description.setText(tariff.getDescription());
        // Example with 30 days and 10 cups: the days string, a space, 30, a comma and a space,
        // then the cups string followed directly by 10.
        timeNumber.setText(mContext.getString(R.string.days) + " " + tariff.getDays() + ", " + mContext.getString(R.string.number_of_cups) + tariff.getAmount());
        price.setText(mContext.getString(R.string.price) + " " + String.format(mContext.getString(R.string.rubles), (Integer) tariff.getPrice()));

        RadioButton radioButton = (RadioButton) view.findViewById(R.id.selectRadioButton);
        // The checked state is set before the listener is attached, so binding does not change the
        // selection.
        radioButton.setChecked(position == selectedPosition);
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Fires whether the button was checked or unchecked; notifyDataSetChanged rebuilds
                // every row, so the previous choice is cleared.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });

        BaseAppCompatActivity.coloringText(mContext, title);
        BaseAppCompatActivity.coloringAdditionalText(mContext, description);
        BaseAppCompatActivity.coloringAdditionalText(mContext, timeNumber);
        BaseAppCompatActivity.coloringAdditionalText(mContext, price);

        return view;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
