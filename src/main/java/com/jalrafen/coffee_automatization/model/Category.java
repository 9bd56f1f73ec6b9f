package com.jalrafen.coffee_automatization.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu category: its header, its products and its subcategories. Both lists start empty, so a
 * category whose JSON lacks them still has lists.
 */
@JsonObject
public class Category implements Parcelable {

    @JsonField
    public Info info;

    @JsonField
    public List<Product> items = new ArrayList<>();

    @JsonField
    public List<Category> categories = new ArrayList<>();

    public Category() {
    }

    protected Category(Parcel in) {
        info = in.readParcelable(Info.class.getClassLoader());
        items = in.createTypedArrayList(Product.CREATOR);
        categories = in.createTypedArrayList(Category.CREATOR);
    }

    public Info getInfo() {
        return info;
    }

    public List<Product> getItems() {
        return items;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public String getPic() {
        return info == null ? null : info.getPic();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(info, flags);
        dest.writeTypedList(items);
        dest.writeTypedList(categories);
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
