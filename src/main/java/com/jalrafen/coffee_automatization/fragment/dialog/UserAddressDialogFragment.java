/*
 * Lists the user's saved delivery addresses in a dialog. Tapping one hands that Street to the
 * callback given through setCallback and closes the dialog. The add button starts
 * DeliveryAddressActivity from the activity with OrderFragment's request code, and the cancel
 * button just closes. Each action, and a cancel by back press or outside tap, is logged against
 * the addresses popup screen.
 */
package com.jalrafen.coffee_automatization.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.activity.DeliveryAddressActivity;
import com.jalrafen.coffee_automatization.adapter.UserAddressAdapter;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.fragment.OrderFragment;
import com.jalrafen.coffee_automatization.model.Street;

import java.util.List;

public class UserAddressDialogFragment extends DialogFragment {

    public static final String TAG = "UserAddressDialogFragment-tag";
    /**
     * Captured in onCreate and used for the adapter, the intents and every analytics event.
     */
    private Context mContext;
    /**
     * Loaded once in onCreate and shared by the adapter and the click handler, so a list position
     * maps straight to a Street.
     */
    private List<Street> streetList;

    public interface SetUserAddress{
        void setUserAddress(Street street);
    }

    /**
     * Set only through setCallback and called without a null check when an item is tapped, so it
     * must be set before the dialog is shown.
     */
    private SetUserAddress callback;

    public static UserAddressDialogFragment newInstance() {
        return new UserAddressDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        // Read once, so an address added in DeliveryAddressActivity appears only when this
        // fragment is created again.
        streetList = UserData.getUserAddresses(mContext);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Uses the support AlertDialog, matching the cast in onStart.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();

        View rootView = inflater.inflate(R.layout.user_address_dialog_fragment, null);

        ListView listView = (ListView) rootView.findViewById(R.id.user_address_dialog_listview);

        listView.setAdapter(
                new UserAddressAdapter(mContext, streetList, inflater, true)
        );

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter was given.
                callback.setUserAddress(streetList.get(position));
                AnalyticsTracker.sendEvent(mContext, R.string.addresses_popup_screen, "select_address_click", String.valueOf(position));
                dialog.dismiss();
            }
        });

        dialog.setView(rootView);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.add_address),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An AlertDialog button tap also dismisses the dialog, so the popup closes
                        // as the address screen opens.
                        Intent intent = new Intent(mContext, DeliveryAddressActivity.class);
                        // Started from the activity, so the request code comes back to the
                        // activity's onActivityResult, not to this fragment's.
                        getActivity().startActivityForResult(intent, OrderFragment.ACTIVITY_DELIVERY_ADDRESS);
                        // Applied right after starting the activity so the address screen slides
                        // in with R.anim.left.
                        getActivity().overridePendingTransition(R.anim.left, R.anim.stay);

                        AnalyticsTracker.sendEvent(mContext, R.string.addresses_popup_screen, "add_address_click", "");
                    }
                });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        AnalyticsTracker.sendEvent(mContext, R.string.addresses_popup_screen, "cancel_click", "");
                    }
                });

        dialog.setCancelable(true);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The buttons exist only after super.onStart has shown the dialog.
        AlertDialog dialog = (AlertDialog) getDialog();

        if (dialog != null) {
            BaseAppCompatActivity.coloringButtonText(getContext(), dialog.getButton(DialogInterface.BUTTON_POSITIVE));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.button_gray));

            // Fires on a back press or outside tap only; the button and item handlers call
            // dismiss, which does not cancel, so they never log dismiss_click.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    AnalyticsTracker.sendEvent(mContext, R.string.addresses_popup_screen, "dismiss_click", "");
                }
            });
        }
    }

    /**
     * Must be called before the user taps an address.
     */
    public void setCallback(SetUserAddress callback) {
        this.callback = callback;
    }
}
