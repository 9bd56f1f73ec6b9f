/*
 * A dialog with two NumberPickers for choosing a delivery moment. One picker lists today and the
 * next four days; the other lists quarter-hour slots from 10:00 to 23:45. onCreateDialog first
 * looks up both pickers, because the init methods set their ranges and labels. It keeps the label
 * arrays those methods return so the OK handler can turn picker indexes back into values. On OK,
 * the day index is added to the current date, the hour and minute are parsed from the slot label,
 * and the resulting epoch milliseconds go to TimeSetCallback.timeSet. Cancel does nothing.
 */
package com.jalrafen.coffee_automatization.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.cache.CompanyData;
import com.jalrafen.coffee_automatization.callback.TimeSetCallback;
import com.jalrafen.coffee_automatization.model.DeliveryType;

import java.util.Calendar;

public class DateTimeCustomPicker extends DialogFragment {
    /**
     * Both pickers are assigned in onCreateDialog before initDatePicker and initTimePicker use
     * them.
     */
    NumberPicker datePicker;
    NumberPicker timePicker;
    /**
     * Set only by the one-argument constructor. When the system recreates the fragment through the
     * no-argument constructor, this is null and OK does not report a time.
     */
    private TimeSetCallback callback;
    private DeliveryType deliveryType;

    private View pickerForm = null;

    /**
     * The framework uses this public no-argument constructor to re-instantiate the fragment.
     */
    public DateTimeCustomPicker() {
        super();
    }

    public DateTimeCustomPicker(TimeSetCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        pickerForm = getActivity().getLayoutInflater().inflate(R.layout.dialog_picker, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        datePicker = (NumberPicker) pickerForm.findViewById(R.id.datePicker);
        timePicker = (NumberPicker) pickerForm.findViewById(R.id.timePicker);
        deliveryType = DeliveryType.getById(2L, CompanyData.getDeliveryTypes(getActivity()));


        // These arrays are captured by the OK listener. A picker's value is an index into them.
        final String[] dates = initDatePicker();
        final String[] time = initTimePicker();

        builder.setTitle(getString(R.string.delivery_for_time))
                .setView(pickerForm)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                String selectedDate = dates[datePicker.getValue()] + ", " + time[timePicker.getValue()];
                                if (callback != null) {
                                    // Slot labels have the form "HH:mm". For example, index 9 is
                                    // "12:15", which gives hour 12 and minute 15.
                                    String[] chosenTime = time[timePicker.getValue()].split(":");
                                    Calendar c = Calendar.getInstance();
                                    // The date picker's index equals the day offset from today.
                                    // Calendar.add rolls over month and year ends, so an offset of
                                    // 3 from Jan 30 gives Feb 2.
                                    c.add(Calendar.DAY_OF_MONTH, datePicker.getValue());
                                    c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(chosenTime[0]));
                                    c.set(Calendar.MINUTE, Integer.parseInt(chosenTime[1]));
                                    callback.timeSet(c.getTimeInMillis());
                                }
                            }
                        })
                .setNegativeButton(android.R.string.cancel, null);

        return builder.create();
    }

    private String[] initDatePicker() {
        final Calendar c = Calendar.getInstance();
        final String[] monthArray = getResources().getStringArray(R.array.month_list);

        // Five entries: today plus four following days.
        final int datesAmount = 5;
        String[] dates = new String[datesAmount];

        final int startWeekDay = c.get(Calendar.DAY_OF_WEEK);
        final int startDay = c.get(Calendar.DAY_OF_MONTH);
        final int startMonth = c.get(Calendar.MONTH);

        int currentWeekDay;
        int currentDay;
        int currentMonth;

        for (int i = 0; i < datesAmount; i++) {
            // DAY_OF_WEEK starts at 1 for Sunday; getWeekDay expects 0 for Sunday
            currentWeekDay = (startWeekDay - 1 + i) % 7;
            // Plain addition can run past the month's end; the check below wraps it.
            currentDay = startDay + i;
            currentMonth = startMonth;

            // A single wrap is enough because at most 4 days are added. For example, day 30 of a
            // 31-day month with i=3 gives 33, which becomes day 2 of the next month. The modulo
            // turns the last month entry back into the first.
            if (currentDay > c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                currentDay = currentDay - c.getActualMaximum(Calendar.DAY_OF_MONTH);
                currentMonth = (currentMonth + 1) % monthArray.length;
            }

            final String strWeekDay = getWeekDay(currentWeekDay);
            final String strDay = Integer.toString(currentDay);
            final String strMonth = monthArray[currentMonth];
            // Labels read as "weekday, day month".
            final String date = strWeekDay + ", " + strDay + " " + strMonth;

            dates[i] = date;
        }

        // The range 0..4 matches the indexes of dates and the day offsets used on OK.
        datePicker.setMinValue(0);
        datePicker.setMaxValue(datesAmount - 1);
        datePicker.setDisplayedValues(dates);
        // Keeps the picker's inner text field from taking focus, so values are chosen only by
        // scrolling.
        datePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        return dates;
    }

    /**
     * Maps 0..6 to weekday abbreviations. Any other value gives an empty string, though the modulo
     * 7 above keeps inputs in range.
     */
    private String getWeekDay(int currentWeekDay) {
        switch (currentWeekDay) {
            case 0:
                return "вс";
            case 1:
                return "пн";
            case 2:
                return "вт";
            case 3:
                return "ср";
            case 4:
                return "чт";
            case 5:
                return "пт";
            case 6:
                return "сб";
            default:
                return "";
        }
    }

    private String[] initTimePicker() {
        final String[] hours = {"10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"};
        final String[] minutes = {"00", "15", "30", "45"};

        // 14 hours × 4 quarters = 56 slots. Slot k = hourIndex*4 + minuteIndex, so k=9 is hours[2]
        // "12" plus minutes[1] "15".
        final String[] time = new String[hours.length * minutes.length];

        int k = 0;

        for (int i = 0; i < hours.length; i++) {
            for (int j = 0; j < minutes.length; j++) {
                time[k++] = hours[i] + ":" + minutes[j];
            }
        }

        timePicker.setMinValue(0);
        // The maximum is 55, the index of "23:45".
        timePicker.setMaxValue(time.length - 1);
        timePicker.setDisplayedValues(time);
        timePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        return time;
    }
}
