package com.jalrafen.coffee_automatization.model;

import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of a placed order. Modifiers are kept as ids; the *ToString methods take them already
 * resolved against the menu (see OrderHistoryModifier).
 */
@JsonObject
public class OrderHistoryItem {

    @JsonField
    public String id;

    @JsonField
    public String title;

    @JsonField
    public double price;

    @JsonField
    public int quantity;

    @JsonField
    public String pic;

    @JsonField(name = "single_modifiers")
    public List<OrderHistoryModifier> singleModifiers;

    @JsonField(name = "group_modifiers")
    public List<OrderHistoryModifier> groupModifiers;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setPrice(double price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public List<OrderHistoryModifier> getSingleModifiers() {
        return singleModifiers;
    }

    public void setSingleModifiers(List<OrderHistoryModifier> singleModifiers) {
        this.singleModifiers = singleModifiers;
    }

    public List<OrderHistoryModifier> getGroupModifiers() {
        return groupModifiers;
    }

    public void setGroupModifiers(List<OrderHistoryModifier> groupModifiers) {
        this.groupModifiers = groupModifiers;
    }

    /**
     * "title xcount" for each modifier with a count, joined by ", ", for example "Syrup x2".
     */
    public String singleModifiersToString(List<SingleModifier> modifiers) {
        List<String> parts = new ArrayList<>();
        for (SingleModifier modifier : modifiers) {
            if (modifier.getCount() > 0) {
                parts.add(modifier.getTitle() + " x" + modifier.getCount());
            }
        }
        return TextUtils.join(", ", parts);
    }

    /**
     * Titles of the selected choices joined by ", "; "nothing" choices (id "-1") are left out.
     */
    public String groupModifiersToString(List<GroupModifier> modifiers) {
        List<String> parts = new ArrayList<>();
        for (GroupModifier modifier : modifiers) {
            List<Choice> choices = modifier.getChoices();
            if (choices != null && modifier.getSelectedChoice() < choices.size()) {
                Choice choice = choices.get(modifier.getSelectedChoice());
                if (!"-1".equals(choice.getId())) {
                    parts.add(choice.getTitle());
                }
            }
        }
        return TextUtils.join(", ", parts);
    }
}
