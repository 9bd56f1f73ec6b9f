/*
 * A dialog fragment for picking one option of a GroupModifier passed in its arguments under
 * "modifier". onCreate reads the modifier. onCreateDialog builds an AlertDialog holding the
 * modifier's title and a list backed by GroupModifierAdapter, and logs the screen and any
 * cancellation to AnalyticsTracker. Each row tap is forwarded to the GroupModifierCallback
 * together with the dialog and adapter. The dialog does not close itself on a tap. setCallback has
 * to be called before the user taps a row.
 */
package com.jalrafen.coffee_automatization.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.adapter.GroupModifierAdapter;
import com.jalrafen.coffee_automatization.callback.GroupModifierCallback;
import com.jalrafen.coffee_automatization.model.GroupModifier;

public class GroupModifierDialogFragment extends BottomSheetDialogFragment {
    public static final String TAG = "GROUP_MODIFIER_DIALOG_FRAGMENT_TAG";

    private Context context;
    private GroupModifierCallback callback;
    private GroupModifier groupModifier;

    /**
     * No arguments are set here. The caller must add a bundle with a parcelable under "modifier",
     * because onCreate reads getArguments() directly.
     */
    public static GroupModifierDialogFragment newInstance() {
        final GroupModifierDialogFragment fragment = new GroupModifierDialogFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        // getArguments() is null if no bundle was set, and this line would then throw.
        groupModifier = getArguments().getParcelable("modifier");
    }

    public void setCallback(GroupModifierCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Overriding onCreateDialog means a plain AlertDialog is shown in place of the
        // BottomSheetDialog the base class would create.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();

        final View viewModifiers = getActivity().getLayoutInflater().inflate(R.layout.group_modifier_popup, null);
        final TextView modifierTitle = (TextView) viewModifiers.findViewById(R.id.choice_title);
        modifierTitle.setText(groupModifier.getTitle());
        final ListView listViewModifiers = (ListView) viewModifiers.findViewById(R.id.choice_listview);
        listViewModifiers.setDrawSelectorOnTop(true);

        // The same adapter instance is later handed to the callback with each tap.
        final GroupModifierAdapter adapter = new GroupModifierAdapter(getActivity().getLayoutInflater(), groupModifier, getActivity());
        listViewModifiers.setAdapter(adapter);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                AnalyticsTracker.sendEvent(context, R.string.groupModifierScreen, "popup_closed", "");
            }
        });

        dialog.setCancelable(true);
        dialog.setView(viewModifiers);

        // Sent every time the dialog is built, including when it is recreated.
        AnalyticsTracker.sendScreen(context, R.string.groupModifierScreen);

        listViewModifiers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Passes the tapped position, the dialog and the adapter. Closing the dialog is
                // left to the callback.
                callback.groupModifierChosen(i, dialog, adapter);

            }
        });

        return dialog;
    }
}
