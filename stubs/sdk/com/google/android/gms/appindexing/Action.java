// Stand-in for Google App Indexing's Action.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Action {

    public static Action newAction(String type, String name, Uri url) {
        return new Action();
    }
}
