/*
 * Builds preset order fields and views for the order screen. getCashChangeField makes a
 * "cash_change" field of type 1, which UniversalFields.getViewWithEditText shows as numeric input.
 * getPeopleNumberField makes a "people_num" field with only a name and title set.
 */
package com.jalrafen.coffee_automatization.model.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.cache.PaymentTypesData;
import com.jalrafen.coffee_automatization.model.DeliveryType;
import com.jalrafen.coffee_automatization.model.module.type11_12_13.Field;
import com.jalrafen.coffee_automatization.model.module.type11_12_13.Restriction;

import java.util.ArrayList;
import java.util.List;

public class OrderFields {

    public static Field getCashChangeField(Context mContext, List<DeliveryType> deliveryTypes, List<Integer> paymentTypes) {

        Field field = new Field();
        field.setType(1);
        field.setField("cash_change");
        field.setTitle(mContext.getString(R.string.change));
        List<Restriction> restrictions = new ArrayList<>();
        // Adds one Restriction(0, type) for each payment type other than cash, so types {cash,
        // card} yield a single restriction; an empty list or one holding only cash yields none.
        for (int paymentType : paymentTypes) {
            if (paymentType != PaymentTypesData.CASH_TYPE) {
                restrictions.add(new Restriction(0, paymentType));
            }
        }
        field.setRestrictions(restrictions);

        return field;
    }


    public static Field getPeopleNumberField(Context mContext) {

        Field field = new Field();
        field.setField("people_num");
        field.setTitle(mContext.getString(R.string.persons_number));

        return field;
    }


    public static View getConfirmSmsView(LayoutInflater inflater) {

        // Inflated with a null parent, so the caller must add the returned view to a container
        // itself.
        final View type1 = inflater.inflate(R.layout.item_module_16, null);


        return type1;
    }


}
