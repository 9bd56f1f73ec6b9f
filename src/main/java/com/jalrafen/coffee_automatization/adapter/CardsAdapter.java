/*
 * Lists the saved payment cards, read from PaymentManager once at construction, followed by one
 * final "add card" row. getView picks the row kind from the position: positions below the card
 * count show a masked card, and the last position shows the add_card layout. A new view is
 * inflated on every call.
 */
package com.jalrafen.coffee_automatization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrafen.alfabankpayment.PaymentManager;
import com.jalrafen.alfabankpayment.model.Card;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;

import java.util.List;

public class CardsAdapter extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater inflater;
    private final List<Card> cards;

    public CardsAdapter(Context context) {
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Cards are read only here, so cards saved later appear only in a newly built adapter.
        cards = PaymentManager.getCards(mContext);
    }

    // One extra row for the "add card" item
    @Override
    public int getCount() {
        return cards.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With 2 cards the count is 3: positions 0 and 1 are cards and position 2 is the add row.
        return position < cards.size() ? setUpCardView(position) : setUpAddCardView();
    }

    private View setUpCardView(int position){
        View view =  inflater.inflate(R.layout.item_with_pictures_left_right, null);
        String number = cards.get(position).getPan();
        TextView textView = (TextView) view.findViewById(R.id.itemText);
        // Shows the card type followed by the last four PAN digits, e.g. "<type> ...1234". The PAN
        // must have at least four characters or substring throws.
        textView.setText(cards.get(position).getCardType() + " ..." + number.substring(number.length() - 4, number.length()));
        // Plain card rows never show the trailing image.
        view.findViewById(R.id.imageViewEnd).setVisibility(View.GONE);
        BaseAppCompatActivity.coloringText(mContext, textView);
        return view;
    }

    private View setUpAddCardView(){
        return inflater.inflate(R.layout.add_card, null);
    }

}
