/*
 * Builds Android views for additional order and profile fields. Almost every kind of field has two
 * overloads: one takes the type11_12_13 Field and one takes the type4 Field, and they differ
 * mainly in layout and in where the title goes. Each method inflates a layout with no parent, sets
 * the title, restores the stored value and attaches the caller's listeners. The caller adds the
 * returned view to a container and keeps the chosen values through those listeners. No state is
 * kept between calls; each view holds its own current value in its widgets.
 */
package com.jalrafen.coffee_automatization.model.module;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.model.module.type11_12_13.Field;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UniversalFields {


    /**
     * Field type codes. Only TYPE_0 (text) and TYPE_1 (numeric) are checked in this class. Callers
     * pick the other kinds by choosing which method to call.
     */
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;


    //  Type #0 (Text), #1 (Numeric)
    public static View getViewWithEditText(final Field field,
                                           String defaultValue,
                                           LayoutInflater inflater,
                                           TextWatcher textWatcher) {

        final View type1 = inflater.inflate(R.layout.item_additional_field_type_1, null);

        TextView title = type1.findViewById(R.id.title);
        title.setText(field.getTitle());


        final EditText editText = type1.findViewById(R.id.editText);


        // Types other than 0 and 1 keep whatever input type the layout declares.
        switch (field.getType()) {
            case TYPE_0:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case TYPE_1:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
        }

        // The default is set before the watcher is added, so filling in the stored value does not
        // reach the watcher as a user edit.
        editText.setText(defaultValue);
        editText.addTextChangedListener(textWatcher);


        return type1;
    }

    public static View getViewWithEditText(final com.jalrafen.coffee_automatization.model.module.type4.Field field,
                                           String defaultValue,
                                           LayoutInflater inflater,
                                           TextWatcher textWatcher) {

        // Unlike the order overload, this layout has no separate title view: the title becomes the
        // hint and shows only while the text is empty.
        final View type1 = inflater.inflate(R.layout.profile_item_contract_number, null);
        final EditText editText = type1.findViewById(R.id.editText);


        switch (field.getType()) {
            case TYPE_0:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case TYPE_1:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
        }
        editText.setText(defaultValue);
        editText.setHint(field.getTitle());
        editText.addTextChangedListener(textWatcher);
        return type1;
    }

    //  Type #5 (Bool)
    public static View getViewWithCheckbox(final Field field,
                                           LayoutInflater inflater,
                                           CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {

        View type5 = inflater.inflate(R.layout.item_additional_field_type_5, null);

        CheckBox checkBox = type5.findViewById(R.id.checkBox);
        // The box is never set from a stored value here, so it starts in the state the layout
        // declares.
        checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
        checkBox.setText(field.getTitle());

        return type5;
    }

    //  Type #5 (Bool)
    public static View getViewWithCheckbox(final com.jalrafen.coffee_automatization.model.module.type4.Field field,
                                           LayoutInflater inflater,
                                           CompoundButton.OnCheckedChangeListener onCheckedChangeListener,
                                           String defaultValue) {

        View type5 = inflater.inflate(R.layout.item_additional_field_type_5, null);

        CheckBox checkBox = type5.findViewById(R.id.checkBox);
        checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
        checkBox.setText(field.getTitle());
        // defaultValue must be non-null. Only the exact string "1" checks the box; "0", "true" or
        // "" leave it unchecked. The listener is attached first, so if this line changes the box's
        // state, the listener is called.
        if (defaultValue.equals("1")) {
            checkBox.setChecked(true);
        }else checkBox.setChecked(false);


        return type5;
    }

    /**
     * Receives the count after a plus or minus tap has been accepted.
     */
    public interface OnValueChangeListener {
        void OnValueChanged(int value);
    }

    //  Type #2
    public static View getViewWithPlusMinus(Field field,
                                            String defaultValue,
                                            LayoutInflater inflater,
                                            View.OnClickListener onMinusClickListener,
                                            View.OnClickListener onPlusClickListener,
                                            OnValueChangeListener onValueChangeListener) {

        View type2 = inflater.inflate(R.layout.item_additional_field_type_2, null);


        TextView title = type2.findViewById(R.id.title);
        final TextView count = type2.findViewById(R.id.count_text_view);
        Button minus = type2.findViewById(R.id.minus_button);
        Button plus = type2.findViewById(R.id.plus_button);

        title.setText(field.getTitle());
        // The TextView text is the only store of the count. Each tap parses it again, so
        // defaultValue must be an integer string or the first tap throws NumberFormatException.
        count.setText(defaultValue);

        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The count never goes below 1. From "1", c is 0 and the tap does nothing: no text
                // change and no callbacks. From "3", c is 2, the value listener gets 2 first, and
                // then the text and the minus listener follow.
                int c = Integer.parseInt(count.getText().toString()) - 1;
                if (c >= 1) {
                    onValueChangeListener.OnValueChanged(c);
                    count.setText(String.valueOf(c));
                    onMinusClickListener.onClick(v);
                }
            }
        });

        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // There is no upper bound. From "3", the text becomes "4" before the value
                // listener gets 4, the reverse of the minus order, and then the plus listener
                // runs. All three listeners must be non-null.
                int c = Integer.parseInt(count.getText().toString()) + 1;
                count.setText(String.valueOf(c));
                onValueChangeListener.OnValueChanged(c);
                onPlusClickListener.onClick(v);

            }
        });


        return type2;
    }

    //  Type #2
    public static View getViewWithPlusMinus(com.jalrafen.coffee_automatization.model.module.type4.Field field,
                                            String defaultValue,
                                            LayoutInflater inflater,
                                            View.OnClickListener onMinusClickListener,
                                            View.OnClickListener onPlusClickListener,
                                            OnValueChangeListener onValueChangeListener) {

        View type2 = inflater.inflate(R.layout.item_additional_field_type_2, null);


        TextView title = type2.findViewById(R.id.title);
        final TextView count = type2.findViewById(R.id.count_text_view);
        Button minus = type2.findViewById(R.id.minus_button);
        Button plus = type2.findViewById(R.id.plus_button);

        title.setText(field.getTitle());
        // Behaves the same as the order overload above: a floor of 1 on minus, no cap on plus, and
        // the count is parsed from the text on each tap.
        count.setText(defaultValue);

        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int c = Integer.parseInt(count.getText().toString()) - 1;
                if (c >= 1) {
                    onValueChangeListener.OnValueChanged(c);
                    count.setText(String.valueOf(c));
                    onMinusClickListener.onClick(v);
                }
            }
        });

        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int c = Integer.parseInt(count.getText().toString()) + 1;
                count.setText(String.valueOf(c));
                onValueChangeListener.OnValueChanged(c);
                onPlusClickListener.onClick(v);

            }
        });


        return type2;
    }

    //  Type #3 (Date)
    public static View getViewWithDatePicker(final Context mContext,
                                             final Field field,
                                             LayoutInflater inflater,
                                             String  value,
                                             final DatePickerDialog.OnDateSetListener onDateSetListener) {

        // value is either the "not chosen" string or a date in yyyy-MM-dd form; it must be
        // non-null.
        View type3 = inflater.inflate(R.layout.item_additional_order_field_type_3, null);

        final TextView titleTextView = type3.findViewById(R.id.textView);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // With no stored date, the title is shown alone and the dialog later opens on the options'
        // max date, which must also be in yyyy-MM-dd form.
        if (value.equals(mContext.getString(R.string.not_chosen))) {
            value = field.getOptions().getMaxDate();
            titleTextView.setText(field.getTitle());
        } else {

            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");

            try {
                // Converts the stored year-month-day text to day-month-year for display after the
                // title. If parsing fails, the trace is printed and the title keeps the layout's
                // text.
                titleTextView.setText(field.getTitle() + ": " + format.format(sdf.parse(value)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        final Calendar c = Calendar.getInstance();

        // Starts from the current time, so when value does not parse, the dialog opens on today.
        Date date = new Date();
        try {
            date = sdf.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // c is set only once, when the view is built. Dates picked later update the title but not
        // c, so reopening the dialog starts again from the original date.
        c.setTime(date);

        type3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, i);
                        cal.set(Calendar.MONTH, i1);
                        cal.set(Calendar.DAY_OF_MONTH, i2);
                        titleTextView.setText(field.getTitle() + ": " + df.format(cal.getTime()));
                        // The caller gets the raw picker values, not the formatted text.
                        onDateSetListener.onDateSet(datePicker, i, i1, i2);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });
        return type3;
    }

    //  Type #3 (Date)
    public static View getViewWithDatePicker(final Context mContext,
                                             final com.jalrafen.coffee_automatization.model.module.type4.Field field,
                                             LayoutInflater inflater,
                                             String  value,
                                             final DatePickerDialog.OnDateSetListener onDateSetListener) {

        View type3 = inflater.inflate(R.layout.item_additional_profile_field_type_3, null);

        final EditText titleTextView = type3.findViewById(R.id.editText);
        // The hint holds the title, so with no stored date the field looks empty apart from the
        // hint. Once a date is set, the text repeats the title before the date.
        titleTextView.setHint(field.getTitle());


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // Unlike the order overload, no text is set here, so the hint stays visible until a date
        // is picked.
        if (value.equals(mContext.getString(R.string.not_chosen))) {
            value = field.getOptions().getMaxDate();
        } else {

            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");

            try {
                titleTextView.setText(field.getTitle() + ": " + format.format(sdf.parse(value)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        final Calendar c = Calendar.getInstance();

        Date date = new Date();
        try {
            date = sdf.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);

        // Taps on the container open the dialog. The EditText gets its own listener below because
        // it handles taps on itself, so a tap on either one opens the same dialog.
        type3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, i);
                        cal.set(Calendar.MONTH, i1);
                        cal.set(Calendar.DAY_OF_MONTH, i2);
                        titleTextView.setText(field.getTitle() + ": " + df.format(cal.getTime()));
                        onDateSetListener.onDateSet(datePicker, i, i1, i2);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        // Same dialog and callback as the container's listener. Both write the picked date into
        // this EditText and then forward it to the caller.
        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, i);
                        cal.set(Calendar.MONTH, i1);
                        cal.set(Calendar.DAY_OF_MONTH, i2);
                        titleTextView.setText(field.getTitle() + ": " + df.format(cal.getTime()));
                        onDateSetListener.onDateSet(datePicker, i, i1, i2);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        return type3;
    }

    //  Type #4 (List of SelectedVariants)
    public static View getViewWithChoices(final Context mContext,
                                          com.jalrafen.coffee_automatization.model.module.type4.Field field,
                                          LayoutInflater inflater,
                                          AdapterView.OnItemSelectedListener onItemSelectedListener,
                                          String selectedPosition) {

        View type4 = inflater.inflate(R.layout.item_additional_profile_field_type_4, null);

        TextView titleTextView = type4.findViewById(R.id.textView);
        Spinner variantsSpinner = type4.findViewById(R.id.spinner);
        titleTextView.setText(field.getTitle());

        // The spinner lists the variant strings in their given order. The listener is attached
        // before the stored choice is selected.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, field.getOptions().getVariants());
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        variantsSpinner.setAdapter(spinnerArrayAdapter);
        variantsSpinner.setOnItemSelectedListener(onItemSelectedListener);
        // Despite its name, selectedPosition is matched against the variant text, not used as an
        // index. With variants ["S", "M", "L"] and "M", index 1 is selected. The first match wins.
        // No match or null leaves the spinner on its default first item.
        for (int i = 0; i < field.getOptions().getVariants().size(); i++) {
            if (field.getOptions().getVariants().get(i).equals(selectedPosition)) {
                variantsSpinner.setSelection(i);
                break;
            }
        }
        return type4;
    }

    //  Type #4 (List of SelectedVariants)
    public static View getViewWithChoices(final Context mContext,
                                          Field field,
                                          LayoutInflater inflater,
                                          AdapterView.OnItemSelectedListener onItemSelectedListener,
                                          String selectedPosition) {

        // Same as the profile overload apart from the layout: the variants fill the spinner, and
        // the stored choice is selected by its text.
        View type4 = inflater.inflate(R.layout.item_additional_order_field_type_4, null);

        TextView titleTextView = type4.findViewById(R.id.textView);
        Spinner variantsSpinner = type4.findViewById(R.id.spinner);
        titleTextView.setText(field.getTitle());

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, field.getOptions().getVariants());
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        variantsSpinner.setAdapter(spinnerArrayAdapter);
        variantsSpinner.setOnItemSelectedListener(onItemSelectedListener);
        for (int i = 0; i < field.getOptions().getVariants().size(); i++) {
            if (field.getOptions().getVariants().get(i).equals(selectedPosition)) {
                variantsSpinner.setSelection(i);
                break;
            }
        }
        return type4;
    }

}
