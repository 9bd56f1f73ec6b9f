/*
 * Persists app-wide configuration in its own private preferences file. It holds flags saying
 * whether cities and companies exist and whether the config has been loaded, the saved city id and
 * a cities string, plus two nested groups for theme colors and third-party service keys. The
 * nested Colors and Keys classes use the outer class's lazily opened handle and editor factory, so
 * all three write to the same file. The bulk setters take a JSONObject, copy each field into one
 * editor and commit once. Getters return false or an empty string when nothing has been stored.
 */
package com.jalrafen.coffee_automatization.cache;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Class which provide and store colors, cities and keys constants for different sdk
 */
public class AppConfigData {

    /**
     * Cached on first use; later contexts are ignored while it is non-null. It is separate from
     * the handles in the other cache classes because each class opens a different file name.
     */
    static private SharedPreferences mSettings;

    static private String APP_CONFIG_DATA = "app_config.emp";
    static private String HAVE_CITIES = "cities";
    static private String HAVE_COMPANIES = "companies";
    static private String APP_CONFIG_LOADED = "loaded";
    static private String SAVED_CITY = "saved_city";
    static private String CITIES = "all_cities";


    private static SharedPreferences getInstance(Context mContext) {
        if (mSettings == null) {
            mSettings = mContext.getSharedPreferences(APP_CONFIG_DATA, Activity.MODE_PRIVATE);
        }
        return mSettings;
    }

    public static SharedPreferences.Editor getEditor(Context mContext) {
        return getInstance(mContext).edit();
    }

    public static boolean getHaveCities(Context mContext) {
        return getInstance(mContext).getBoolean(HAVE_CITIES, false);
    }

    public static void setHaveCities(Context mContext, boolean flag) {
        SharedPreferences.Editor editor;
        editor = getEditor(mContext);
        editor.remove(HAVE_CITIES);
        editor.putBoolean(HAVE_CITIES, flag);
        editor.commit();
    }


    public static boolean getHaveCompanies(Context mContext) {
        return getInstance(mContext).getBoolean(HAVE_COMPANIES, false);
    }

    public static void setHaveCompanies(Context mContext, boolean flag) {
        SharedPreferences.Editor editor;
        editor = getEditor(mContext);
        editor.remove(HAVE_COMPANIES);
        editor.putBoolean(HAVE_COMPANIES, flag);
        editor.commit();
    }

    public static String getSavedCity(Context mContext) {
        // Returns an empty string when no city id has been stored yet.
        return getInstance(mContext).getString(SAVED_CITY, "");
    }

    public static void setSavedCity(Context mContext, String cityId) {
        SharedPreferences.Editor editor;
        editor = getEditor(mContext);
        editor.remove(SAVED_CITY);
        editor.putString(SAVED_CITY, cityId);
        editor.commit();
    }

    /**
     * The cities value is kept exactly as given, as a single string; nothing here parses it, so
     * callers own its format.
     */
    public static String getCities(Context mContext) {
        return getInstance(mContext).getString(CITIES, "");
    }

    public static void setCities(Context mContext, String cities) {
        SharedPreferences.Editor editor;
        editor = getEditor(mContext);
        editor.remove(CITIES);
        editor.putString(CITIES, cities);
        editor.commit();
    }

    /**
     * Defaults to false, so a fresh install reports the configuration as not loaded until
     * setAppConfigLoaded(ctx, true) is called.
     */
    public static boolean getAppConfigLoaded(Context mContext) {
        return getInstance(mContext).getBoolean(APP_CONFIG_LOADED, false);
    }

    public static void setAppConfigLoaded(Context mContext, boolean flag) {
        SharedPreferences.Editor editor;
        editor = getEditor(mContext);
        editor.remove(APP_CONFIG_LOADED);
        editor.putBoolean(APP_CONFIG_LOADED, flag);
        editor.commit();
    }

    /**
     * Theme colors, each stored as a string under its own key. setColors writes all eight in one
     * commit, and each getter returns an empty string if setColors never ran.
     */
    static public class Colors {

        private static String BASE_COLOR = "base_color";
        private static String BASE_TEXT_COLOR = "base_text_color";
        private static String TOOLBAR_TEXT_COLOR = "toolbar_text_color";
        private static String TOOLBAR_COLOR = "toolbar_color";
        private static String ADDITIONAL_TEXT_COLOR = "additional_text_color";
        private static String ERROR_COLOR = "error_color";
        private static String STATUS_BAR_COLOR = "statusbar_color";
        private static String NAVIGATION_BAR_COLOR = "navigation_bar_color";

