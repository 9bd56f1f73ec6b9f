/*
 * Renders the list of past orders, one freshly inflated row per order showing a payment icon, a
 * status, an order number, a total, a date and a place. Each field is mapped from the OrderHistory
 * into text or an icon, and codes that match no branch keep the layout defaults. The place comes
 * from the venue list passed at construction, unless the delivery type is 2, in which case the
 * order's own address is used. Colours are applied through the shared activity helpers at the end
 * of each bind.
 */
package com.jalrafen.coffee_automatization.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.cache.CompanyData;
import com.jalrafen.coffee_automatization.cache.OrderData;
import com.jalrafen.coffee_automatization.cache.PaymentTypesData;
import com.jalrafen.coffee_automatization.model.OrderHistory;
import com.jalrafen.coffee_automatization.model.Venue;
import com.jalrafen.coffee_automatization.util.Helper;
import com.jalrafen.coffee_automatization.view.FilteredImageView;

import java.util.Date;
import java.util.List;

public class HistoryOrdersAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<OrderHistory> ordersHistory;
    private final List<Venue> venueList;
    private final LayoutInflater inflater;

    public HistoryOrdersAdapter(Context context, List<OrderHistory> ordersHistory, List<Venue> venueList) {
        this.mContext = context;
        this.ordersHistory = ordersHistory;
        // The inflater is taken from the context once and reused for both the row and the place
        // sub-layout.
        this.inflater =  (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.venueList = venueList;
    }

    @Override
    public int getCount() {
        return ordersHistory.size();
    }

    @Override
    public Object getItem(int i) {
        return ordersHistory.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View viewToRet, ViewGroup viewGroup) {

        // The passed view is ignored, so every call builds a new row and layoutPlace starts empty
        // before the place view is added.
        viewToRet = inflater.inflate(R.layout.order_history_element, null);
        OrderHistory orderHistory = (OrderHistory) getItem(i);
        Helper.logError("orderHistory adapter: "+orderHistory.toString());
        FilteredImageView imageViewPayment = (FilteredImageView)viewToRet.findViewById(R.id.imageViewPayment);

        //Set payment Icon
        int paymentType = orderHistory.getPaymentType();
        // Only the cash and card types set an icon; any other type keeps the image the layout
        // declares.
        if (paymentType == PaymentTypesData.CASH_TYPE)
            imageViewPayment.setImageResource(R.drawable.ic_cash_black_24dp);
        else if (paymentType == PaymentTypesData.CARD_TYPE)
            imageViewPayment.setImageResource(R.drawable.ic_credit_card_black_24dp);
        //Set status
        int statusType = orderHistory.getStatus();
        TextView textViewStatus = (TextView)viewToRet.findViewById(R.id.textViewStatus);
        // Five known status codes map to strings; an unknown code leaves the status text as it was
        // inflated.
        if (statusType == OrderData.ORDER_NEW)
            textViewStatus.setText(mContext.getString(R.string.new_order));
        else if(statusType == OrderData.ORDER_READY)
            textViewStatus.setText(mContext.getString(R.string.order_ready));
        else if(statusType == OrderData.ORDER_CANCELED_CLIENT)
            textViewStatus.setText(mContext.getString(R.string.order_canceled_client));
        else if(statusType == OrderData.ORDER_CANCELED_BARISTA)
            textViewStatus.setText(mContext.getString(R.string.order_canceled_barista));
        else if (statusType == OrderData.ORDER_CONFIRMED)
            textViewStatus.setText(mContext.getString(R.string.order_confirmed));

        //Set orderId
        TextView textViewOrderId = (TextView)viewToRet.findViewById(R.id.textViewOrderId);

        // The order number is preferred; when it is null or empty the order id is shown instead,
        // and both are prefixed with "#".
        if (!(TextUtils.isEmpty(orderHistory.getNumber())))
            textViewOrderId.setText("#" + orderHistory.getNumber());
        else
            textViewOrderId.setText("#" + orderHistory.getOrderID());

        // The literal check decides whether the company action colour is applied; Color.parseColor
        // throws IllegalArgumentException for a colour string it cannot parse.
        if ("candycoff".contains("demo")) {
            int color = Color.parseColor(CompanyData.getActionColor(mContext));
            textViewOrderId.setTextColor(color);
        }

        //Set total
        double total = orderHistory.getTotal() + orderHistory.getDeliveryPrice();

        TextView textViewSum = (TextView)viewToRet.findViewById(R.id.textViewSum);

        // The delivery price is added to the total first, so 300 plus 50 gives 350.0, which is
        // passed as the int 350, while 349.5 stays a double. The literal currency test is false,
        // so the rubles string is the format.
        if (total - (int) total == 0) {
            textViewSum.setText(String.format(
                    mContext.getString(
                            "candycoff".contains("noonoodles") ? R.string.pounds_short
                                    : R.string.rubles), (int) total));
        } else {
            textViewSum.setText(String.format(
                    mContext.getString(
                            "candycoff".contains("noonoodles") ? R.string.pounds_short
                                    : R.string.rubles), total));
        }

        //Set date
        TextView textViewDate = (TextView)viewToRet.findViewById(R.id.textViewDate);
        // The Date constructor reads the delivery time as epoch milliseconds.
        textViewDate.setText(Helper.dateString(new Date(orderHistory.getDeliveryTime())));

        //Set place
        LinearLayout layoutPlace = (LinearLayout)viewToRet.findViewById(R.id.layoutPlace);

        // isAdded turns false only when the venue lookup fails, and in that case the place view is
        // never attached.
        boolean isAdded = true;
        View placeLayout = inflater.inflate(R.layout.place_order_history, null);
        TextView itemText = (TextView) placeLayout.findViewById(R.id.itemText);
        // For any delivery type other than 2, a linear scan on the id finds the venue, and the
        // first match wins.
        if (orderHistory.getDeliveryType() != 2) {
            Venue findVenue = null;
            String venueId = orderHistory.getVenueID();
            for (Venue aShopsList : venueList) {
                if (aShopsList.getId().equals(venueId)) {
                    findVenue = aShopsList;
                    break;
                }
            }
            if (findVenue != null)
                itemText.setText(findVenue.getAddress());
            else {
                itemText.setText(mContext.getString(R.string.not_found));
                isAdded = false;
            }
        }else if (orderHistory.getAddress() != null){
            // Delivery type 2 shows the stored address, or an empty text when it is null, and the
            // place view is still attached.
            itemText.setText(orderHistory.getAddress());
        }
        else
            itemText.setText("");
        if(isAdded)
            layoutPlace.addView(placeLayout);

        BaseAppCompatActivity.coloringText(mContext, (TextView)viewToRet.findViewById(R.id.textView3));
        BaseAppCompatActivity.coloringText(mContext, textViewSum);
        BaseAppCompatActivity.coloringAdditionalText(mContext, textViewStatus);
        BaseAppCompatActivity.coloringAdditionalText(mContext, itemText);
        BaseAppCompatActivity.coloringAdditionalText(mContext, textViewDate);
        BaseAppCompatActivity.coloringTextToBase(mContext, textViewOrderId);

        return viewToRet;
    }

}
