/*
 * Represents one line of the current order: a product with its quantity, chosen modifiers and
 * per-venue prices. It can be filled from JSON through LoganSquare annotations and passed between
 * Android components as a Parcelable. copyFromProduct fills an item from a Product for one venue,
 * copying the prices and modifiers into new objects. equals compares the item id and the rendered
 * modifier summaries. Two items with the same product and the same visible selections are
 * therefore equal whatever their quantity or price. The Parcel constructor and writeToParcel must
 * keep the same field order.
 */
package com.jalrafen.coffee_automatization.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.List;

@JsonObject
public class CurrentOrderItem implements Parcelable {

    /**
     * Starts as an empty list so getPrice(String) can iterate before any prices are set. That
     * method needs this list to be non-null, yet setPrices or a JSON value that is not an array
     * can set it to null.
     */
    @JsonField
    private List<Price> prices = new ArrayList<>();

    /**
     * Defaults to "" rather than null. getPic treats an empty pic as absent and falls back to
     * image.
     */
    @JsonField
    public String pic = "";

    @JsonField
    private String id;
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Held next to pic; getPic returns this when pic is empty.
     */
    @JsonField(name = "image")
    public String image;

    @Deprecated
    public String getImage() {
        return image;
    }
    @Deprecated
    public void setImage(String image) {
        this.image = image;
    }

    @JsonField(name = "single_modifiers")
    public List<SingleModifier> singleModifiers;

    @JsonField(name = "group_modifiers")
    public List<GroupModifier> groupModifiers;

    @JsonField(name = "item_id")
    public String itemID;

    @JsonField
    public String title;

    @JsonField
    public double price;

    @JsonField
    public int quantity;


    /**
     * JSON parsing creates items through this constructor. A key missing from the JSON therefore
     * leaves these empty lists in place, and prices keeps its own field initializer.
     */
    public CurrentOrderItem() {
        singleModifiers = new ArrayList<>();
        groupModifiers = new ArrayList<>();
    }

    /**
     * Must read in exactly the order writeToParcel writes. prices is read last.
     */
    protected CurrentOrderItem(Parcel in) {
        id = in.readString();
        itemID = in.readString();
        title = in.readString();
        price = in.readDouble();
        quantity = in.readInt();
        pic = in.readString();
        points = in.readInt();
        image = in.readString();
        // createTypedArrayList returns null when writeToParcel wrote a null list, so null lists
        // stay null across a parcel round trip.
        singleModifiers = in.createTypedArrayList(SingleModifier.CREATOR);
        groupModifiers = in.createTypedArrayList(GroupModifier.CREATOR);
        prices = in.createTypedArrayList(Price.CREATOR);
    }

    public List<Price> getPrices() {
        return prices;
    }

    public void setPrices(List<Price> prices) {
        this.prices = prices;
    }

