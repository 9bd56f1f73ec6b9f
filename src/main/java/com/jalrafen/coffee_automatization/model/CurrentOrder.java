/*
 * Holds the order being built in the app: its items, the gifts paid for with points, the
 * order-level gifts, sums, client and payment. Its annotated fields map to JSON keys. The add
 * methods merge an equal entry by raising its quantity. The price, count and points totals are
 * computed from the lists each time they are asked for. repeat rebuilds an order from history by
 * looking up every product and modifier in the cached menu. It gives up with a toast and an
 * analytics event as soon as anything is missing.
 */
package com.jalrafen.coffee_automatization.model;

import android.content.Context;
import android.util.Log;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.cache.LoadedData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.util.Helper;

import java.util.ArrayList;
import java.util.List;

@JsonObject
public class CurrentOrder {

    @JsonField(name = "delivery_sum")
    public double delivery;
    @JsonField(name = "order_id")
    public String orderID;
    @JsonField(name = "venue_id")
    public String venueID;
    @JsonField(name = "total_sum")
    public double total;
    /**
     * Lists start empty so the add methods work on a new instance. If parsing or a setter replaces
     * one with null, the add methods and getFullPrice need it set back to a list before they are
     * called.
     */
    @JsonField(name = "items")
    public List<CurrentOrderItem> items = new ArrayList<CurrentOrderItem>();
    @JsonField
    public List<CurrentOrderItem> gifts = new ArrayList<CurrentOrderItem>();
    @JsonField
    public String coordinates;
    @JsonField
    public String comment;
    @JsonField(name = "device_type")
    public int deviceType;
    @JsonField
    public Payment payment;
    @JsonField(name = "order_gifts")
    public List<CurrentOrderItem> orderGifts = new ArrayList<CurrentOrderItem>();
    /**
     * This field is not annotated, so it is not serialized. getGiftsBalance overwrites it on every
     * call, so a value stored through setGiftsBalance lasts only until the next read.
     */
    public int giftsBalance;

    @JsonField
    public Client client;

    public double getDelivery() {
        return delivery;
    }

    public void setDelivery(double delivery) {
        this.delivery = delivery;
    }

    /**
     * Sums points times quantity over gifts. For example, a 5-point gift with quantity 2 plus a
     * 3-point gift with quantity 1 gives 13. A null list gives 0.
     */
    public int getGiftsBalance() {
        giftsBalance = 0;
        if (gifts != null) {
            for (int i = 0; i < gifts.size(); i++) {
                giftsBalance = giftsBalance + gifts.get(i).getPoints() * gifts.get(i).getQuantity();
            }
        } else {
            return 0;
        }
        return giftsBalance;
    }

    public void setGiftsBalance(int giftsBalance) {
        this.giftsBalance = giftsBalance;
    }

    public List<CurrentOrderItem> getGifts() {
        return gifts;
    }

    public void setGifts(List<CurrentOrderItem> gifts) {
        this.gifts = gifts;
    }


    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getVenueID() {
        return venueID;
    }

    public void setVenueID(String venueID) {
        this.venueID = venueID;
    }


    public String getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public List<CurrentOrderItem> getItems() {
        return this.items;
    }

