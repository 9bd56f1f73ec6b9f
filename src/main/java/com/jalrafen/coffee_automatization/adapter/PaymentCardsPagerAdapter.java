/*
 * Feeds a ViewPager with one page per saved payment card plus one trailing page for adding a card.
 * The card list comes from PaymentManager when the adapter is built and is reloaded on each
 * notifyDataSetChanged call; because getItemPosition returns POSITION_NONE, the pager then
 * rebuilds every page. Each page's view is also its key object: instantiateItem returns the
 * inflated view, isViewFromObject compares by equality and destroyItem removes that view from the
 * container. A long press on a card page hands that card to the supplied listener, and a click on
 * the last page goes to the add-card listener.
 */
package com.jalrafen.coffee_automatization.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrafen.alfabankpayment.PaymentManager;
import com.jalrafen.alfabankpayment.model.Card;
import com.jalrafen.coffee_automatization.R;

import java.util.List;

public class PaymentCardsPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Card> cardList;
    private View.OnClickListener onAddCardClickListener;
    private onCardClickListener onCardClickListener;

    public PaymentCardsPagerAdapter(Context context, LayoutInflater inflater,
                                    View.OnClickListener onAddCardClickListener,
                                    onCardClickListener onCardClickListener) {
        this.context = context;
        this.inflater = inflater;
        this.onAddCardClickListener = onAddCardClickListener;
        this.onCardClickListener = onCardClickListener;
        cardList = PaymentManager.getCards(context);
    }

    @Override
    public void notifyDataSetChanged() {
        // The reload comes before super so that the getCount and instantiateItem calls made during
        // the pager's refresh already see the new list.
        cardList = PaymentManager.getCards(context);
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as gone, so after a data change all pages are
        // destroyed and re-created instead of staying at stale positions.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // The extra page is the add-card page, so with no cards this returns 1 and only that page
        // shows.
        return cardList.size() + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        View v;
        // The last index is always the add-card page: with 2 cards the count is 3, position 2 gets
        // the add page, and positions 0 and 1 index cardList.
        if (position == getCount() - 1) {
            v = inflater.inflate(R.layout.item_add_card, null, false);
            collection.addView(v, 0);
            v.setOnClickListener(onAddCardClickListener);
        } else {
            final Card card = cardList.get(position);
            v = inflater.inflate(R.layout.item_card, null, false);
            TextView cardholderName = (TextView) v.findViewById(R.id.name);
            TextView pan = (TextView) v.findViewById(R.id.pan);
            TextView cardType = (TextView) v.findViewById(R.id.card_type);
            View def = v.findViewById(R.id.card_default);
            if (card.isDefault()) {
                def.setVisibility(View.VISIBLE);
            } else {
                def.setVisibility(View.INVISIBLE);
            }
            cardType.setText(card.getCardType().toString().toUpperCase());
            cardType.setVisibility(View.VISIBLE);
            Log.e("card type", card.getCardType().toString());
            pan.setText(card.getPrettyPan());
            // The view held in cardholderName shows the formatted expiration here, not a name.
            cardholderName.setText(card.getPrettyExpiration());
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onCardClickListener.onCardClick(card);
                    // Returning false leaves the long press unconsumed, so other handlers may
                    // still react to it.
                    return false;
                }
            });
            collection.addView(v, 0);
        }
        return v;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    public interface onCardClickListener {
        void onCardClick(Card card);
    }
}
