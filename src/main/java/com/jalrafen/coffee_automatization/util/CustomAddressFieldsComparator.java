package com.jalrafen.coffee_automatization.util;

import com.jalrafen.coffee_automatization.model.module.type18.CustomAddressField;

import java.util.Comparator;

public class CustomAddressFieldsComparator implements Comparator<CustomAddressField> {

    @Override
    public int compare(CustomAddressField first, CustomAddressField second) {
        return first.getOrder() - second.getOrder();
    }
}