        /**
         * Each value is read with optString, which yields an empty string for a missing key, and
         * then the first occurrence of "FF" in it is replaced with "#". Example: "FF3A7BD5" is
         * stored as "#3A7BD5"; a missing field stays an empty string; a value containing no "FF"
         * is stored unchanged.
         */
        public static void setColors(Context mContext, JSONObject colors) {
            SharedPreferences.Editor editor;
            editor = getEditor(mContext);
            editor.remove(BASE_COLOR);
            editor.putString(BASE_COLOR, colors.optString(BASE_COLOR).replaceFirst("FF", "#"));
            editor.remove(TOOLBAR_TEXT_COLOR);
            editor.putString(TOOLBAR_TEXT_COLOR, colors.optString(TOOLBAR_TEXT_COLOR).replaceFirst("FF", "#"));
            editor.remove(TOOLBAR_COLOR);
            editor.putString(TOOLBAR_COLOR, colors.optString(TOOLBAR_COLOR).replaceFirst("FF", "#"));
            editor.remove(ADDITIONAL_TEXT_COLOR);
            editor.putString(ADDITIONAL_TEXT_COLOR, colors.optString(ADDITIONAL_TEXT_COLOR).replaceFirst("FF", "#"));
            editor.remove(STATUS_BAR_COLOR);
            editor.putString(STATUS_BAR_COLOR, colors.optString(STATUS_BAR_COLOR).replaceFirst("FF", "#"));
            editor.remove(NAVIGATION_BAR_COLOR);
            editor.putString(NAVIGATION_BAR_COLOR, colors.optString(NAVIGATION_BAR_COLOR).replaceFirst("FF", "#"));
            editor.remove(ERROR_COLOR);
            editor.putString(ERROR_COLOR, colors.optString(ERROR_COLOR).replaceFirst("FF", "#"));
            editor.remove(BASE_TEXT_COLOR);
            editor.putString(BASE_TEXT_COLOR, colors.optString(BASE_TEXT_COLOR).replaceFirst("FF", "#"));
            // A single commit for all eight keys, so the colors are written together.
            editor.commit();
        }

        public static String getBaseColor(Context mContext) {
            return getInstance(mContext).getString(BASE_COLOR, "");
        }

        public static String getToolbarTextColor(Context mContext) {
            return getInstance(mContext).getString(TOOLBAR_TEXT_COLOR, "");
        }

        public static String getToolbarColor(Context mContext) {
            return getInstance(mContext).getString(TOOLBAR_COLOR, "");
        }

        public static String getAdditionalTextColor(Context mContext) {
            return getInstance(mContext).getString(ADDITIONAL_TEXT_COLOR, "");
        }

        public static String getStatusBarColor(Context mContext) {
            return getInstance(mContext).getString(STATUS_BAR_COLOR, "");
        }

        public static String getNavigationBarColor(Context mContext) {
            return getInstance(mContext).getString(NAVIGATION_BAR_COLOR, "");
        }

        public static String getErrorColor(Context mContext) {
            return getInstance(mContext).getString(ERROR_COLOR, "");
        }

        public static String getBaseTextColor(Context mContext) {
            return getInstance(mContext).getString(BASE_TEXT_COLOR, "");
        }
    }

    /**
     * Service keys that arrive in a nested JSON layout. setKeys flattens them into single
     * preference keys, so each getter is a plain string lookup with an empty default.
     */
    static public class Keys {

        private static String PARSE_APP_KEY = "parse_app";
        private static String PARSE_CLIENT_KEY = "parse_client";
        private static String GOOGLE_ANALYTICS_KEY = "googleanalytics";
        private static String BRANCH_KEY = "branch";
        private static String YANDEX_METRICA_KEY = "yandex_metrica";

        /**
         * Reads parse.app_key, parse.client_key and ga.android from nested objects, and branch and
         * yandex_metrica from top-level fields. If the "parse" or "ga" object is absent,
         * optJSONObject returns null and the chained optString call throws a NullPointerException
         * before commit, so none of the keys from this call are saved.
         */
        public static void setKeys(Context mContext, JSONObject keys) {
            SharedPreferences.Editor editor;
            editor = getEditor(mContext);
            editor.remove(PARSE_APP_KEY);
            editor.putString(PARSE_APP_KEY,
                    keys.optJSONObject("parse").optString("app_key"));
            editor.remove(PARSE_CLIENT_KEY);
            editor.putString(PARSE_CLIENT_KEY, keys.optJSONObject("parse").optString("client_key"));
            editor.remove(GOOGLE_ANALYTICS_KEY);
            editor.putString(GOOGLE_ANALYTICS_KEY,
                    keys.optJSONObject("ga").optString("android"));
            editor.remove(BRANCH_KEY);
            // branch and yandex_metrica are plain top-level strings, unlike the nested entries
            // above; a missing one is stored as an empty string.
            editor.putString(BRANCH_KEY, keys.optString("branch"));
            editor.remove(YANDEX_METRICA_KEY);
            editor.putString(YANDEX_METRICA_KEY, keys.optString("yandex_metrica"));
            // One commit stores all five keys together.
            editor.commit();
        }

        public static String getParseAppKey(Context mContext) {
            return getInstance(mContext).getString(PARSE_APP_KEY, "");
        }

        public static String getParseClientKey(Context mContext) {
            return getInstance(mContext).getString(PARSE_CLIENT_KEY, "");
        }

        public static String getGoogleAnalyticsKey(Context mContext) {
            return getInstance(mContext).getString(GOOGLE_ANALYTICS_KEY, "");
        }

        public static String getBranchKey(Context mContext) {
            return getInstance(mContext).getString(BRANCH_KEY, "");
        }

        public static String getYandexMetricaKey(Context mContext) {
            return getInstance(mContext).getString(YANDEX_METRICA_KEY, "");
        }
    }
}
