package com.jalrafen.coffee_automatization.model;

import android.view.View;

import com.jalrafen.alfabankpayment.model.Card;

/**
 * A row of the payment chooser: its view type (0 saved card, 1 cash, 2 add card, ...), the card
 * for type 0, and the action run when the row is picked.
 */
public class PaymentOrderItem {

    private int type;
    private Card card;
    private View.OnClickListener onClickListener;

    public PaymentOrderItem(int type, Card card, View.OnClickListener onClickListener) {
        this.type = type;
        this.card = card;
        this.onClickListener = onClickListener;
    }

    public int getType() {
        return type;
    }

    public Card getCard() {
        return card;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
