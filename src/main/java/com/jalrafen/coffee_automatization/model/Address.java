package com.jalrafen.coffee_automatization.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A delivery address. toString() is the display text without the city, for example
 * "Lenina, 1, fl. 5"; two addresses are equal when city and display text match.
 */
@JsonObject
public class Address implements Parcelable {

    @Expose
    @JsonField
    public String city;

    @Expose
    @JsonField
    public String street;

    @Expose
    @JsonField
    public String home;

    @Expose
    @JsonField
    public String comment;

    @Expose
    @JsonField
    public List<CustomFieldsInAddress> customFields;

    public Address() {
    }

    public Address(String city, String street, String home, List<CustomFieldsInAddress> customFields) {
        this.city = city;
        this.street = street;
        this.home = home;
        this.customFields = customFields;
    }

    protected Address(Parcel in) {
        city = in.readString();
        street = in.readString();
        home = in.readString();
        comment = in.readString();
        customFields = in.createTypedArrayList(CustomFieldsInAddress.CREATOR);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public String getComment() {
        return comment;
    }

    public List<CustomFieldsInAddress> getCustomFields() {
        return customFields;
    }

    public void setCustomFields(List<CustomFieldsInAddress> customFields) {
        this.customFields = customFields;
    }

    /**
     * Street, home and each filled custom field ("short title value"), joined by ", ". Empty
     * parts are left out, so an empty address prints as "".
     */
    @Override
    public String toString() {
        List<String> parts = new ArrayList<>();
        if (!TextUtils.isEmpty(street)) {
            parts.add(street);
        }
        if (!TextUtils.isEmpty(home)) {
            parts.add(home);
        }
        if (customFields != null) {
            for (CustomFieldsInAddress field : customFields) {
                if (!TextUtils.isEmpty(field.getValue())) {
                    parts.add(TextUtils.isEmpty(field.getShortTitle()) ? field.getValue()
                            : field.getShortTitle() + " " + field.getValue());
                }
            }
        }
        return TextUtils.join(", ", parts);
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Address)) {
            return false;
        }
        Address other = (Address) object;
        return TextUtils.equals(city, other.city) && toString().equals(other.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city);
        dest.writeString(street);
        dest.writeString(home);
        dest.writeString(comment);
        dest.writeTypedList(customFields);
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
