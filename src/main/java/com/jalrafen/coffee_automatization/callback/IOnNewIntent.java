/*
 * Takes a newly delivered Intent and returns a String result for it.
 */
package com.jalrafen.coffee_automatization.callback;

import android.content.Intent;

public interface IOnNewIntent {
    String onNewIntentCallback(Intent intent);
}
