package com.jalrafen.coffee_automatization.util;

import android.content.Context;

import com.jalrafen.coffee_automatization.database.ModifiersChoiceDataBase;
import com.jalrafen.coffee_automatization.model.Product;

/**
 * Saves the product's modifier choice off the main thread, so the product opens with it next
 * time.
 */
public class ChoiceThread extends Thread {

    private final Product product;
    private final Context context;

    public ChoiceThread(Product product, Context context) {
        this.product = product;
        this.context = context;
    }

    @Override
    public void run() {
        // The database helper shares one handle and closes it after each call.
        synchronized (ChoiceThread.class) {
            if (ModifiersChoiceDataBase.readProduct(product.getId(), context) == null) {
                ModifiersChoiceDataBase.addChoiceDataBase(product.getId(), product.getGroupModifiers(), product.getSingleModifiers(), context);
            } else {
                ModifiersChoiceDataBase.updateChoiceDataBase(product, context);
            }
        }
    }
}
