/*
 * Models a product that is read from JSON through LoganSquare annotations and can be written to
 * and rebuilt from an Android Parcel. Besides plain accessors, it picks a per-venue price from the
 * prices list, falling back to the price field. It adds the cost of selected single and group
 * modifiers on top of that price and formats the chosen modifiers as text. The subscription and
 * needToOpenProductPage flags have no JSON mapping and are carried only through the parcel.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order.
 */
package com.jalrafen.coffee_automatization.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.List;

@JsonObject
public class Product implements Parcelable {
    @JsonField
    public String description;

    @JsonField
    public int order;

    @JsonField
    public double weight;

    /**
     * Fallback price, returned by getPrice(String) when no entry in prices matches the venue and
     * returned directly by getPrice().
     */
    @JsonField
    private double price;

    /**
     * Starts as an empty list so venue lookups have something to iterate; JSON parsing or the
     * Parcel constructor can replace it.
     */
    @JsonField
    private List<Price> prices = new ArrayList<>();

    public Product() {
        prices = new ArrayList<>();
    }

    @JsonField
    public double kal;

    @JsonField
    public String pic;

    /**
     * Falls back to kal when energy is 0: energy 0 with kal 250 gives 250, while energy 180 gives
     * 180 whatever kal holds.
     */
    public double getEnergy() {
        return energy != 0 ? energy : kal;
    }

    /**
     * True when any of fat, fiber or carbohydrate is nonzero; energy and kal play no part.
     */
    public boolean hasComposition() {
        return fat != 0 || fiber != 0 || carbohydrate != 0;
    }

    public double getFat() {
        return fat;
    }

    public void setFat(double fat) {
        this.fat = fat;
    }

    public double getCarbohydrate() {
        return carbohydrate;
    }

    public void setCarbohydrate(double carbohydrate) {
        this.carbohydrate = carbohydrate;
    }

    public double getFiber() {
        return fiber;
    }

    public void setFiber(double fiber) {
        this.fiber = fiber;
    }

    public void setEnergy(double energy) {
        this.energy = energy;
    }

    @JsonField
    public double volume;

    @JsonField
    public String id;

    @JsonField
    public String title;

    @JsonField
    public Restriction restrictions;

    @JsonField
    public int points;

    @JsonField(name = "group_modifiers")
    public List<GroupModifier> groupModifiers;

    @JsonField(name = "single_modifiers")
    public List<SingleModifier> singleModifiers;

    /**
     * Has no JSON annotation, so it is never read from or written to JSON and is kept only through
     * writeToParcel.
     */
    private boolean subscription;

    @JsonField(name = "energy")
    public double energy;

    @JsonField(name = "fiber")
    public double fiber;

    @JsonField(name = "fat")
    public double fat;

    @JsonField(name = "carbohydrate")
    public double carbohydrate;

    public boolean isSubscription() {
        return subscription;
    }

    public void setSubscription(boolean subscription) {
        this.subscription = subscription;
    }

    /**
     * Like subscription, this flag has no JSON mapping and is kept only through the parcel.
     */
    private boolean needToOpenProductPage;

    public boolean isNeedToOpenProductPage() {
        return needToOpenProductPage;
    }

