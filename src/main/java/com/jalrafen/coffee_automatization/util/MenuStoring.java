package com.jalrafen.coffee_automatization.util;

import com.jalrafen.coffee_automatization.model.Category;

import java.util.HashMap;
import java.util.Map;

/**
 * Categories loaded during this run, by category id.
 */
public class MenuStoring {

    private static MenuStoring instance;

    private Map<String, Category> categories = new HashMap<>();

    public static MenuStoring getInstance() {
        if (instance == null) {
            instance = new MenuStoring();
        }
        return instance;
    }

    public Category getCategory(String id) {
        return categories.get(id);
    }

    public void addCategory(String id, Category category) {
        categories.put(id, category);
    }

    public void newCategoryMap() {
        categories = new HashMap<>();
    }
}
