package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * A placed order as the history shows it. The server sends deliveryTime in seconds and address as
 * an object (its formatted_address is copied in by the requests); stored copies hold milliseconds
 * and the address text.
 */
@JsonObject
public class OrderHistory {

    @JsonField(name = "order_id")
    public String orderID;

    @JsonField
    public String number;

    @JsonField
    public int status;

    @JsonField(name = "payment_type")
    public int paymentType;

    @JsonField(name = "delivery_type")
    public int deliveryType;

    @JsonField
    public double total;

    @JsonField(name = "delivery_price")
    public double deliveryPrice;

    @JsonField(name = "delivery_time")
    public long deliveryTime;

    @JsonField(name = "venue_id")
    public String venueID;

    @JsonField
    public String address;

    @JsonField
    public List<OrderHistoryItem> items;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getDeliveryPrice() {
        return deliveryPrice;
    }

    public void setDeliveryPrice(double deliveryPrice) {
        this.deliveryPrice = deliveryPrice;
    }

    public long getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(long deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getVenueID() {
        return venueID;
    }

    public void setVenueID(String venueID) {
        this.venueID = venueID;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<OrderHistoryItem> getItems() {
        return items;
    }

    public void setItems(List<OrderHistoryItem> items) {
        this.items = items;
    }
}
