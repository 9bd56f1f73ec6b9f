/*
 * Lists venues with their title, address, phone and schedule, plus a remainder value for each
 * venue. The constructor turns the Remainder list into a map from venue id to value, so a later
 * entry for the same id replaces an earlier one, and getView looks each venue up in that map.
 * Every row is inflated anew. The remainder text goes into the distance TextView, whose background
 * is tinted by the base coloring.
 */
package com.jalrafen.coffee_automatization.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.model.Venue;
import com.jalrafen.coffee_automatization.model.module.type10.Remainder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemaindersAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final Context mContext;
    // массив объектов для отображения
    private List<Venue> objects;
    /**
     * Keyed by venue id; a value may be null, which getView shows as "?".
     */
    private Map<String, Long> remainders;

    public RemaindersAdapter(Context context, List<Venue> shops, List<Remainder> remainders) {
        mContext = context;
        objects = shops;
        this.remainders = new HashMap<>();
        // The list is iterated directly, so it must not be null; an empty list leaves the map
        // empty and every row shows "0".
        for (Remainder r : remainders) {
            Log.e("remainder", r.toString());
            this.remainders.put(r.getVenueId(), r.getValue());
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.shop_element_in_order, null);
        // берем конкретный элемент
        Venue venue = (Venue) getItem(position);

        TextView tvDistance = ((TextView) view.findViewById(R.id.textViewDistance));

        // There are three cases: a non-null value is shown as its number (12 gives "12"), an id
        // present with a null value shows "?", and an id missing from the map shows "0".
        if (remainders.containsKey(venue.getId()) && remainders.get(venue.getId()) != null) {
            tvDistance.setText(remainders.get(venue.getId()).toString());
        } else {
            tvDistance.setText(remainders.containsKey(venue.getId()) ? "?" : "0");
        }

        // заполняем поля, используя модель
        String title = venue.getTitle();
        String address = venue.getAddress();

        TextView phoneView = (TextView) view
                .findViewById(R.id.phoneTextView);

        // если телефон существует
        if (!TextUtils.isEmpty(venue.getCalledPhone())) {
            // The phone row shows only when the phone is non-empty; otherwise it is GONE, so it
            // takes no space.
            phoneView.setText(venue.getCalledPhone());
            phoneView.setVisibility(View.VISIBLE);
        } else {
            phoneView.setVisibility(View.GONE);
        }

        TextView tvShopTitle = (TextView) view.findViewById(R.id.titleTextView);
        TextView tvAddress = (TextView) view.findViewById(R.id.addressTextView);
        TextView tvOpenedTime = (TextView) view.findViewById(R.id.timeWorksTextView);

        tvShopTitle.setText(title);
        tvAddress.setText(address);
        tvOpenedTime.setText(venue.getScheduleString());

        //коллорируем
        BaseAppCompatActivity.coloringText(mContext, tvShopTitle);
        BaseAppCompatActivity.coloringAdditionalText(mContext, tvAddress);
        BaseAppCompatActivity.coloringAdditionalText(mContext, tvOpenedTime);
        // Only the background is tinted here, unlike the text views above, which have their text
        // colored.
        BaseAppCompatActivity.coloringViewBackground(mContext, tvDistance);

        return view;
    }
}