    /**
     * Resolves the picture in order: pic if it is non-empty, otherwise image if that is non-empty,
     * otherwise "". For example, pic "" with image "a.png" gives "a.png", and both null gives "".
     */
    public String getPic() {
        if (TextUtils.isEmpty(pic) && !TextUtils.isEmpty(image)) {
            return image;
        }
        return TextUtils.isEmpty(pic) ? "" : pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    @JsonField
    public int points;
    public int getPoints() {
        return points;
    }
    public void setPoints(int points) {
        this.points = points;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Searches prices in order and returns the price of the first entry whose venue equals
     * venueID; if none matches, it returns the base price. Every Price visited must have a
     * non-null venue, because equals is called on it. The size is logged at error level on every
     * call.
     */
    public double getPrice(String venueID) {
        double out;
        Log.e("hello", "prices size: "+prices.size());
        for (int i=0; i<prices.size(); i++){
            if (prices.get(i).getVenue().equals(venueID)){
                out = prices.get(i).getPrice();
                return out;
            }
        }
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public List<GroupModifier> getGroupModifiers() {
        return groupModifiers;
    }

    public void setGroupModifiers(List<GroupModifier> groupModifiers) {
        this.groupModifiers = groupModifiers;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public List<SingleModifier> getSingleModifiers() {
        return singleModifiers;
    }

    public void setSingleModifiers(List<SingleModifier> singleModifiers) {
        this.singleModifiers = singleModifiers;
    }

    public void increaseQuantity() {
        quantity++;
    }

    /**
     * Casts without a type or null check, so o must be a CurrentOrderItem, and this item's itemID
     * must be non-null. Quantity, price, id and title are not compared.
     */
    @Override
    public boolean equals(Object o) {
        CurrentOrderItem c = (CurrentOrderItem) o;
        if (getItemID().equals(c.getItemID())
                && singleModifiersToString().equals(c.singleModifiersToString())
                && groupModifiersToString().equals(c.groupModifiersToString())) return true;
        else return false;
    }

    /**
     * A modifier with count > 0 adds "title xcount". Otherwise, one with quantity > 0 adds "name
     * xquantity", and one with neither is left out. For example, "Syrup" with count 2 and "Milk"
     * with count 0 and quantity 1 give "Syrup x2, Milk x1".
     */
    public String singleModifiersToString(){
        String result = "";
        if (singleModifiers == null || singleModifiers.isEmpty()){
            return "";
        } else {
            for (int i = 0; i < singleModifiers.size(); i++) {
                SingleModifier singleModifier = singleModifiers.get(i);
                if (singleModifier.getCount() > 0) {
                    result = result + singleModifier.getTitle() + " x" + singleModifier.getCount() + ", ";
                } else {
                    if (singleModifier.getQuantity() > 0) {
                        result = result + singleModifier.getName() + " x" + singleModifier.getQuantity() + ", ";
                    }
                }
            }
        }

        // Drops the two characters of the final ", " separator.
        if (!result.isEmpty())
            result = result.substring(0, result.length()-2);

        return result;
    }

    /**
     * Every group adds exactly one entry. A group with choices adds the title of the choice at its
     * selectedChoice index, which must be a valid index; a group with null choices adds its name.
     * Entries are joined by ", ".
     */
    public String groupModifiersToString(){
        String result = "";
        if (groupModifiers == null || groupModifiers.isEmpty()) return "";
        else {
            for (int i=0; i<groupModifiers.size(); i++){
                GroupModifier groupModifier = getGroupModifiers().get(i);
                if (groupModifier.choices != null){
                    Choice choice = groupModifier.getChoices().get(groupModifier.getSelectedChoice());
                    result = result + choice.getTitle() + ", ";
                } else {
                    result = result + groupModifier.getName() + ", ";
                }
            }
        }

        if (!result.isEmpty())
            result = result.substring(0, result.length()-2);
        return result;
    }

    /**
     * Returns true when at least one of the two modifier summaries is non-empty.
     */
    public boolean needToReduceHeight(){
        return !(groupModifiersToString().equals("") && singleModifiersToString().equals(""));
    }

    /**
     * Overwrites this item from product for venueId. Quantity is reset to 1, and the base price
     * comes from getPriceWithModifiersShit. Per-venue prices, single modifiers and group modifiers
     * are copied into new objects, so later changes to this item's lists leave the product's lists
     * alone.
     */
    public void copyFromProduct(Product product, String venueId){
        setTitle(product.getTitle());
        setQuantity(1);
        setItemID(product.getId());
        setPrice(product.getPriceWithModifiersShit(venueId));
        setPic(product.getPic());

        // Builds new Price objects so that the rewrite in the next loop changes only the copies.
        ArrayList<Price> priceArrayList = new ArrayList<>();
        List<Price> productPrices = product.getPrices();
        for (int i=0; i<productPrices.size(); i++){
            Price price = new Price();
            price.setPrice(productPrices.get(i).getPrice());
            price.setVenue(productPrices.get(i).getVenue());
            priceArrayList.add(price);
        }

        // Replaces each copied price with the product's modifier-inclusive price for that copy's
        // venue.
        for (int i=0; i<priceArrayList.size(); i++){
            double priceWithModifier = product.getPriceWithModifiers(priceArrayList.get(i).getVenue());
            priceArrayList.get(i).setPrice(priceWithModifier);
        }

        setPrices(priceArrayList);

        List<SingleModifier> singleModifiersCopy = new ArrayList<>();

        // Copies only count, max, min, modifier_id, title and the price for venueId; name and
        // quantity are not copied.
        for (int i=0; i<product.getSingleModifiers().size(); i++){
            SingleModifier singleModifier = new SingleModifier();
            singleModifier.setCount(product.getSingleModifiers().get(i).getCount());
            singleModifier.setMax(product.getSingleModifiers().get(i).getMax());
            singleModifier.setMin(product.getSingleModifiers().get(i).getMin());
            singleModifier.setModifier_id(product.getSingleModifiers().get(i).getModifier_id());
            singleModifier.setPrice(product.getSingleModifiers().get(i).getPrice(venueId));
            singleModifier.setTitle(product.getSingleModifiers().get(i).getTitle());
            singleModifiersCopy.add(singleModifier);
        }

        setSingleModifiers(singleModifiersCopy);

        List<GroupModifier> groupModifiersCopy = new ArrayList<>();

        for (int i=0; i<product.getGroupModifiers().size(); i++){
            GroupModifier groupModifier = new GroupModifier();
            groupModifier.setTitle(product.getGroupModifiers().get(i).getTitle());
            groupModifier.setModifierId(product.getGroupModifiers().get(i).getModifierId());
            // The selected index is copied as-is and used further down to look up a choice, so it
            // must fall within the copied choices.
            groupModifier.setSelectedChoice(product.getGroupModifiers().get(i).getSelectedChoice());

            List<Choice> choices = new ArrayList<>();
            for (int j=0; j<product.getGroupModifiers().get(i).getChoices().size(); j++){
                Choice choice = new Choice();
                choice.setId(product.getGroupModifiers().get(i).getChoices().get(j).getId());
                choice.setTitle(product.getGroupModifiers().get(i).getChoices().get(j).getTitle());
                choice.setPrice(product.getGroupModifiers().get(i).getChoices().get(j).getPrice(venueId));
                choices.add(choice);
            }

            groupModifier.setChoices(choices);

            // A group whose selected choice has id "-1" is left out of the copy.
            if (!groupModifier.getChoices().get(groupModifier.getSelectedChoice()).getId().equals("-1"))
                groupModifiersCopy.add(groupModifier);
        }

        setGroupModifiers(groupModifiersCopy);

        setPoints(product.getPoints());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the exact order the Parcel constructor reads, with prices last; a change here
        // needs the same change there.
        dest.writeString(id);
        dest.writeString(itemID);
        dest.writeString(title);
        dest.writeDouble(price);
        dest.writeInt(quantity);
        dest.writeString(pic);
        dest.writeInt(points);
        dest.writeString(image);
        dest.writeTypedList(singleModifiers);
        dest.writeTypedList(groupModifiers);
        dest.writeTypedList(prices);
    }

    @Override
    public String toString() {
        // The prices list is not included in this text.
        return "CurrentOrderItem{" +
                "groupModifiers=" + groupModifiers +
                ", id='" + id + '\'' +
                ", itemID='" + itemID + '\'' +
                ", title='" + title + '\'' +
                ", price=" + price +
                ", quantity=" + quantity +
                ", pic='" + pic + '\'' +
                ", points=" + points +
                ", image='" + image + '\'' +
                ", singleModifiers=" + singleModifiers +
                '}';
    }

    public static final Creator<CurrentOrderItem> CREATOR = new Creator<CurrentOrderItem>() {
        @Override
        public CurrentOrderItem createFromParcel(Parcel in) {
            return new CurrentOrderItem(in);
        }

        @Override
        public CurrentOrderItem[] newArray(int size) {
            return new CurrentOrderItem[size];
        }
    };
}