    public void setNeedToOpenProductPage(boolean needToOpenProductPage) {
        this.needToOpenProductPage = needToOpenProductPage;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public List<SingleModifier> getSingleModifiers() {
        return singleModifiers;
    }

    public void setSingleModifiers(List<SingleModifier> singleModifiers) {
        this.singleModifiers = singleModifiers;
    }

    public List<GroupModifier> getGroupModifiers() {
        return groupModifiers;
    }

    public void setGroupModifiers(List<GroupModifier> groupModifiers) {
        this.groupModifiers = groupModifiers;
    }

    public List<Price> getPrices() {
        return prices;
    }

    public double getPrice() {
        return price;
    }

    public void setPrices(List<Price> prices) {
        this.prices = prices;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Restriction getRestrictions() {
        return restrictions;
    }

    public void setRestrictions(Restriction restrictions) {
        this.restrictions = restrictions;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    /**
     * Returns the price of the first entry whose venue equals currentVenueId under String.equals.
     * With no match, for example venue "b" against entries only for "a", it returns the price
     * field. Each entry checked is logged along with the comparison result.
     */
    public double getPrice(String currentVenueId) {
        for (Price price : prices) {
            Log.e("equal " + currentVenueId + " " + price.getVenue(), "" + price.getVenue().equals(currentVenueId));
            if (price.getVenue().equals(currentVenueId)) {
                return price.getPrice();
            }
        }
        return this.price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getKal() {
        return kal;
    }

    public void setKal(double kal) {
        this.kal = kal;
    }

    /**
     * True only for a non-null, non-empty list; the price and text methods check this before
     * indexing.
     */
    public boolean hasSingleModifiers() {
        return singleModifiers != null && singleModifiers.size() > 0;
    }

    public boolean hasGroupModifiers() {
        return groupModifiers != null && groupModifiers.size() > 0;
    }


    /**
     * Total for one unit: the venue price from getPrice(String), plus each single modifier's venue
     * price times its count (count 0 skipped), plus the venue price of each group's selected
     * choice. Example: base 100, one single modifier at 20 with count 2 and a selected choice at
     * 15 give 100 + 40 + 15 = 155.
     */
    public double getPriceWithModifiers(String currentVenueID) {
        Log.e("hello", "product: " + title + ", prices: " + prices.toString());
        double totalPrice = getPrice(currentVenueID);

        if (hasSingleModifiers()) {
            for (int i = 0; i < singleModifiers.size(); i++) {
                SingleModifier singleModifier = singleModifiers.get(i);
                if (singleModifier.getCount() != 0) {
                    totalPrice += singleModifier.getPrice(currentVenueID) * singleModifier.getCount();
                }
            }
        }

        if (hasGroupModifiers()) {
            for (int i = 0; i < groupModifiers.size(); i++) {
                GroupModifier groupModifier = getGroupModifiers().get(i);
                // A selected index at or past the end of choices adds nothing for that group
                // instead of failing on get.
                if (groupModifier.getSelectedChoice() < groupModifier.getChoices().size()) {
                    Choice choice = groupModifier.getChoices().get(groupModifier.getSelectedChoice());
                    totalPrice += choice.getPrice(currentVenueID);
                }
            }
        }

        return totalPrice;
    }

    /**
     * Same sum as getPriceWithModifiers, except the base is the price field from getPrice() with
     * no venue lookup; modifiers and choices are still priced for currentVenueID.
     */
    public double getPriceWithModifiersShit(String currentVenueID) {
        Log.e("hello", "product: " + title + ", prices: " + prices.toString());
        double totalPrice = getPrice();

        if (hasSingleModifiers()) {
            for (int i = 0; i < singleModifiers.size(); i++) {
                SingleModifier singleModifier = singleModifiers.get(i);
                if (singleModifier.getCount() != 0) {
                    totalPrice += singleModifier.getPrice(currentVenueID) * singleModifier.getCount();
                }
            }
        }

        if (hasGroupModifiers()) {
            for (int i = 0; i < groupModifiers.size(); i++) {
                GroupModifier groupModifier = getGroupModifiers().get(i);
                if (groupModifier.getSelectedChoice() < groupModifier.getChoices().size()) {
                    Choice choice = groupModifier.getChoices().get(groupModifier.getSelectedChoice());
                    totalPrice += choice.getPrice(currentVenueID);
                }
            }
        }

        return totalPrice;
    }
    /**
     * Looks up the base price for venueID but prices modifiers and choices for currentVenueID:
     * base 120 at venueID plus one modifier at 30 with count 1 under currentVenueID gives 150.
     */
    public double getPriceWithModifiersShitShit(String currentVenueID, String venueID) {
        Log.e("hello", "product: " + title + ", prices: " + prices.toString());
        double totalPrice = getPrice(venueID);

        if (hasSingleModifiers()) {
            for (int i = 0; i < singleModifiers.size(); i++) {
                SingleModifier singleModifier = singleModifiers.get(i);
                if (singleModifier.getCount() != 0) {
                    totalPrice += singleModifier.getPrice(currentVenueID) * singleModifier.getCount();
                }
            }
        }

        if (hasGroupModifiers()) {
            for (int i = 0; i < groupModifiers.size(); i++) {
                GroupModifier groupModifier = getGroupModifiers().get(i);
                if (groupModifier.getSelectedChoice() < groupModifier.getChoices().size()) {
                    Choice choice = groupModifier.getChoices().get(groupModifier.getSelectedChoice());
                    totalPrice += choice.getPrice(currentVenueID);
                }
            }
        }

        return totalPrice;
    }

    /**
     * Lists single modifiers with a nonzero count as "title xcount", each followed by a comma and
     * newline unless it is last in the list, so [A count 1, B count 0] gives "A x1,\n". A null or
     * empty list gives an empty string.
     */
    public String singleModifiersToString() {
        String result = "";

        if (singleModifiers != null && !singleModifiers.isEmpty()) {
            for (int i = 0; i < singleModifiers.size(); i++) {
                SingleModifier singleModifier = singleModifiers.get(i);
                if (singleModifier.getCount() != 0) {
                    result += singleModifier.getTitle() + " x" + singleModifier.getCount();
                    if (i != singleModifiers.size() - 1) {
                        result += ",\n";
                    }
                }
            }
        }

        return result;
    }

    /**
     * Joins the title of each group's selected choice with a comma and newline, skipping groups
     * whose selected index is out of range; no groups give an empty string.
     */
    public String groupModifiersToString() {
        String result = "";

        if (groupModifiers != null && !groupModifiers.isEmpty()) {
            for (int i = 0; i < groupModifiers.size(); i++) {
                GroupModifier groupModifier = getGroupModifiers().get(i);

                if (groupModifier.getSelectedChoice() < groupModifier.getChoices().size()) {
                    Choice choice = groupModifier.getChoices().get(groupModifier.getSelectedChoice());
                    result += choice.getTitle();
                    if (i != groupModifiers.size() - 1) {
                        result += ",\n";
                    }
                }
            }
        }

        return result;
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * This order is the parcel layout: the Parcel constructor reads in exactly this order, so
     * adding, removing or moving a field needs the same change there. Booleans go as one byte, 1
     * or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeInt(order);
        dest.writeDouble(weight);
        dest.writeDouble(price);
        dest.writeTypedList(prices);
        dest.writeDouble(kal);
        dest.writeString(pic);
        dest.writeDouble(volume);
        dest.writeString(id);
        dest.writeString(title);
        // writeParcelable records the Restriction's class so that readParcelable can rebuild it
        // with the Restriction class loader.
        dest.writeParcelable(restrictions, 0);
        dest.writeInt(points);
        dest.writeTypedList(groupModifiers);
        dest.writeTypedList(singleModifiers);
        dest.writeByte(needToOpenProductPage ? (byte) 1 : (byte) 0);
        dest.writeByte(subscription ? (byte) 1 : (byte) 0);
        dest.writeDouble(energy);
        dest.writeDouble(fiber);
        dest.writeDouble(fat);
        dest.writeDouble(carbohydrate);
    }

    /**
     * Mirrors writeToParcel field by field; any mismatch shifts every later read and yields wrong
     * values.
     */
    protected Product(Parcel in) {
        prices = new ArrayList<>();
        description = in.readString();
        order = in.readInt();
        weight = in.readDouble();
        price = in.readDouble();
        prices = in.createTypedArrayList(Price.CREATOR);
        kal = in.readDouble();
        pic = in.readString();
        volume = in.readDouble();
        id = in.readString();
        title = in.readString();
        restrictions = in.readParcelable(Restriction.class.getClassLoader());
        points = in.readInt();
        groupModifiers = in.createTypedArrayList(GroupModifier.CREATOR);
        singleModifiers = in.createTypedArrayList(SingleModifier.CREATOR);
        needToOpenProductPage = in.readByte() != 0;
        subscription = in.readByte() != 0;
        energy = in.readDouble();
        fiber = in.readDouble();
        fat = in.readDouble();
        carbohydrate = in.readDouble();
    }

    /**
     * Lets Android rebuild a Product from a parcel through the protected constructor and allocate
     * Product arrays of a given size.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
