package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The payment block sent with an order or a subscription purchase. typeID: 0 cash, 1 card,
 * 4 PayPal, 5 card to the courier.
 */
@JsonObject
public class Payment {

    @JsonField(name = "type_id")
    public int typeID;

    @JsonField(name = "wallet_payment")
    public double wallet;

    @JsonField(name = "binding_id")
    public String bindingID;

    @JsonField(name = "client_id")
    public String clientID;

    @JsonField(name = "return_url")
    public String returnURL;

    public int getTypeID() {
        return typeID;
    }

    public void setTypeID(int typeID) {
        this.typeID = typeID;
    }

    public void setWallet(double wallet) {
        this.wallet = wallet;
    }

    public void setBindingID(String bindingID) {
        this.bindingID = bindingID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public void setReturnURL(String returnURL) {
        this.returnURL = returnURL;
    }
}
