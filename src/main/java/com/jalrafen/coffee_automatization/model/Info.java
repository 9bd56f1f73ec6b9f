package com.jalrafen.coffee_automatization.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Header of a menu category. Categories are sorted by order, ascending.
 */
@JsonObject
public class Info implements Parcelable {

    @JsonField
    public String id;

    @JsonField
    public String title;

    @JsonField
    public String pic;

    @JsonField
    public int order;

    @JsonField
    public Restriction restrictions;

    public Info() {
    }

    protected Info(Parcel in) {
        id = in.readString();
        title = in.readString();
        pic = in.readString();
        order = in.readInt();
        restrictions = in.readParcelable(Restriction.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public Restriction getRestrictions() {
        return restrictions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(pic);
        dest.writeInt(order);
        dest.writeParcelable(restrictions, flags);
    }

    public static final Creator<Info> CREATOR = new Creator<Info>() {
        @Override
        public Info createFromParcel(Parcel in) {
            return new Info(in);
        }

        @Override
        public Info[] newArray(int size) {
            return new Info[size];
        }
    };
}
