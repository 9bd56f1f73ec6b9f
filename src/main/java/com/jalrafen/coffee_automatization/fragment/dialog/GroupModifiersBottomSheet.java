/*
 * A BottomSheetDialog that shows a GroupModifier's title and its options through
 * GroupModifierAdapter, with no selection handling. onCreate inflates the sheet layout and passes
 * it to setContentView. setContentView is overridden to bind the title and list whenever a view is
 * set, so any view passed to it must contain both ids.
 */
package com.jalrafen.coffee_automatization.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.adapter.GroupModifierAdapter;
import com.jalrafen.coffee_automatization.model.GroupModifier;

public class GroupModifiersBottomSheet extends BottomSheetDialog {
    private Context mContext;
    private GroupModifier modifier;
    private ListView listView;
    private TextView titleTextView;

    /**
     * The modifier is held until onCreate, which runs when the dialog is first created or shown.
     */
    public GroupModifiersBottomSheet(Context context, GroupModifier modifier) {
        super(context);
        this.modifier = modifier;
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final View view = getLayoutInflater().inflate(R.layout.bottom_sheet_group_modifiers, null);
        setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        // The super call installs the view before the lookups below run on it.
        super.setContentView(view);

        listView = (ListView) view.findViewById(R.id.group_modifiers_bottom_sheet_listview);
        titleTextView = (TextView) view.findViewById(R.id.choice_title);

        titleTextView.setText(modifier.getTitle());


        // The adapter is built from the same modifier as the title.
        final GroupModifierAdapter adapter = new GroupModifierAdapter(getLayoutInflater(), modifier, mContext);
        listView.setAdapter(adapter);
    }
}
