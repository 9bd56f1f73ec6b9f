/*
 * Lets the user pick an hour and minute for a date passed in the arguments. The picker opens at
 * the current time plus the delivery type's minimum offset. The chosen moment is saved in seconds
 * for the current delivery id, sent in milliseconds to the order screen's callback, and logged.
 */
package com.jalrafen.coffee_automatization.fragment.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.cache.CompanyData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.callback.TimeSetCallback;
import com.jalrafen.coffee_automatization.fragment.OrderFragment;
import com.jalrafen.coffee_automatization.model.DeliveryType;

import java.util.Calendar;

public class TimePickerDialogFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private DeliveryType type;
    private int year;
    private int month;
    private int day;
    private TimeSetCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = DeliveryType.getById(UserData.getDeliveryId(getActivity()), CompanyData.getDeliveryTypes(getActivity()));
        year = getArguments().getInt("year");
        month = getArguments().getInt("month");
        day = getArguments().getInt("day");

        // Same precondition as in the slot picker: the first fragment in the activity's manager
        // must be an OrderFragment, or the cast throws.
        callback = (OrderFragment) getActivity().getSupportFragmentManager().getFragments().get(0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Calendar c = Calendar.getInstance();
        // The offset is treated as seconds and multiplied by a long literal, so the product is
        // computed in long arithmetic; an offset of 1800 opens the picker 30 minutes ahead.
        c.setTimeInMillis(System.currentTimeMillis() + type.getTimePickerMin() * 1000l);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // The 12- or 24-hour layout follows the device setting.
        TimePickerDialog tp = new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
        if (isCurrentDay()){
        }

        return tp;
    }

    /**
     * Compares the argument date with today's year, 0-based month and day of month.
     */
    private boolean isCurrentDay() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        return  (this.year == year) && (this.month == month) && (this.day == day);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        Calendar c = Calendar.getInstance();
        // Seconds and milliseconds are left at their current values, because set with five
        // arguments does not touch them.
        c.set(year, month, day, hourOfDay, minute);

        UserData.setTimestamp(getActivity(), UserData.getDeliveryId(getActivity()), c.getTimeInMillis()/1000L);

        // UserData receives seconds, while the callback receives the same moment in milliseconds.
        callback.timeSet(c.getTimeInMillis());
        AnalyticsTracker.sendEvent(getActivity(), R.string.orderScreen, "delivery_time_selected", String.valueOf(UserData.getTimestamp(getActivity(), UserData.getDeliveryId(getActivity()))));
    }
}
