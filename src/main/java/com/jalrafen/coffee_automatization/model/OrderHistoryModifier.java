package com.jalrafen.coffee_automatization.model;

import android.content.Context;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.IOException;
import java.util.List;

/**
 * A modifier of a placed order: the modifier id, the chosen choice id (group modifiers) and the
 * quantity (single modifiers).
 */
@JsonObject
public class OrderHistoryModifier {

    @JsonField
    public String id;

    @JsonField
    public String choice;

    @JsonField
    public int quantity;

    public void setId(String id) {
        this.id = id;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * A copy of the product's group modifier with this id, its stored choice selected. Null when
     * the product, the modifier or the choice is no longer in the menu.
     */
    public GroupModifier getGroupModifier(Context context, String productId, List<Category> categories) {
        Product product = CurrentOrder.findProduct(productId, categories);
        if (product == null || product.getGroupModifiers() == null) {
            return null;
        }
        for (GroupModifier modifier : product.getGroupModifiers()) {
            if (modifier.getModifierId() != null && modifier.getModifierId().equals(id) && modifier.getChoices() != null) {
                for (int i = 0; i < modifier.getChoices().size(); i++) {
                    if (modifier.getChoices().get(i).getId().equals(choice)) {
                        GroupModifier result = copy(modifier, GroupModifier.class);
                        if (result != null) {
                            result.setSelectedChoice(i);
                        }
                        return result;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A copy of the product's single modifier with this id, its count set to the stored
     * quantity. Null when the product or the modifier is no longer in the menu.
     */
    public SingleModifier getSingleModifier(Context context, String productId, List<Category> categories) {
        Product product = CurrentOrder.findProduct(productId, categories);
        if (product == null || product.getSingleModifiers() == null) {
            return null;
        }
        for (SingleModifier modifier : product.getSingleModifiers()) {
            if (modifier.getModifier_id() != null && modifier.getModifier_id().equals(id)) {
                SingleModifier result = copy(modifier, SingleModifier.class);
                if (result != null) {
                    result.setCount(quantity);
                }
                return result;
            }
        }
        return null;
    }

    private static <T> T copy(T object, Class<T> type) {
        try {
            return LoganSquare.parse(LoganSquare.serialize(object), type);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
