/*
 * Data holder for the result of validating an order: validity, totals, delivery cost, wallet
 * limits and balances, loyalty points, error messages, and lists of items, promos and gifts. The
 * LoganSquare mapper fills it through the setters, using the JSON names given in the @JsonField
 * annotations, and reads it back through the getters; nothing here computes or checks values.
 * Fields the JSON omits keep Java defaults: 0, false or null.
 */
package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class Validation {

    @JsonField
    public boolean valid;

    /**
     * Filled from the total_sum key, so the Java name differs from the JSON name.
     */
    @JsonField(name = "total_sum")
    public double sum;

    @JsonField(name = "delivery_sum")
    public double deliverySum;

    @JsonField(name = "max_wallet_payment")
    public double maxWalletPayment;

    @JsonField(name = "wallet_balance")
    public double walletBalance;

    /**
     * Delivery cost as text from delivery_sum_str, kept alongside the numeric deliverySum; it is
     * null when the key is absent or JSON null.
     */
    @JsonField(name = "delivery_sum_str")
    public String deliveryString;

    @JsonField(name = "rest_points")
    public int restPoints;

    @JsonField(name = "full_points")
    public int fullPoints;

    @JsonField(name = "more_gift")
    public boolean moreGift;

    /**
     * Error messages from the errors array, with JSON null entries removed; null when the key is
     * absent or its value is not an array.
     */
    @JsonField
    public List<String> errors;

    @JsonField(name = "wallet_cash_back")
    public double walletCasheBack;

    @JsonField
    public List<ValidateItem> items;

    /**
     * A single SelectableGift object; unlike the lists, it is null when the JSON value is not an
     * object.
     */
    @JsonField(name = "selectable_gifts")
    public SelectableGift selectableGifts;

    /**
     * Entries from new_order_gifts, parsed with the CurrentOrderItem mapper; elements that are not
     * objects are dropped.
     */
    @JsonField(name = "new_order_gifts")
    public List<CurrentOrderItem> newOrderGifts;

    @JsonField
    public List<ValidatePromo> promos;

    /**
     * No-argument constructor the JSON mapper calls before setting the fields one by one.
     */
    public Validation() {
    }

    public double getDeliverySum() {
        return deliverySum;
    }

    public SelectableGift getSelectableGifts() {
        return selectableGifts;
    }

    public void setSelectableGifts(SelectableGift selectableGifts) {
        this.selectableGifts = selectableGifts;
    }

    public void setDeliverySum(double deliverySum) {
        this.deliverySum = deliverySum;
    }

    public String getDeliveryString() {
        return deliveryString;
    }

    public void setDeliveryString(String deliveryString) {
        this.deliveryString = deliveryString;
    }

    public int getFullPoints() {
        return fullPoints;
    }

    public void setFullPoints(int fullPoints) {
        this.fullPoints = fullPoints;
    }

    public int getRestPoints() {
        return restPoints;
    }

    public void setRestPoints(int restPoints) {
        this.restPoints = restPoints;
    }

    public boolean isMoreGift() {
        return moreGift;
    }

    public void setMoreGift(boolean moreGift) {
        this.moreGift = moreGift;
    }

    public List<ValidatePromo> getPromos() {
        return promos;
    }

    public void setPromos(List<ValidatePromo> promos) {
        this.promos = promos;
    }

    public double getMaxWalletPayment() {
        return maxWalletPayment;
    }

    public void setMaxWalletPayment(double maxWalletPayment) {
        this.maxWalletPayment = maxWalletPayment;
    }

    public double getWalletBalance() {
        return walletBalance;
    }

    public void setWalletBalance(double walletBalance) {
        this.walletBalance = walletBalance;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public List<ValidateItem> getItems() {
        return items;
    }

    public void setItems(List<ValidateItem> items) {
        this.items = items;
    }

    public List<String> getErrors() {
        return errors;
    }

    public void setErrors(List<String> errors) {
        this.errors = errors;
    }

    public double getSum() {
        return sum;
    }

    public void setSum(double sum) {
        this.sum = sum;
    }

    public List<CurrentOrderItem> getNewOrderGifts() {
        return newOrderGifts;
    }

    public void setNewOrderGifts(List<CurrentOrderItem> newOrderGifts) {
        this.newOrderGifts = newOrderGifts;
    }

    public double getWalletCasheBack() {
        return walletCasheBack;
    }

    public void setWalletCasheBack(double walletCasheBack) {
        this.walletCasheBack = walletCasheBack;
    }

    /**
     * Lists every field except selectableGifts; list fields print through their own toString, and
     * null values print as null.
     */
    @Override
    public String toString() {
        return "Validation{" +
                "deliveryString='" + deliveryString + '\'' +
                ", valid=" + valid +
                ", sum=" + sum +
                ", deliverySum=" + deliverySum +
                ", maxWalletPayment=" + maxWalletPayment +
                ", errors=" + errors +
                ", promos=" + promos +
                ", items=" + items +
                ", restPoints=" + restPoints +
                ", fullPoints=" + fullPoints +
                ", moreGift=" + moreGift +
                ", walletBalance=" + walletBalance +
                ", walletCasheBack=" + walletCasheBack +
                ", newOrderGifts=" + newOrderGifts +
                '}';
    }
}
