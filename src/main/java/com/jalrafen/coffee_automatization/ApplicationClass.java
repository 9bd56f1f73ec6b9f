/*
 * Application subclass that stores itself in a static field so static helpers such as the
 * analytics sender can reach it. On start it sets up Parse with an automatic user and a default
 * ACL, then configures the global image loader. It also creates at most one Google Analytics
 * tracker lazily, on first request, and only when a key is configured.
 */
package com.jalrafen.coffee_automatization;

import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseUser;
import com.jalrafen.coffee_automatization.cache.AppConfigData;
import com.yandex.metrica.YandexMetrica;

import io.branch.referral.BranchApp;

import java.util.HashMap;

public class ApplicationClass extends BranchApp {

    private static ApplicationClass instance;

    public ApplicationClass() {
        // The instance is assigned in the constructor, which runs before onCreate. getInstance
        // returns null until the platform has built the application object.
        instance = this;
    }

    public static ApplicationClass getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(this, getString(R.string.parse_id), getString(R.string.parse_key));
        Parse.setLogLevel(Parse.LOG_LEVEL_ERROR);
        // Automatic users let Parse calls work for an anonymous user before any sign-in.
        ParseUser.enableAutomaticUser();
        ParseACL defaultACL = new ParseACL();
        // Optionally enable public read access.
        defaultACL.setPublicReadAccess(true);
        // Every new Parse object gets public read access. The true flag also grants the current
        // user read and write access on objects they create.
        ParseACL.setDefaultACL(defaultACL, true);

        if ("candycoff".contains("panda")){
            YandexMetrica.activate(getApplicationContext(), "YANDEX_METRICA_API_KEY_1");
            YandexMetrica.enableActivityAutoTracking(this);
        }

        if ("candycoff".contains("orangexpress")){
            YandexMetrica.activate(getApplicationContext(), "YANDEX_METRICA_API_KEY_2");
            YandexMetrica.enableActivityAutoTracking(this);
        }

        // Disk caching becomes the default for every display request. The loader must be
        // initialised here before any screen asks it to load an image.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .build();

        ImageLoader.getInstance().init(config);
    }

    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    /**
     * Synchronized so that concurrent first calls create only one tracker. If none is cached and
     * the key is empty, it returns null. Once created, the tracker is reused and the key is not
     * read again, so a key that is set later has no effect while one exists.
     */
    synchronized Tracker getTracker() {
        if (!mTrackers.containsKey(TrackerName.APP_TRACKER)
                && !TextUtils.isEmpty(AppConfigData.Keys.getGoogleAnalyticsKey(getBaseContext()))) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = analytics.newTracker(AppConfigData.Keys.getGoogleAnalyticsKey(getBaseContext()));
            mTrackers.put(TrackerName.APP_TRACKER, t);
        } else if (!mTrackers.containsKey(TrackerName.APP_TRACKER)) {
            return null;
        }
        return mTrackers.get(TrackerName.APP_TRACKER);
    }
}
