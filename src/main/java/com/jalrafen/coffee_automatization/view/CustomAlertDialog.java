package com.jalrafen.coffee_automatization.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * An AlertDialog that can be created directly, to be filled with setView and setButton.
 */
public class CustomAlertDialog extends AlertDialog {

    public CustomAlertDialog(Context context) {
        super(context);
    }
}
