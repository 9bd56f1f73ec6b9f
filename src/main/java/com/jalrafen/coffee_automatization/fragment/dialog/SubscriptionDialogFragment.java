/*
 * Tells the user that their subscription has ended and offers to buy it again. The yes button
 * opens SubscriptionBuyActivity with a slide-in transition; the no button closes the dialog. The
 * offer itself and each answer are logged against the menu screen. Button colours are applied in
 * onStart, because the buttons only exist once the dialog has been shown.
 */
package com.jalrafen.coffee_automatization.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.activity.SubscriptionBuyActivity;

public class SubscriptionDialogFragment extends DialogFragment {

    public static final String TAG = "subscription-dialog-fragment-tag";
    /**
     * Built and returned by onCreateDialog; onStart reaches the same dialog through getDialog.
     */
    private AlertDialog mDialog;

    public static SubscriptionDialogFragment newInstance() {
        return new SubscriptionDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is created empty, and its buttons and view are set on the instance rather
        // than on the builder.
        mDialog = new AlertDialog.Builder(getActivity()).create();

        // Inflated with no parent, then handed to the dialog through setView.
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_subscription, null);

        TextView title = (TextView) rootView.findViewById(R.id.subscription_dialog_title);
        TextView description = (TextView) rootView.findViewById(R.id.subscription_dialog_description);

        // Both texts come from string resources set in code, which overrides whatever the layout
        // holds.
        title.setText(getString(R.string.subscription_finished));
        description.setText(getString(R.string.subscription_buy_again));

        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.subscription_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticsTracker.sendEvent(getActivity(), R.string.menuScreen, "abonement_offer_yes", "");
                        dialog.dismiss();
                        Intent subscriptionActivity = new Intent(getActivity(), SubscriptionBuyActivity.class);
                        startActivity(subscriptionActivity);
                        // Called right after startActivity so that the purchase screen slides in
                        // with R.anim.left while the current screen stays.
                        getActivity().overridePendingTransition(R.anim.left, R.anim.stay);
                    }
                });
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.subscription_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticsTracker.sendEvent(getActivity(), R.string.menuScreen, "abonement_offer_no", "");
                        dialog.dismiss();
                    }
                });

        mDialog.setView(rootView);

        mDialog.setCancelable(true);
        // Logged every time the dialog is built, including when the fragment rebuilds it.
        AnalyticsTracker.sendEvent(getActivity(), R.string.menuScreen, "abonement_offer", "");
        return mDialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // DialogFragment shows its dialog inside super.onStart, so getButton returns real buttons
        // only after that call.
        AlertDialog dialog = (AlertDialog) getDialog();

        if (dialog != null)
        {
            // The positive button takes the shared colouring helper, and the negative button is
            // always the fixed gray.
            BaseAppCompatActivity.coloringButtonText(getContext(), dialog.getButton(DialogInterface.BUTTON_POSITIVE));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.button_gray));
        }
    }
}
