package com.jalrafen.coffee_automatization.fragment.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.jalrafen.coffee_automatization.cache.CompanyData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.model.DeliveryType;

import java.util.Calendar;

/**
 * First step of the order time: a date from today on. The current delivery type then picks the
 * second step, a slot when it has slots (mode 3 always takes a time), otherwise a time.
 */
public class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(c.getTimeInMillis() - 1000);
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        DeliveryType type = DeliveryType.getById(UserData.getDeliveryId(getActivity()), CompanyData.getDeliveryTypes(getActivity()));
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("day", day);
        DialogFragment next;
        if (type.getMode() == 3 || type.getSlots().isEmpty()) {
            next = new TimePickerDialogFragment();
        } else {
            next = new SlotPickerDialogFragment();
        }
        next.setArguments(args);
        next.show(getFragmentManager(), "timePicker");
    }
}
