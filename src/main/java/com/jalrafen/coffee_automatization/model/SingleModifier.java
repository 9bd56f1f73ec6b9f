package com.jalrafen.coffee_automatization.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu single modifier ("modifier_id", min/max, the locally chosen count), or its order-gift
 * form ("id", "name", "quantity").
 */
@JsonObject
public class SingleModifier implements Parcelable {

    @JsonField(name = "modifier_id")
    public String modifierId;

    @JsonField
    public String id;

    @JsonField
    public String title;

    @JsonField
    public String name;

    @JsonField
    public double price;

    @JsonField
    public List<Price> prices = new ArrayList<>();

    @JsonField
    public int min;

    @JsonField
    public int max;

    @JsonField
    public int order;

    @JsonField
    public int count;

    @JsonField
    public int quantity;

    public SingleModifier() {
    }

    protected SingleModifier(Parcel in) {
        modifierId = in.readString();
        id = in.readString();
        title = in.readString();
        name = in.readString();
        price = in.readDouble();
        prices = in.createTypedArrayList(Price.CREATOR);
        min = in.readInt();
        max = in.readInt();
        order = in.readInt();
        count = in.readInt();
        quantity = in.readInt();
    }

    public String getModifier_id() {
        return modifierId;
    }

    public void setModifier_id(String modifierId) {
        this.modifierId = modifierId;
    }

    /**
     * The order-gift id, or the menu modifier id when there is none.
     */
    public String getId() {
        return id != null ? id : modifierId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public double getPrice(String venueId) {
        return Price.forVenue(prices, venueId, price);
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getOrder() {
        return order;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getQuantity() {
        return quantity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(modifierId);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(name);
        dest.writeDouble(price);
        dest.writeTypedList(prices);
        dest.writeInt(min);
        dest.writeInt(max);
        dest.writeInt(order);
        dest.writeInt(count);
        dest.writeInt(quantity);
    }

    public static final Creator<SingleModifier> CREATOR = new Creator<SingleModifier>() {
        @Override
        public SingleModifier createFromParcel(Parcel in) {
            return new SingleModifier(in);
        }

        @Override
        public SingleModifier[] newArray(int size) {
            return new SingleModifier[size];
        }
    };
}
