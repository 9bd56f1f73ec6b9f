/*
 * Builds a profile dialog that edits the stored user name, phone, e-mail, contract number and any
 * extra fields described by the additional-profile-fields module, then saves them when OK is
 * pressed. onCreate loads the module and the request queue, and onCreateDialog builds every input
 * view and fills it from UserData, or from values kept by earlier instances. Extra field values
 * live in a static two-level map keyed by group and field name, which the widget listeners update
 * as the user edits. The OK handler writes all fields back to UserData, dismisses the dialog,
 * calls the listener and queues a ClientRequest, sending analytics events along the way.
 */
package com.jalrafen.coffee_automatization.fragment.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.cache.ModulesData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.model.module.UniversalFields;
import com.jalrafen.coffee_automatization.model.module.type4.AdditionalProfileFields;
import com.jalrafen.coffee_automatization.model.module.type4.Field;
import com.jalrafen.coffee_automatization.model.module.type4.Group;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.network.request.ClientRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dialog fragment whose fields are set in onCreate and read by onCreateDialog, so onCreate must
 * run first; the view references are reassigned every time the dialog is rebuilt.
 */
public class UserInfoDialogFragment extends DialogFragment {
    public static final String TAG = "UserInfoDialogFragment";

    private Context context;
    private View viewName;
    private View viewPhone;
    private View viewMail;
    private View viewExtra;
    private View viewExtra1;
    private View viewExtra2;
    private VolleyRequestQueue queue;
    private AdditionalProfileFields additionalProfileFields;
    private List<Group> groups;
    /**
     * Static, so it survives across dialog instances for the life of the process: group name maps
     * to field name, which maps to the current value (a String, or an Integer for counters and
     * checkboxes). Edits made and then cancelled remain here and are shown the next time the
     * dialog opens.
     */
    private static Map<String, Map<String,Object>> extraProfileFieldModuleData = new HashMap<>();
    private List<EditText> views;
    /**
     * Defaults to a no-op listener so the OK handler can call it without a null check when
     * setCallback was never used.
     */
    private UserInfoSetUpListener callback = new UserInfoSetUpListener() {
        @Override
        public void updateOrderButtonStateDialog() {

        }
    };

    /**
     * Takes no arguments; all state is loaded in onCreate from ModulesData, UserData and the
     * request queue singleton.
     */
    public static UserInfoDialogFragment newInstance() {
        return new UserInfoDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        views = new ArrayList<>();
        // A missing module leaves additionalProfileFields null; groups then becomes an empty list
        // so later loops over it have nothing to do.
        additionalProfileFields = (AdditionalProfileFields) ModulesData.getModule(context, ModulesData.ADDITIONAL_PROFILE_FIELDS_MODULE);
        groups = additionalProfileFields == null ? new ArrayList<Group>() : additionalProfileFields.getGroups();
        queue = VolleyRequestQueue.getInstance(context);
    }

    /**
     * Replaces the no-op default, so it has to be called before the user presses OK to receive
     * updateOrderButtonStateDialog.
     */
    public void setCallback(UserInfoSetUpListener callback) {
        this.callback = callback;
    }

