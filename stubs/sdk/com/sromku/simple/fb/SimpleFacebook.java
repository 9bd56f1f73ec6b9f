// Stand-in for simple-fb's SimpleFacebook: signs in to nothing and publishes nothing.
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnPublishListener;

public class SimpleFacebook {

    private static final SimpleFacebook INSTANCE = new SimpleFacebook();

    public static void setConfiguration(SimpleFacebookConfiguration configuration) {
    }

    public static SimpleFacebook getInstance(Activity activity) {
        return INSTANCE;
    }

    /**
     * Nothing is posted, so the listener is never called.
     */
    public void publish(Feed feed, boolean withDialog, OnPublishListener listener) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
