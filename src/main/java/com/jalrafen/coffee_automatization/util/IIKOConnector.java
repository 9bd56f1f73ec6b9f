package com.jalrafen.coffee_automatization.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.LoganSquare;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrafen.alfabankpayment.PaymentManager;
import com.jalrafen.alfabankpayment.model.Card;
import com.jalrafen.coffee_automatization.cache.CompanyData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.model.Street;

import java.io.IOException;
import java.util.List;

/**
 * Moves what the earlier iiko version of the app left in its preferences file "iiko_app" into
 * this app's stores: "name", "phone", "email", "addresses" (a JSON list of Street) and "cards" (a
 * JSON list of Card). Each key is removed once moved, so the move is done only once.
 */
public class IIKOConnector {

    private static final String IIKO_APP_DATA = "iiko_app";

    private static SharedPreferences getData(Context context) {
        return context.getSharedPreferences(IIKO_APP_DATA, Context.MODE_PRIVATE);
    }

    public static boolean isIIKOUpdate(Context context) {
        return CompanyData.getBackEnd(context) == CompanyData.IIKO_APP && !getData(context).getAll().isEmpty();
    }

    /**
     * Fills only the fields the user has left empty.
     */
    public static void getUserDataFromIIKOApp(Context context) {
        SharedPreferences data = getData(context);
        if (TextUtils.isEmpty(UserData.getUserName(context))) {
            UserData.setUserName(context, data.getString("name", ""));
        }
        if (TextUtils.isEmpty(UserData.getUserPhone(context))) {
            UserData.setUserPhone(context, data.getString("phone", ""));
        }
        if (TextUtils.isEmpty(UserData.getUserMail(context))) {
            UserData.setUserMail(context, data.getString("email", ""));
        }
        data.edit().remove("name").remove("phone").remove("email").commit();
    }

    public static void getAddressFromIIKOApp(Context context) {
        SharedPreferences data = getData(context);
        String addresses = data.getString("addresses", "");
        if (!TextUtils.isEmpty(addresses)) {
            try {
                for (Street street : LoganSquare.parseList(addresses, Street.class)) {
                    UserData.addUserAddress(context, street);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        data.edit().remove("addresses").commit();
    }

    public static void getCardsFromIIKOApp(Context context) {
        SharedPreferences data = getData(context);
        String cards = data.getString("cards", "");
        if (!TextUtils.isEmpty(cards)) {
            List<Card> list = new Gson().fromJson(cards, new TypeToken<List<Card>>() {}.getType());
            for (Card card : list) {
                PaymentManager.addCard(card, context);
            }
        }
        data.edit().remove("cards").commit();
    }
}
