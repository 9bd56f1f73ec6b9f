/*
 * Records which social networks the user has logged into, a default network, and profile fields
 * for each network, all in a private SharedPreferences file. Keys for each network join the enum's
 * lowercase tag with a suffix, so VK's login flag is stored under "vk_auth" and its name under
 * "vk_user_name". Writes here use apply, which updates memory at once and saves to disk in the
 * background.
 */
package com.jalrafen.coffee_automatization.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class SocialNetworksData {

    private static SharedPreferences mSettings;
    private final static String USER_NETWORKS_PREFS  = "user_networks_prefs";
    private final static String DEFAULTH  = "_account";
    private final static String AUTH_IN  = "_auth";

    private final static String USER_NAME  = "_user_name";
    private final static String USER_SURNAME  = "_user_surname";
    private final static String USER_PHONE  = "_user_phone";
    private final static String USER_IMG_URL  = "_user_img_url";


    /**
     * toString returns the short tag used both in keys and as the stored default, so renaming a
     * tag leaves data saved under the old tag unreachable.
     */
    public enum Network{
        VK("vk"),FB("fb"),OK("ok"),INSTA("insta"),NONE("none");
        private String name;
        private Network(String name){
            this.name = name;
        }
        public String toString(){
            return name;
        }
    }
    class User {
        private String name;
        private String surname;
        private String phone;
        private String imgUrl;
    }


    private static SharedPreferences getInstance(Context context) {
        if (mSettings == null) {
            mSettings = context.getSharedPreferences(USER_NETWORKS_PREFS, Context.MODE_PRIVATE);
        }
        return mSettings;
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getInstance(context).edit();

    }

    /**
     * Returns false until auth has been called for that network.
     */
    public static boolean isAuth(SocialNetworksData.Network network, Context mContext){
        return getInstance(mContext).getBoolean(network.toString() + AUTH_IN, false);
    }

    /**
     * A missing key reads as "none", which maps to NONE. A stored tag with no matching constant,
     * such as "tw", also falls back to NONE.
     */
    public static SocialNetworksData.Network getDefaulthNetwork(Context mContext){
        String stored = getInstance(mContext).getString(DEFAULTH, "none");
        // Stored values are the lowercase toString() forms, not the enum constant names
        for (SocialNetworksData.Network network : SocialNetworksData.Network.values()) {
            if (network.toString().equals(stored)) {
                return network;
            }
        }
        return SocialNetworksData.Network.NONE;
    }

    public static void setDefaulthNetwork(SocialNetworksData.Network network, Context mContext){
        getEditor(mContext).putString(DEFAULTH, network.toString()).apply();
    }


    /**
     * All four entries go through one editor and a single apply, so they are stored together. A
     * null name, surname or imgUrl removes that key instead of storing a value.
     */
    public static void auth(SocialNetworksData.Network network, String name, String surname, String imgUrl, Context context){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(network.toString() + AUTH_IN, true);
        editor.putString(network.toString() + USER_NAME, name);
        editor.putString(network.toString() + USER_SURNAME, surname);
        editor.putString(network.toString() + USER_IMG_URL, imgUrl);
        editor.apply();
    }

}
