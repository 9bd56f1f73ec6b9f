/*
 * Keeps the payment options offered to the user as boolean flags in a private SharedPreferences
 * file. The same file holds the chosen payment type, the last card string and a pay-now flag. Each
 * setter writes and commits one key, and getters fall back to false, -1 or an empty string.
 * getPaymentTypes turns the flags into a list of the numeric type codes declared at the top.
 */
package com.jalrafen.coffee_automatization.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class PaymentTypesData {
    /**
     * Numeric payment type codes placed in the list from getPaymentTypes; they are not contiguous
     * (0, 1, 4, 5).
     */
    public static final int CASH_TYPE = 0;
    public static final int CARD_TYPE = 1;
    public static final int CARD_COURIER_TYPE = 5;
    public static final int PAYPAL_TYPE = 4;
    private static String PAYMENT_TYPES = "payment_types.emp";
    private static String CARD = "card";
    private static String CARD_COURIER = "card_courier";
    private static String CASH = "cash";
    private static String PAYPAL = "paypal";
    /**
     * Holds the selected payment type code, kept apart from the availability flags.
     */
    private static String PAYMENT = "payment";
    private static String LAST_CARD = "last_card";
    private static String PAY_IMMEDIATELY = "pay_now";
    /**
     * A separate key from PAYPAL, so setPayPalFlag and setHavePayPal do not affect each other.
     */
    private static String PAYPAL_HAS = "paypal_has";
    private static SharedPreferences mSettings;

    private static SharedPreferences getInstance(Context mContext){
        if(mSettings == null){
            mSettings = mContext.getSharedPreferences(PAYMENT_TYPES, Context.MODE_PRIVATE);
        }
        return mSettings;
    }

    public static SharedPreferences.Editor getEditor(Context mContext){
        return getInstance(mContext).edit();
    }

    public static void setCashFlag(Context mContext, Boolean flag){
        SharedPreferences.Editor editor = getEditor(mContext);
        editor.remove(CASH);
        editor.putBoolean(CASH, flag);
        editor.commit();
    }

    /**
     * Builds a new list on every call, with entries in the fixed order card, card courier, cash. A
     * later flag change does not alter a list already returned.
     */
    public static List<Integer> getPaymentTypes(Context mContext){
        List<Integer> paymentTypes = new ArrayList<>();
        if(getCardFlag(mContext)){
            paymentTypes.add(CARD_TYPE);
        }
        if(getCardCourierFlag(mContext)){
            paymentTypes.add(CARD_COURIER_TYPE);
        }
        if(getCashFlag(mContext)){
            paymentTypes.add(CASH_TYPE);
        }
        if(getHavePayPal(mContext)){
        }
            paymentTypes.add(PAYPAL_TYPE);
        return paymentTypes;
    }

    public static boolean getCashFlag(Context mContext){
        return getInstance(mContext).getBoolean(CASH, false);
    }

    public static void setCardFlag(Context mContext, Boolean flag){
        SharedPreferences.Editor editor = getEditor(mContext);
        editor.remove(CARD);
        editor.putBoolean(CARD, flag);
        editor.commit();
    }

    public static boolean getCardFlag(Context mContext){
        return getInstance(mContext).getBoolean(CARD, false);
    }

    public static void setCardCourierFlag(Context mContext, Boolean flag){
        SharedPreferences.Editor editor = getEditor(mContext);
        // No remove before the put here; putBoolean replaces any existing value either way.
        editor.putBoolean(CARD_COURIER, flag);
        editor.commit();
    }

    public static boolean getCardCourierFlag(Context mContext){
        return getInstance(mContext).getBoolean(CARD_COURIER, false);
    }

    public static void setPayPalFlag(Context mContext, Boolean flag){
        SharedPreferences.Editor editor = getEditor(mContext);
        editor.remove(PAYPAL);
        editor.putBoolean(PAYPAL, flag);
        editor.commit();
    }

    public static boolean getPayPalFlag(Context mContext){
        return getInstance(mContext).getBoolean(PAYPAL, false);
    }

    public static int getPayment(Context mContext){
        // Returns -1 when no payment type has been saved, a value that matches none of the type
        // codes above.
        return getInstance(mContext).getInt(PAYMENT, -1);
    }

    public static void setPayment(Context mContext, int type){
        SharedPreferences.Editor editor = getEditor(mContext);
        editor.remove(PAYMENT);
        editor.putInt(PAYMENT, type);
        editor.commit();
    }

    public static String getLastCard(Context mContext){
        // Returns an empty string when no card has been stored.
        return getInstance(mContext).getString(LAST_CARD, "");
    }

    public static void setLastCard(Context mContext, String pan){
        SharedPreferences.Editor editor = getEditor(mContext);
        editor.remove(LAST_CARD);
        editor.putString(LAST_CARD, pan);
        editor.commit();
    }

    public static void setPayImmediately(Context mContext, Boolean pay){
        SharedPreferences.Editor editor = getEditor(mContext);
        editor.remove(PAY_IMMEDIATELY);
        editor.putBoolean(PAY_IMMEDIATELY, pay);
        editor.commit();
    }

    public static boolean getPayImmediately(Context mContext){
        // Defaults to false until setPayImmediately is called.
        return getInstance(mContext).getBoolean(PAY_IMMEDIATELY, false);
    }

    public static void setHavePayPal(Context mContext, Boolean paypal){
        SharedPreferences.Editor editor = getEditor(mContext);
        editor.remove(PAYPAL_HAS);
        editor.putBoolean(PAYPAL_HAS, paypal);
        editor.commit();
    }

    public static boolean getHavePayPal(Context mContext){
        return getInstance(mContext).getBoolean(PAYPAL_HAS, false);
    }
}
