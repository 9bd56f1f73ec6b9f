// Stand-in for simple-fb's OnPublishListener.
package com.sromku.simple.fb.listeners;

public abstract class OnPublishListener {

    public void onComplete(String postId) {
    }
}
