/*
 * Turns a list of Venue objects into ListView rows, using one of two layouts chosen when the
 * adapter is built. Each row shows the venue's title, address and schedule, plus a phone line only
 * when a phone number exists. A distance badge is shown only for a non-zero distance, with a gray
 * background above 3 and the theme colour otherwise.
 */
package com.jalrafen.coffee_automatization.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.model.Venue;
import com.jalrafen.coffee_automatization.util.Helper;

import java.util.List;

public class VenuesAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<Venue> objects;
    private final LayoutInflater inflater;
    /**
     * Picks the shop_element_in_order layout when true and shop_element when false, for every row.
     */
    private boolean flagInOrder;

    public VenuesAdapter(Context context, List<Venue> objects, boolean flag) {
        this.mContext = context;
        this.objects = objects;

        // The inflater comes from the stored context rather than from the parent.
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.flagInOrder = flag;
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

        // A new row is inflated on every call and convertView is not used, so views hidden below
        // never need to be shown again.
        View view;

        if (flagInOrder) {
            view = inflater.inflate(R.layout.shop_element_in_order, null);
        }
        else {
            view = inflater.inflate(R.layout.shop_element, null);
        }

        Venue venue = (Venue) getItem(position);

        TextView tvDistance = (TextView) view.findViewById(R.id.textViewDistance);

        // A distance of 0 hides the badge, which this code treats as having no distance.
        if (venue.getDistance() == 0) {
            tvDistance.setVisibility(View.GONE);
        }
        else {
            // Helper.calculateDistance turns the number into the badge text.
            tvDistance.setText(Helper.calculateDistance(venue.getDistance(), mContext));
            // For example, a distance of 5 gets the gray drawable, while 2 or 3 gets the theme
            // colour from coloringViewBackground.
            if (venue.getDistance() > 3) {
                // An exception while setting the background is printed and not rethrown, so the
                // row is still returned.
                try {
                    tvDistance.setBackgroundResource(R.drawable.button_form_gray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                BaseAppCompatActivity.coloringViewBackground(mContext, tvDistance);
            }
        }

        String shopTitle = venue.getTitle(); // shop title
        String shopAdress = venue.getAddress();

        TextView phone = (TextView) view.findViewById(R.id.phoneTextView);

         // TextUtils.isEmpty is true for both null and "", so either hides the phone line.
         if (!TextUtils.isEmpty(venue.getCalledPhone())) {
            phone.setText(venue.getCalledPhone());
            phone.setVisibility(View.VISIBLE);
        }
        else {
            phone.setVisibility(View.GONE);
        }

        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        TextView addressTextView = (TextView) view.findViewById(R.id.addressTextView);
        TextView timeWorksTextView = (TextView) view.findViewById(R.id.timeWorksTextView);

        titleTextView.setText(venue.getTitle());
        addressTextView.setText(venue.getAddress());
        timeWorksTextView.setText(venue.getScheduleString());

        // The title uses the main text colour, while the address and schedule use the secondary
        // one.
        BaseAppCompatActivity.coloringText(mContext, titleTextView);
        BaseAppCompatActivity.coloringAdditionalText(mContext, addressTextView);
        BaseAppCompatActivity.coloringAdditionalText(mContext, timeWorksTextView);

        return view;
    }
}
