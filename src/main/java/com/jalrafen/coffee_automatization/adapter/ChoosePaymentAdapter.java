/*
 * Builds the rows of a payment-method chooser from PaymentOrderItem entries, picking a layout by
 * each item's integer type: 0 saved card, 1 cash, 2 add card, 3 add PayPal account, 4 PayPal, 5
 * cash to courier. Card, cash, PayPal and courier rows have an end image that stays visible only
 * on the row matching the currentPaymentType given at construction. A new view is inflated for
 * every row, and a type outside 0 to 5 returns convertView unchanged.
 */
package com.jalrafen.coffee_automatization.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.cache.PaymentTypesData;
import com.jalrafen.coffee_automatization.model.PaymentOrderItem;
import com.jalrafen.coffee_automatization.view.FilteredImageView;

import java.util.List;

public class ChoosePaymentAdapter extends ArrayAdapter<PaymentOrderItem>{

    private Context mContext;
    private LayoutInflater inflater;
    private int currentPaymentType;

    public ChoosePaymentAdapter(Context context, List<PaymentOrderItem> objects, int currentPaymentType) {
        super(context, R.layout.item_with_pictures_settings, objects);
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.currentPaymentType = currentPaymentType;
    }


    @Override
    public int getItemViewType(int position) {
        // The item's own type number selects the layout branch in getView.
        return getItem(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Log.e("payment choose view", getItem(position).toString());
        View view = convertView;
        switch (getItemViewType(position)) {
            case 0: {
                view = inflater.inflate(R.layout.item_with_pictures_left_right, null);
                // The PAN must have at least four characters for the substring below.
                String number = getItem(position).getCard().getPan();
                TextView textView = (TextView) view.findViewById(R.id.itemText);
                textView.setText(getItem(position).getCard().getCardType() + " ..." + number.substring(number.length() - 4, number.length()));
                // The check mark stays only when the current type is CARD_TYPE and this PAN equals
                // the last used card. Any other card, or any other current type, hides it.
                if (currentPaymentType != PaymentTypesData.CARD_TYPE || !PaymentTypesData.getLastCard(mContext).equals(number)) {
                    view.findViewById(R.id.imageViewEnd).setVisibility(View.GONE);
                }
            }
                break;
            case 1:
                view = inflater.inflate(R.layout.item_with_pictures_left_right, null);
                FilteredImageView filteredImageView = (FilteredImageView) view.findViewById(R.id.imageViewStart);
                filteredImageView.setImageResource(R.drawable.ic_cash_black_24dp);
                TextView textview = (TextView) view.findViewById(R.id.itemText);
                textview.setText(mContext.getString(R.string.cash_type));
                if (currentPaymentType != PaymentTypesData.CASH_TYPE) {
                    view.findViewById(R.id.imageViewEnd).setVisibility(View.GONE);
                }
                break;
            case 2:
                // The add-card row has no selection mark.
                view = inflater.inflate(R.layout.add_card, null);
                break;
            case 3:
                // The add-account row has no selection mark.
                view = inflater.inflate(R.layout.paypal_add_account, null);
                break;
            case 4:
                view = inflater.inflate(R.layout.paypal_with_pictures_left_right, null);
                // The PayPal row keeps its mark only when PAYPAL_TYPE is the current type.
                if(currentPaymentType != PaymentTypesData.PAYPAL_TYPE){
                    view.findViewById(R.id.imageViewEnd).setVisibility(View.GONE);
                }
                break;
            case 5:
                view = inflater.inflate(R.layout.item_with_pictures_left_right, null);
                FilteredImageView imageView = (FilteredImageView) view.findViewById(R.id.imageViewStart);
                imageView.setImageResource(R.drawable.ic_run_black_24dp);
                TextView cashCourierText = (TextView) view.findViewById(R.id.itemText);
                cashCourierText.setText(mContext.getString(R.string.cash_courier_type));
                // The courier cash row keeps its mark only when CARD_COURIER_TYPE is the current
                // type.
                if (currentPaymentType != PaymentTypesData.CARD_COURIER_TYPE) {
                    view.findViewById(R.id.imageViewEnd).setVisibility(View.GONE);
                }
                break;
        }
        return view;
    }
}
