/*
 * Called with the request code of a permission that was not asked for.
 */
package com.jalrafen.coffee_automatization.callback;

public interface PermissionCallback {

    void onPermissionNotAsked(int requestCode);
}
