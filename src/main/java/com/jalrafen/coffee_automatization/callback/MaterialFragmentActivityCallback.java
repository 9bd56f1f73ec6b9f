/*
 * Host actions on offer: toggle the floating button, get the root view, show a snackbar, or begin
 * a fragment transaction that can add to the back stack.
 */
package com.jalrafen.coffee_automatization.callback;

import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.View;

public interface MaterialFragmentActivityCallback {

    void updateFloatingButton(Boolean isVisible);

    View getRootView();

    void showSnackbar(Snackbar snackbar);

    void beginFragmentManagerTransaction(Fragment fragment, boolean addToBackStack);
}
