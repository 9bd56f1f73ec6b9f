/*
 * Holds one bank card as Gson reads or writes it, and builds masked display forms of its number
 * and expiry on each call. Gson maps the @Expose fields by name, except cardholderName, which uses
 * the key cardholder_name. isDefault has no @Expose, so a Gson built to require that annotation
 * skips it. equals and hashCode use the same five values: pan, expiration, cardholderName,
 * bindingId and cvv. As a result, clientId and the default flag never affect equality, set
 * membership or map lookups.
 */
package com.jalrafen.alfabankpayment.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.alfabankpayment.util.CardType;

public class Card {

    @Expose
    private String pan;

    @Expose
    private String expiration;
    @SerializedName("cardholder_name")
    @Expose
    private String cardholderName;
    @Expose
    private String bindingId;
    @Expose
    private String clientId;
    @Expose
    private String cvv;

    private  Boolean isDefault;

    public Card(String cardholderName, String pan, String expiration, String bindingId, String clientId) {
        this.cardholderName = cardholderName;
        this.pan = pan;
        this.expiration = expiration;
        this.bindingId = bindingId;
        this.clientId = clientId;
        // Each constructor starts the card as non-default; only setIsDefault changes the flag
        // afterwards.
        this.isDefault =  false;

    }

    public Card(String cardholderName, String pan, String expiration, String bindingId, String clientId,String cvv) {
        this.cardholderName = cardholderName;
        this.pan = pan;
        this.expiration = expiration;
        this.bindingId = bindingId;
        this.clientId = clientId;
        this.isDefault =  false;
        this.cvv=cvv;
    }


    /**
     * This form leaves clientId and cvv null.
     */
    public Card(String cardholderName, String pan, String expiration, String bindingId) {
        this.cardholderName = cardholderName;
        this.pan = pan;
        this.expiration = expiration;
        this.bindingId = bindingId;

        this.isDefault =  false;

    }

    public Boolean isDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * Keeps only the last four characters of pan, so pan must hold at least four; for example
     * "1234567890123456" gives "**** **** **** 3456".
     */
    public String getPrettyPan(){
        return  String.format("**** **** **** %s", pan.substring(pan.length()-4,pan.length() ));
    }

    /**
     * Same four-character rule as getPrettyPan, with a single masked group: "1234567890123456"
     * gives "**** 3456".
     */
    public String getPrettyShortPan(){
        return  String.format("**** %s", pan.substring(pan.length() - 4, pan.length()));
    }

    public String getPrettyExpiration(){
        // Puts the last two characters first and characters 2–3 after the slash, so expiration
        // must be at least four long; for example "202512" gives "12/25".
        return  String.format("%s/%s", expiration.substring(expiration.length()-2,expiration.length()),expiration.substring(2,4));
    }

    public String getClientId() {
        return clientId;
    }

    public CardType getCardType() {
        // The type is worked out from pan on each call, so it follows any change to the number.
        return CardType.getCardType(pan);
    }

    public String getCardholderName() {
        return cardholderName;
    }

    public String getPan() {
        return pan;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getBindingId() {
        return bindingId;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    @Override
    public String toString() {
        // Returns the masked number, so printing or logging a Card never shows the full pan.
        return getPrettyPan();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Card)) return false;

        Card card = (Card) o;

        // Each field is compared null-safely: two nulls match, and a null against a value does
        // not.
        if (bindingId != null ? !bindingId.equals(card.bindingId) : card.bindingId != null)
            return false;
        if (cardholderName != null ? !cardholderName.equals(card.cardholderName) : card.cardholderName != null)
            return false;
        if (expiration != null ? !expiration.equals(card.expiration) : card.expiration != null)
            return false;
        if (cvv != null ? !cvv.equals(card.cvv) : card.cvv != null)
            return false;
        return !(pan != null ? !pan.equals(card.pan) : card.pan != null);

    }

    @Override
    public int hashCode() {
        // Folds the same five fields as equals in a fixed order with multiplier 31, so equal cards
        // always hash alike.
        int result = cardholderName != null ? cardholderName.hashCode() : 0;
        result = 31 * result + (pan != null ? pan.hashCode() : 0);
        result = 31 * result + (expiration != null ? expiration.hashCode() : 0);
        result = 31 * result + (bindingId != null ? bindingId.hashCode() : 0);
        result = 31 * result + (cvv != null ? cvv.hashCode() : 0);
        return result;
    }
}