    @Override
    public void onStart() {
        super.onStart();
        // DialogFragment.onStart shows the dialog inside super.onStart, so the positive button
        // exists by this point and can be recoloured; doing this in onCreateDialog would find no
        // button yet.
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            BaseAppCompatActivity.coloringButtonText(getContext(), dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        }
    }

    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // densityDpi is divided by the 160 dpi baseline, so 16 dp at a densityDpi of 320 gives 32 px.
        int px = Math.round(dp * ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * Builds a vertical LinearLayout holding the name, phone and e-mail inputs, an optional tip
     * text and one view per extra field, then wires the OK button that saves everything. Local
     * variables here are captured by the OK listener, which reads the edit texts directly.
     */
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final LinearLayout rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(context.getResources().getColor(R.color.white));

        // Inflated with a null parent, so the layouts' root layout params are not applied; the
        // views take default LinearLayout params when added.
        viewName = inflater.inflate(R.layout.profile_item_name, null);
        viewPhone = inflater.inflate(R.layout.profile_item_phone, null);
        viewMail = inflater.inflate(R.layout.profile_item_email, null);
        // All three views use the same contract-number layout; only viewExtra's edit text is
        // looked up and used later.
        viewExtra = inflater.inflate(R.layout.profile_item_contract_number, null);
        viewExtra1 = inflater.inflate(R.layout.profile_item_contract_number, null);
        viewExtra2 = inflater.inflate(R.layout.profile_item_contract_number, null);
        final EditText nameEditText = (EditText) viewName.findViewById(R.id.editText);
        final EditText phoneEditText = (EditText) viewPhone.findViewById(R.id.editText);
        final EditText mailEditText = (EditText) viewMail.findViewById(R.id.editText);
        final EditText extraEditText = (EditText) viewExtra.findViewById(R.id.editText);

        // Only the first row gets top padding, 16 dp from dpToPx, separating the form from the
        // dialog's top edge.
        viewName.setPadding(0, dpToPx(16), 0, 0);
        rootView.addView(viewName);
        rootView.addView(viewPhone);
        rootView.addView(viewMail);

        if ("candycoff".contains("vodaonline")) {
            rootView.addView(viewExtra);
        }

        // When the client tip module exists, its toString text is shown below the fixed fields
        // with 16 dp side and bottom margins.
        if (ModulesData.hasModule(context, ModulesData.CLIENT_TIP_MODULE)) {
            TextView textView = new TextView(context);
            textView.setText(ModulesData.getModule(context, ModulesData.CLIENT_TIP_MODULE).toString());

            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonLayoutParams.setMargins(dpToPx(16), 0, dpToPx(16), dpToPx(16));
            textView.setLayoutParams(buttonLayoutParams);
            rootView.addView(textView);
        }

        String userName = UserData.getUserName(context);
        nameEditText.setText(userName);
        // Places the cursor at the end of the stored name; an empty name puts it at position 0.
        nameEditText.setSelection(userName.length());
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires after every edit, so typing a name of five characters sends five
                // name_entered events, each carrying the full text at that moment.
                AnalyticsTracker.sendEvent(UserInfoDialogFragment.this.context,
                        R.string.userInfoScreen,
                        "name_entered",
                        ""+editable.toString());
            }
        });

        String userPhone = UserData.getUserPhone(context);
        phoneEditText.setText(userPhone);
        // An empty stored phone is replaced with the "+7" prefix and the cursor goes after its two
        // characters; the OK handler turns an untouched "+7" back into an empty string.
        if (userPhone.isEmpty()) {
            phoneEditText.setText("+7");
            phoneEditText.setSelection(2);
        } else phoneEditText.setSelection(userPhone.length());

        // Subclasses the platform formatter to keep its formatting behaviour, calling super in
        // each method, and adds a phone_entered event after every change.
        phoneEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher(){
            @Override
            public synchronized void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);

            }

            @Override
            public synchronized void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

            }

            @Override
            public synchronized void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                AnalyticsTracker.sendEvent(UserInfoDialogFragment.this.context,
                        R.string.userInfoScreen,
                        "phone_entered",
                        ""+s.toString());
            }
        });

        String userMail = UserData.getUserMail(context);
        mailEditText.setText(userMail);
        mailEditText.setSelection(userMail.length());
        mailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                AnalyticsTracker.sendEvent(UserInfoDialogFragment.this.context,
                        R.string.userInfoScreen,
                        "mail_entered",
                        ""+editable.toString());
            }
        });

        // First pass: ensures every group has an inner map and seeds each field with its UserData
        // value only if the field has no entry yet, so values already in the static map take
        // priority over stored ones.
        if (additionalProfileFields != null) {
            for (final Group group: groups) {
                for (final Field field: group.getFields()) {
                    String fieldValue = UserData.getAdditionalField(field.getType(), group.getGroupField(), field.getField(), context);
                    if (!extraProfileFieldModuleData.containsKey(group.getGroupField())) {
                        extraProfileFieldModuleData.put(group.getGroupField(), new HashMap<String, Object>());
                    }
                    if (!extraProfileFieldModuleData.get(group.getGroupField()).containsKey(field.getField())) {
                        extraProfileFieldModuleData.get(group.getGroupField()).put(field.getField(), fieldValue);
                    }
                }
            }
            // Second pass builds the views; the field list each group returns is sorted in place
            // by Field's own ordering, so views are added in that order.
            for (final Group group: groups) {
                List<Field> listFields = group.getFields();
                Collections.sort(listFields);
                for (final Field field: listFields) {
                    // The field type picks the widget: 0 and 1 give a text input, 2 a plus/minus
                    // counter, 3 a date picker, 4 a choice list and 5 a checkbox; other values add
                    // no view.
                    switch (field.getType()) {
                        case 0:
                        case 1:
                            // Starts from an empty string when the map holds no entry, so the text
                            // view is never given a missing value.
                            String fieldAttrValue = "";
                            if (extraProfileFieldModuleData.get(group.getGroupField()).containsKey(field.getField())) {
                                fieldAttrValue = extraProfileFieldModuleData.get(group.getGroupField()).get(field.getField()).toString();
                            }
                            final View viewExtra = UniversalFields.getViewWithEditText(field, fieldAttrValue, inflater, new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    // Each keystroke overwrites the map entry with the whole text,
                                    // so the OK handler sees the latest text without reading the
                                    // view; the event name joins group and field, e.g.
                                    // "g_f_entered" for group "g" and field "f".
                                    extraProfileFieldModuleData.get(group.getGroupField()).put(field.getField(), s.toString());
                                    AnalyticsTracker.sendEvent(UserInfoDialogFragment.this.context,
                                        R.string.userInfoScreen,
                                        String.format("%s_%s_entered",group.getGroupField(), field.getField()),
                                        s.toString());
                                }
                            });

                            rootView.addView(viewExtra);
                            break;
                        case 2:
                            // A counter with no entry starts at 1, stored as an Integer, so it
                            // reaches UserData as "1" when OK is pressed without changes.
                            if (!extraProfileFieldModuleData.get(group.getGroupField()).containsKey(field.getField())) {
                                extraProfileFieldModuleData.get(group.getGroupField()).put(field.getField(), 1);
                            }
                            String fieldValues = extraProfileFieldModuleData.get(group.getGroupField()).get(field.getField()).toString();
                            // The two click listeners only send analytics; the current value
                            // reaches the map through the OnValueChangeListener below. Each
                            // listener sends a minus or plus click event and then an entered
                            // event, both reading the value from the map.
                            final View viewExtraNumber = UniversalFields.getViewWithPlusMinus(field, fieldValues, inflater, new View.OnClickListener() {
                                        UserInfoDialogFragment dialogFragment = UserInfoDialogFragment.this;
                                        @Override
                                        public void onClick(View view) {
                                            AnalyticsTracker.sendEvent(dialogFragment.context, R.string.userInfoScreen, String.format("%s_%s_minus_click",group.getGroupField(), field.getField()), extraProfileFieldModuleData.get(group.getGroupField()).get(field.getField()).toString());
                                            AnalyticsTracker.sendEvent(dialogFragment.context, R.string.userInfoScreen, String.format("%s_%s_entered",group.getGroupField(), field.getField()), extraProfileFieldModuleData.get(group.getGroupField()).get(field.getField()).toString());
                                        }
                                    }, new View.OnClickListener() {
                                        UserInfoDialogFragment dialogFragment = UserInfoDialogFragment.this;
                                        @Override
                                        public void onClick(View view) {
                                            AnalyticsTracker.sendEvent(dialogFragment.context, R.string.userInfoScreen, String.format("%s_%s_plus_click",group.getGroupField(), field.getField()), extraProfileFieldModuleData.get(group.getGroupField()).get(field.getField()).toString());
                                            AnalyticsTracker.sendEvent(dialogFragment.context, R.string.userInfoScreen, String.format("%s_%s_entered",group.getGroupField(), field.getField()), extraProfileFieldModuleData.get(group.getGroupField()).get(field.getField()).toString());
                                        }
                                    },
                                    new UniversalFields.OnValueChangeListener() {
                                        @Override
                                        public void OnValueChanged(int value) {
                                            // Stores the counter as an Integer; the OK handler
                                            // converts it with toString.
                                            extraProfileFieldModuleData.get(group.getGroupField()).put(field.getField(), value);
                                        }
                                    });
                            rootView.addView(viewExtraNumber);
                            break;
                        case 3:
                            // Shows the not_chosen string when the map has no value or an empty
                            // one, so the date view always has display text.
                            String dateValue = getString(R.string.not_chosen);
                            if (extraProfileFieldModuleData.containsKey(group.getGroupField()) && extraProfileFieldModuleData.get(group.getGroupField()).containsKey(field.getField())) {
                                dateValue = extraProfileFieldModuleData.get(group.getGroupField()).get(field.getField()).toString();

                                if (TextUtils.isEmpty(dateValue)) {
                                    dateValue = getString(R.string.not_chosen);
                                }
                            }
                            View view = UniversalFields.getViewWithDatePicker(context, field, getActivity().getLayoutInflater(), dateValue, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                                    // Builds the value from the picker's year, month and day; both
                                    // DatePicker and Calendar use zero-based months, so month
                                    // index 0 is formatted as "01". Hour and minute come from
                                    // Calendar.getInstance but are dropped by the date-only
                                    // pattern.
                                    SimpleDateFormat dateFormat =
                                            new SimpleDateFormat("yyyy-MM-dd");
                                    Calendar newDate = Calendar.getInstance();
                                    newDate.set(Calendar.YEAR, year);
                                    newDate.set(Calendar.MONTH, month);
                                    newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    // Only the map changes here; the date reaches UserData when OK
                                    // is pressed.
                                    extraProfileFieldModuleData.get(group.getGroupField()).put(field.getField(), dateFormat.format(newDate.getTime()));
                                }
                            });

                            rootView.addView(view);
                            break;
                        case 4:

                            String choiceValue;

                            // With no entry, or an empty one, the initial choice is the variant at
                            // the default-variant index, e.g. index 1 of the variants list when
                            // getDefaultVariant returns 1.
                            if (extraProfileFieldModuleData.containsKey(group.getGroupField()) && extraProfileFieldModuleData.get(group.getGroupField()).containsKey(field.getField())) {
                                choiceValue = extraProfileFieldModuleData.get(group.getGroupField()).get(field.getField()).toString();
                                if (TextUtils.isEmpty(choiceValue)) {
                                    choiceValue = field.getOptions().getVariants().get(field.getOptions().getDefaultVariant());
                                }
                            } else {
                                choiceValue = field.getOptions().getVariants().get(field.getOptions().getDefaultVariant());
                            }

                            View choiceView = UniversalFields.getViewWithChoices(context, field, getActivity().getLayoutInflater(), new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    // Stores the variant text at the selected position, not the
                                    // position itself.
                                    extraProfileFieldModuleData.get(group.getGroupField()).put(field.getField(), field.getOptions().getVariants().get(i));
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {}
                            }, choiceValue);
                            rootView.addView(choiceView);
                            break;
                        case 5:

                            String checkboxValue;
                            // Unless the map holds a value, the checkbox starts from "0".
                            if (extraProfileFieldModuleData.containsKey(group.getGroupField()) && extraProfileFieldModuleData.get(group.getGroupField()).containsKey(field.getField())) {
                                checkboxValue = extraProfileFieldModuleData.get(group.getGroupField()).get(field.getField()).toString();
                                if (TextUtils.isEmpty(checkboxValue)) {
                                    checkboxValue = "0";
                                }
                            } else checkboxValue = "0";
                            View checkboxView = UniversalFields.getViewWithCheckbox(field, getActivity().getLayoutInflater(), new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    // Writes Integer 1 or 0, which the OK handler saves as "1" or
                                    // "0".
                                    if (b) {
                                        extraProfileFieldModuleData.get(group.getGroupField()).put(field.getField(), 1);
                                    } else {
                                        extraProfileFieldModuleData.get(group.getGroupField()).put(field.getField(), 0);
                                    }
                                }
                            }, checkboxValue);

                            rootView.addView(checkboxView);
                            break;
                    }
                }
            }
        }

        // Pre-fills the contract number the same way as the fields above, cursor at the end.
        String userContract = UserData.getContractNumber(getActivity());
        extraEditText.setText(userContract);
        extraEditText.setSelection(userContract.length());

        // Runs when OK is tapped: reads the four edit texts, writes them and the extra fields to
        // UserData, then notifies the listener and sends the client request.
        dialogBuilder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String userPhone = phoneEditText.getText().toString();
                String userName = nameEditText.getText().toString();
                String userMail = mailEditText.getText().toString();
                String userExtra = extraEditText.getText().toString();

                UserData.setUserName(context, userName);
                // A phone left as "+7", or text with no digit at all such as "( )", is saved as an
                // empty string; any text with a digit is saved as typed.
                if (userPhone.equals("+7") || !userPhone.matches(".*[0-9].*")) userPhone = "";
                UserData.setUserPhone(context, userPhone);
                UserData.setUserMail(context, userMail);
                UserData.setContractNumber(context, userExtra);

                // Saves only fields that have a map entry, converting each value with toString, so
                // counters and checkboxes are written as their numbers in text form.
                if (additionalProfileFields != null) {
                    for (Group group : groups) {
                        List<Field> listFields = group.getFields();
                        for (Field field: listFields) {
                            if (extraProfileFieldModuleData.containsKey(group.getGroupField()) &&
                                    extraProfileFieldModuleData.get(group.getGroupField()).containsKey(field.getField())) {
                                UserData.setAdditionalField(field.getType(), group.getGroupField(), field.getField(), extraProfileFieldModuleData.get(group.getGroupField()).get(field.getField()).toString(), context);
                            }
                        }
                    }
                }

                // Dismissal comes before the callback and the request, so the listener runs with
                // the new UserData values already written.
                dialog.dismiss();
                UserInfoDialogFragment.this.callback.updateOrderButtonStateDialog();

                // Sent after UserData is updated, so the ClientRequest is built from the saved
                // values.
                queue.add(new ClientRequest(context));

                AnalyticsTracker.sendEvent(UserInfoDialogFragment.this.context,
                        R.string.userInfoScreen,
                        "ok_pressed",
                        "");
            }
        });

        // Focuses the first of name, phone and e-mail whose stored value was empty; with a stored
        // name and an empty stored phone, the phone field gets focus even though it now shows
        // "+7".
        if (TextUtils.isEmpty(userName)) {
            nameEditText.requestFocus();
        }
        else if (TextUtils.isEmpty(userPhone)) {
            phoneEditText.requestFocus();
        }
        else if (TextUtils.isEmpty(userMail)) {
            mailEditText.requestFocus();
        }

        // Cancelable, so back or an outside tap closes the dialog without saving, but values
        // already written into the static map remain.
        dialogBuilder.setView(rootView).setCancelable(true);
        return dialogBuilder.create();
    }

    /**
     * Called only from the OK handler, after the data has been saved.
     */
    public interface UserInfoSetUpListener {
        void updateOrderButtonStateDialog();
    }
}
