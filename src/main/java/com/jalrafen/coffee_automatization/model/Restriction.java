package com.jalrafen.coffee_automatization.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * Venue ids in which a product or category is hidden.
 */
@JsonObject
public class Restriction implements Parcelable {

    @JsonField
    public List<String> venues;

    public Restriction() {
    }

    protected Restriction(Parcel in) {
        venues = in.createStringArrayList();
    }

    public List<String> getVenues() {
        return venues;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(venues);
    }

    public static final Creator<Restriction> CREATOR = new Creator<Restriction>() {
        @Override
        public Restriction createFromParcel(Parcel in) {
            return new Restriction(in);
        }

        @Override
        public Restriction[] newArray(int size) {
            return new Restriction[size];
        }
    };
}
