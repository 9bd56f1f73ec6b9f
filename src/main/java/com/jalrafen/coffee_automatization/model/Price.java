package com.jalrafen.coffee_automatization.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class Price implements Parcelable {

    @JsonField
    public String venue;

    @JsonField
    public double price;

    public Price() {
    }

    protected Price(Parcel in) {
        venue = in.readString();
        price = in.readDouble();
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * Price of the entry whose venue equals venueId, or defaultPrice when none matches.
     */
    static double forVenue(List<Price> prices, String venueId, double defaultPrice) {
        if (prices != null) {
            for (Price price : prices) {
                if (price.getVenue() != null && price.getVenue().equals(venueId)) {
                    return price.getPrice();
                }
            }
        }
        return defaultPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(venue);
        dest.writeDouble(price);
    }

    public static final Creator<Price> CREATOR = new Creator<Price>() {
        @Override
        public Price createFromParcel(Parcel in) {
            return new Price(in);
        }

        @Override
        public Price[] newArray(int size) {
            return new Price[size];
        }
    };
}
