/*
 * Holds one named field of an address as three strings (field, shortTitle, value). It can be read
 * from and written to JSON through its LoganSquare mapper and passed between Android components as
 * a Parcelable.
 */
package com.jalrafen.coffee_automatization.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class CustomFieldsInAddress implements Parcelable {

    /**
     * Reads field, value, shortTitle, which is the order writeToParcel writes. The JSON order of
     * shortTitle before value plays no part here.
     */
    public CustomFieldsInAddress(Parcel in) {
        field = in.readString();
        value = in.readString();
        shortTitle = in.readString();
    }

    public static final Creator<CustomFieldsInAddress> CREATOR = new Creator<CustomFieldsInAddress>() {
        @Override
        public CustomFieldsInAddress createFromParcel(Parcel in) {
            return new CustomFieldsInAddress(in);
        }

        @Override
        public CustomFieldsInAddress[] newArray(int size) {
            return new CustomFieldsInAddress[size];
        }
    };

    @JsonField
    public String field;
    public String getField() {
        return field;
    }
    public void setField(String field) {
        this.field = field;
    }

    @JsonField
    public String shortTitle;
    public String getShortTitle() {
        return shortTitle;
    }
    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    @JsonField
    public String value;
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }

    public CustomFieldsInAddress() {
    }

    /**
     * The parameters are in the order field, value, shortTitle, which differs from the order the
     * fields are declared in.
     */
    public CustomFieldsInAddress(String field, String value, String shortTitle) {
        this.field = field;
        this.value = value;
        this.shortTitle = shortTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Any change to this order must be matched in the Parcel constructor, or the strings will
        // be read into the wrong fields.
        parcel.writeString(field);
        parcel.writeString(value);
        parcel.writeString(shortTitle);
    }
}
