/*
 * Lets the user choose a named delivery slot for a date passed in the arguments as "year", "month"
 * and "day". The slot names of the user's current delivery type fill a NumberPicker. On OK the
 * date is saved as a seconds timestamp together with the chosen slot id, and the order screen's
 * callback is notified.
 */
package com.jalrafen.coffee_automatization.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.NumberPicker;

import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.cache.CompanyData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.callback.TimeSetCallback;
import com.jalrafen.coffee_automatization.fragment.OrderFragment;
import com.jalrafen.coffee_automatization.model.DeliveryType;
import com.jalrafen.coffee_automatization.model.Slot;

import java.util.Calendar;

public class SlotPickerDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * The delivery type is looked up by the user's stored delivery id among the company's types;
     * its slot list drives both the picker and the saved slot id.
     */
    private DeliveryType type;
    /**
     * These fields are handed straight to Calendar.set, so month is expected in Calendar's 0-based
     * form.
     */
    private int year;
    private int month;
    private int day;
    private TimeSetCallback callback;
    private NumberPicker picker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = DeliveryType.getById(UserData.getDeliveryId(getActivity()), CompanyData.getDeliveryTypes(getActivity()));
        year = getArguments().getInt("year");
        month = getArguments().getInt("month");
        day = getArguments().getInt("day");

        // Requires the first fragment in the activity's support manager to be an OrderFragment;
        // any other fragment there makes this cast throw.
        callback = (OrderFragment) getActivity().getSupportFragmentManager().getFragments().get(0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Names are copied in slot order, so a picker index is also an index into type.getSlots().
        String[] slots = new String[type.getSlots().size()];

        for (int i=0; i<slots.length; i++) {
            slots[i] = type.getSlots().get(i).getName();
        }

        picker = new NumberPicker(getActivity());
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so a
        // value is chosen only by scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(0);
        // Assumes at least one slot; with three slots the picker runs over 0..2.
        picker.setMaxValue(slots.length-1);
        picker.setDisplayedValues(slots);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setPositiveButton(getString(R.string.OK), this)
                .setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setView(picker);

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        Calendar c = Calendar.getInstance();
        // set(year, month, day) keeps the hour, minute and second of now, so the stored value is
        // the chosen date at the current clock time, divided by 1000 to get seconds.
        c.set(year, month, day);

        UserData.setTimestamp(getActivity(), UserData.getDeliveryId(getActivity()), c.getTimeInMillis() / 1000L);
        UserData.setSlot(getActivity(), UserData.getDeliveryId(getActivity()), type.getSlots().get(picker.getValue()).getId());

        // Passes -1 rather than a time in milliseconds, unlike the time picker, which passes the
        // chosen moment.
        callback.timeSet(-1L);
        // The label is "timestamp,slotId", read back from UserData after both values are saved.
        AnalyticsTracker.sendEvent(getActivity(), R.string.orderScreen, "delivery_time_and_slot_selected", UserData.getTimestamp(getActivity(), UserData.getDeliveryId(getActivity())) + "," + UserData.getSlot(UserData.getDeliveryId(getActivity()), getActivity()));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }
}
