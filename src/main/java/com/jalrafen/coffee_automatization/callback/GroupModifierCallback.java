/*
 * Passes the chosen group modifier position, together with the dialog and the adapter that the
 * choice came from.
 */
package com.jalrafen.coffee_automatization.callback;

import android.app.Dialog;

import com.jalrafen.coffee_automatization.adapter.GroupModifierAdapter;

public interface GroupModifierCallback {
    void groupModifierChosen(int groupModifierPosition, Dialog pBottomSheetDialog, GroupModifierAdapter pGroupModifierAdapter);
}