    public void setItems(List<CurrentOrderItem> items) {
        this.items = items;
    }

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }


    /**
     * The match uses CurrentOrderItem.equals. On a match, the existing entry's quantity rises by
     * exactly one, whatever quantity the passed item carries, and the passed item is not stored.
     * For example, adding an equal item with quantity 3 to an entry with quantity 1 gives quantity
     * 2.
     */
    public void addItem(CurrentOrderItem item) {
        List<CurrentOrderItem> currentItems = getItems();
        for (int i = 0; i < currentItems.size(); i++) {
            CurrentOrderItem currentOrderItem = currentItems.get(i);
            if (currentOrderItem.equals(item)) {
                currentOrderItem.quantity++;
                return;
            }
        }
        currentItems.add(item);
    }

    /**
     * Same merge rule as addItem, applied to the gifts list.
     */
    public void addGifts(CurrentOrderItem item) {
        List<CurrentOrderItem> currentItems = getGifts();
        for (int i = 0; i < currentItems.size(); i++) {
            CurrentOrderItem currentOrderItem = currentItems.get(i);
            if (currentOrderItem.equals(item)) {
                currentOrderItem.quantity++;
                return;
            }
        }
        currentItems.add(item);
    }

    /**
     * Same merge rule as addItem, applied to the order-gifts list.
     */
    public void addOrderGifts(CurrentOrderItem item) {
        List<CurrentOrderItem> currentItems = getOrderGifts();
        for (int i = 0; i < currentItems.size(); i++) {
            CurrentOrderItem currentOrderItem = currentItems.get(i);
            if (currentOrderItem.equals(item)) {
                currentOrderItem.quantity++;
                return;
            }
        }
        currentItems.add(item);
    }

    /**
     * Adds price times quantity for each line. For example, lines at 100 with quantity 2 and 50
     * with quantity 1 give 250. Unlike getCount, this expects items to be non-null.
     */
    public double getFullPrice() {
        double price = 0;
        for (int i = 0; i < items.size(); i++) {
            price = price + items.get(i).getPrice() * items.get(i).getQuantity();
        }
        return price;
    }

    /**
     * Same sum, but each price comes from getPrice(venueID), so the result depends on the venue
     * passed in.
     */
    public double getFullPrice(String venueID) {
        double price = 0;
        for (int i = 0; i < items.size(); i++) {
            price = price + items.get(i).getPrice(venueID) * items.get(i).getQuantity();
        }
        return price;
    }

    /**
     * Counts units, not lines: two lines with quantities 2 and 3 give 5. A null list counts as 0.
     */
    public int getCount() {
        List<CurrentOrderItem> items = getItems();
        int count = 0;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                count += items.get(i).getQuantity();
            }
        }
        return count;
    }

    public List<CurrentOrderItem> getOrderGifts() {
        return orderGifts;
    }

    public void setOrderGifts(List<CurrentOrderItem> orderGifts) {
        this.orderGifts = orderGifts;
    }

    /**
     * Searches depth-first. Within each category it checks the category's own products first, then
     * its subcategories, before moving to the next category. The first id match wins, and null
     * means no match anywhere.
     */
    public static Product findProduct(String productId, List<Category> categories) {
        for (int i = 0; i < categories.size(); i++) {
            for (int j = 0; j < categories.get(i).getItems().size(); j++) {
                if (categories.get(i).getItems().get(j).getId().equals(productId)) {
                    return categories.get(i).getItems().get(j);
                }
            }
            Product product = findProduct(productId, categories.get(i).getCategories());
            if (product != null){
                return product;
            }
        }
        return null;
    }

    /**
     * Returns null if any history item's product or modifier cannot be found in the current menu,
     * so callers must handle null. No partial order is returned.
     */
    public static CurrentOrder repeat(Context mContext, OrderHistory order) {
        CurrentOrder currentOrder = new CurrentOrder();

        // Prices come from the currently selected shop, not the venue of the original order, so a
        // repeated order is priced at current prices.
        String venueId = UserData.getShopId(mContext);

        List<CurrentOrderItem> currentItems = new ArrayList<>();
        List<OrderHistoryItem> historyItems = order.getItems();

        Menu menu = LoadedData.getMenu(mContext);
        List<Category> categories = menu.getMenu();

        for (int i = 0; i < historyItems.size(); i++) {
            CurrentOrderItem itemCurrent = new CurrentOrderItem();
            OrderHistoryItem itemHistory = historyItems.get(i);
            Product product = findProduct(itemHistory.getId(), categories);

            if (product != null) {

                itemCurrent.setItemID(product.getId());
                itemCurrent.setPrice(product.getPrice(venueId));
                // Quantity comes from history, while id, price and title come from the current
                // menu's product.
                itemCurrent.setQuantity(itemHistory.getQuantity());
                itemCurrent.setTitle(product.getTitle());

                List<OrderHistoryModifier> groupModifiersList = itemHistory.getGroupModifiers();
                List<GroupModifier> groupModifiers = new ArrayList<>();
                if (groupModifiersList != null) {
                    for (int j = 0; j < groupModifiersList.size(); j++) {
                        // Each modifier is resolved against the current menu for this product. A
                        // single modifier that cannot be resolved aborts the whole repeat.
                        GroupModifier groupModifier = groupModifiersList.get(j).getGroupModifier(mContext, itemCurrent.getItemID(), categories);
                        if (groupModifier != null) {
                            groupModifiers.add(groupModifier);
                        } else {
                            // Failure path: show a toast, send an analytics event tagged with the
                            // order id and client id, then return null.
                            Helper.toast(mContext, mContext.getString(R.string.impossibleToRepeatOrder));
                            AnalyticsTracker.sendEvent(mContext, R.string.orderHistoryScreen,
                                    "repeat_order_failed", order.getOrderID() + ", " + UserData.getClientID(mContext));
                            Log.e("wow its over", "wow1");
                            return null;
                        }
                    }
                }
                itemCurrent.setGroupModifiers(groupModifiers);

                List<OrderHistoryModifier> singleModifiersList = itemHistory.getSingleModifiers();
                List<SingleModifier> singleModifiers = new ArrayList<>();
                if (singleModifiersList != null) {
                    for (int j = 0; j < singleModifiersList.size(); j++) {
                        SingleModifier singleModifier = singleModifiersList.get(j).getSingleModifier(mContext, itemCurrent.getItemID(), categories);
                        if (singleModifier != null) {
                            singleModifiers.add(singleModifier);
                        } else {
                            // The analytics event name here differs from the ones used for a
                            // missing product or group modifier.
                            Helper.toast(mContext, mContext.getString(R.string.impossibleToRepeatOrder));
                            AnalyticsTracker.sendEvent(mContext, R.string.orderHistoryScreen,
                                    "repeat_failed", order.getOrderID() + ", " + UserData.getClientID(mContext));
                            Log.e("wow its over", "wow2");
                            return null;
                        }
                    }
                }
                itemCurrent.setSingleModifiers(singleModifiers);
                // The picture is taken from the history item, not from the menu product.
                itemCurrent.setPic(itemHistory.getPic());
                currentItems.add(itemCurrent);
            } else {
                Helper.toast(mContext, mContext.getString(R.string.impossibleToRepeatOrder));
                AnalyticsTracker.sendEvent(mContext, R.string.orderHistoryScreen,
                        "repeat_order_failed", order.getOrderID() + ", " + UserData.getClientID(mContext));
                Log.e("wow its over", "wow0");
                return null;
            }
        }
        // Gifts start empty. orderGifts keeps the constructor's empty list, and total and delivery
        // stay at 0, so those values are left to the caller.
        currentOrder.setGifts(new ArrayList<CurrentOrderItem>());

        currentOrder.setItems(currentItems);
        Log.e("wow its over", "wow");
        return currentOrder;
    }
}
