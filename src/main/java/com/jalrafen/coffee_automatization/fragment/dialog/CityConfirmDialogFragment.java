/*
 * A cancelable dialog fragment wrapped around an AlertDialog that has no content set in this
 * class. When it starts, it colours the positive button through
 * BaseAppCompatActivity.coloringButtonText and greys the negative button. It also registers a
 * cancel listener that reports a dismiss event to AnalyticsTracker under the addresses popup
 * screen. A CityConfirmCallback can be stored through setCallback.
 */
package com.jalrafen.coffee_automatization.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.callback.CityConfirmCallback;

public class CityConfirmDialogFragment extends DialogFragment {
    /**
     * Tag string for finding the shown dialog in the fragment manager.
     */
    public static final String TAG = "UserAddressDialogFragment-tag";

    private Context mContext;
    private CityConfirmCallback callback;


    public static CityConfirmDialogFragment newInstance() {
        final CityConfirmDialogFragment dialogFragment = new CityConfirmDialogFragment();
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, which runs before onCreateDialog and onStart, both of which read it.
        mContext = getActivity();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        getActivity().getLayoutInflater();
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        // Lets back and outside taps cancel the dialog, which fires the cancel listener added in
        // onStart.
        dialog.setCancelable(true);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not being shown as a dialog, so the styling is
        // skipped then.
        final AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            BaseAppCompatActivity.coloringButtonText(mContext, dialog.getButton(Dialog.BUTTON_POSITIVE));
            dialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.button_gray));
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Only cancellation is reported, with the action "dismiss_click" and an empty
                    // label.
                    AnalyticsTracker.sendEvent(mContext, R.string.addresses_popup_screen, "dismiss_click", "");
                }
            });
        }
    }

    public void setCallback(CityConfirmCallback callback) {
        this.callback = callback;
    }

}
