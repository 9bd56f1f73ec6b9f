package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class Menu {

    @JsonField
    public List<Category> menu;

    public List<Category> getMenu() {
        return menu;
    }

    /**
     * Gives every optional group modifier of the category's products, subcategories included, a
     * first "nothing" choice (id "-1", price 0), which is then the default selected choice.
     * Running it twice adds nothing more.
     */
    public static void setDefaultGroupModifier(Category category) {
        if (category.getItems() != null) {
            for (Product product : category.getItems()) {
                if (product.getGroupModifiers() == null) {
                    continue;
                }
                for (GroupModifier modifier : product.getGroupModifiers()) {
                    List<Choice> choices = modifier.getChoices();
                    if (!modifier.isRequired() && choices != null
                            && (choices.isEmpty() || !"-1".equals(choices.get(0).getId()))) {
                        Choice nothing = new Choice();
                        nothing.setId("-1");
                        nothing.setTitle("");
                        choices.add(0, nothing);
                        modifier.setSelectedChoice(0);
                    }
                }
            }
        }
        if (category.getCategories() != null) {
            for (Category subcategory : category.getCategories()) {
                setDefaultGroupModifier(subcategory);
            }
        }
    }
}
