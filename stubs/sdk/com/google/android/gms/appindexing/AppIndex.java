// Stand-in for Google App Indexing's AppIndex: records nothing, and its results never arrive.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class AppIndex {

    public static final Object API = new Object();
    public static final AppIndex AppIndexApi = new AppIndex();

    public PendingResult<Status> start(GoogleApiClient client, Action action) {
        return new PendingResult<>();
    }

    public PendingResult<Status> end(GoogleApiClient client, Action action) {
        return new PendingResult<>();
    }
}
