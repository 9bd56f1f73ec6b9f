package com.jalrafen.coffee_automatization.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One choice of a group modifier. The id "-1" stands for "nothing chosen".
 */
@JsonObject
public class Choice implements Parcelable {

    @JsonField
    public String id;

    @JsonField
    public String title;

    @JsonField
    public double price;

    @JsonField
    public List<Price> prices = new ArrayList<>();

    public Choice() {
    }

    protected Choice(Parcel in) {
        id = in.readString();
        title = in.readString();
        price = in.readDouble();
        prices = in.createTypedArrayList(Price.CREATOR);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getPrice(String venueId) {
        return Price.forVenue(prices, venueId, price);
    }

    public void setPrice(double price) {
        this.price = price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeDouble(price);
        dest.writeTypedList(prices);
    }

    public static final Creator<Choice> CREATOR = new Creator<Choice>() {
        @Override
        public Choice createFromParcel(Parcel in) {
            return new Choice(in);
        }

        @Override
        public Choice[] newArray(int size) {
            return new Choice[size];
        }
    };
}
