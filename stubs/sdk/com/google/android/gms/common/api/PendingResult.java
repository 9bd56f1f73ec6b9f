// Stand-in for Google Play services' PendingResult: its result never arrives.
package com.google.android.gms.common.api;

public class PendingResult<R> {

    public void setResultCallback(ResultCallback<R> callback) {
    }
}
