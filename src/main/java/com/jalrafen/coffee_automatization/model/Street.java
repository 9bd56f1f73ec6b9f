/*
 * Street model holding a coordinates value and an address, mapped to JSON by LoganSquare, marked
 * for Gson with @Expose, and passed between Android components as a Parcelable. Identity rests on
 * the address alone: equals, hashCode and toString ignore the coordinates.
 */
package com.jalrafen.coffee_automatization.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.google.gson.annotations.Expose;

@JsonObject
public class Street implements Parcelable {

    @Expose
    @JsonField
    public Coordinates coordinates;
    @Expose
    @JsonField
    public Address address;

    public Street() {
    }

    public Street(final Coordinates coordinates, final Address address) {
        this.coordinates = coordinates;
        this.address = address;
    }

    /**
     * Reads the two values in the same order writeToParcel wrote them, coordinates first and
     * address second; changing one order without the other swaps the fields.
     */
    public Street(final Parcel in) {
        this.coordinates = in.readParcelable(Street.class.getClassLoader());
        this.address = in.readParcelable(Coordinates.class.getClassLoader());
    }

    public static final Creator<Street> CREATOR = new Creator<Street>() {
        @Override
        public Street createFromParcel(final Parcel in) {
            return new Street(in);
        }

        @Override
        public Street[] newArray(final int size) {
            return new Street[size];
        }
    };

    public Coordinates getCoordinates() {
        return this.coordinates;
    }

    public Address getAddress() {
        return this.address;
    }

    @Override
    public String toString() {
        // A missing address prints as an empty string rather than "null".
        return this.address == null ? "" : this.address.toString();
    }

    public void setCoordinates(final Coordinates coordinates) {
        this.coordinates = coordinates;
    }

    public void setAddress(final Address address) {
        this.address = address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeParcelable(this.coordinates, flags);
        parcel.writeParcelable(this.address, flags);
    }

    @Override
    public boolean equals(Object object) {

        // Two streets with equal addresses are equal even if their coordinates differ, and two
        // null addresses also compare equal; a non-Street argument falls back to identity
        // comparison.
        if (object instanceof Street) {
            Street otherStreet = (Street) object;
            return this.address == null ? otherStreet.getAddress() == null
                    : this.address.equals(otherStreet.getAddress());
        } else {
            return super.equals(object);
        }
    }

    @Override
    public int hashCode() {
        // Derived from the address only, matching equals, so equal streets hash alike; a null
        // address hashes to 0.
        return this.address == null ? 0 : this.address.hashCode();
    }
}
