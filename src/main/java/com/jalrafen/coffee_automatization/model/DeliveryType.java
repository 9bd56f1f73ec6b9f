package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A delivery type: id 0 take away, 1 in cafe, 2 delivery. mode picks the time UI (0 slot
 * spinner, 1 and 2 date picker, 3 slots plus a date picker); timePickerMin is in seconds.
 */
@JsonObject
public class DeliveryType {

    @JsonField
    public int id;

    @JsonField
    public int mode;

    @JsonField(name = "time_required")
    public boolean timeRequired;

    @JsonField(name = "time_picker_min")
    public int timePickerMin;

    @JsonField
    public List<Slot> slots = new ArrayList<>();

    public int getId() {
        return id;
    }

    public int getMode() {
        return mode;
    }

    public boolean getTimeRequired() {
        return timeRequired;
    }

    public int getTimePickerMin() {
        return timePickerMin;
    }

    public List<Slot> getSlots() {
        return slots;
    }

    /**
     * The first type with this id, or null when there is none or the list is null.
     */
    public static DeliveryType getById(long id, List<DeliveryType> deliveryTypes) {
        if (deliveryTypes != null) {
            for (DeliveryType deliveryType : deliveryTypes) {
                if (deliveryType.id == id) {
                    return deliveryType;
                }
            }
        }
        return null;
    }

    public static boolean containsId(long id, List<DeliveryType> deliveryTypes) {
        return getById(id, deliveryTypes) != null;
    }
}
