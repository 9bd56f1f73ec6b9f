/*
 * Collects a delivery address (city, street, house and either a flat number or module-defined
 * custom fields) and returns it to the caller as a Street under the "street" extra. onCreate binds
 * the views, reads edit mode from the intent, then builds custom fields, wires listeners and
 * refreshes the confirm button. Every text watcher re-runs setUpConfirmButton, which swaps the
 * button's look and click handler between confirming and listing what is missing. Typing a street
 * fires a Volley autocomplete request whose results replace the suggestion adapter. saveAddress
 * builds or updates the Street, and both confirm and back add a copy to the stored user addresses.
 */
package com.jalrafen.coffee_automatization.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.cache.AppConfigData;
import com.jalrafen.coffee_automatization.cache.CompanyData;
import com.jalrafen.coffee_automatization.cache.ModulesData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.model.Address;
import com.jalrafen.coffee_automatization.model.Coordinates;
import com.jalrafen.coffee_automatization.model.CustomFieldsInAddress;
import com.jalrafen.coffee_automatization.model.Street;
import com.jalrafen.coffee_automatization.model.module.type18.CustomAddressField;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.network.request.AutoCompleteRequest;
import com.jalrafen.coffee_automatization.util.CustomAddressFieldsComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeliveryAddressActivity extends BaseAppCompatActivity {

    private Spinner city;
    private AutoCompleteTextView street;
    private EditText flat;
    private EditText home;
    private Button button;
    private Toolbar toolbar;
    private LinearLayout container;
    private Context mContext;

    private ArrayAdapter<Street> adapter;
    private ArrayAdapter<String> citiesAdapter;

    /**
     * Street picked from the autocomplete list; the street watcher resets it to null on each edit,
     * so it stays null when the user only typed.
     */
    private Street address;
    /**
     * Address being edited, read from STREET_EXTRA only when USER_ADDRESS_ADD_TAG is true; null
     * when adding a new one.
     */
    private Street currentStreet;


    private VolleyRequestQueue queue;
    /**
     * Each custom input paired with the field definition it edits; stays null when the
     * custom-fields module is absent, and checks then fall back to the flat field.
     */
    private ArrayList<Pair<EditText, CustomAddressField>> customViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_address);
        city = (Spinner) findViewById(R.id.city);
        street = (AutoCompleteTextView) findViewById(R.id.street);
        flat = (EditText) findViewById(R.id.flat);
        home = (EditText) findViewById(R.id.home);
        button = (Button) findViewById(R.id.continueButton);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        container = (LinearLayout) findViewById(R.id.custom_container);
        // Each label is HTML with a red asterisk marking the field as required, rendered through
        // Html.fromHtml below.
        String homeLabel = getString(R.string.home) + "<font bold color=";
        String streetLabel = getString(R.string.street) + "<font bold color=";
        String flatLabel = getString(R.string.flat) + "<font bold color=";
        if ("candycoff".contains("moreman")) {
            homeLabel += AppConfigData.Colors.getErrorColor(mContext) + ">*</font>:";
            streetLabel += AppConfigData.Colors.getErrorColor(mContext) + ">*</font>:";
            flatLabel += AppConfigData.Colors.getErrorColor(mContext) + ">*</font>:";
        } else {
            homeLabel += "#ff0000>*</font>:";
            streetLabel += "#ff0000>*</font>:";
            flatLabel += "#ff0000>*</font>:";
        }
        ((TextView) findViewById(R.id.textView)).setText(Html.fromHtml(homeLabel));
        ((TextView) findViewById(R.id.textViewStreet)).setText(Html.fromHtml(streetLabel));
        ((TextView) findViewById(R.id.textViewFlat)).setText(Html.fromHtml(flatLabel));
        mContext = this;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Both the key check and a true value are needed for edit mode; a false value behaves like
        // a fresh add.
        if (getIntent().hasExtra("USER_ADDRESS_ADD_TAG") && getIntent().getBooleanExtra("USER_ADDRESS_ADD_TAG",
                false)) {
            currentStreet = getIntent().getParcelableExtra("STREET_EXTRA");
        } else {
            currentStreet = null;
        }
        // The queue must exist before setUpViews, because prefilling the street there fires its
        // watcher, which sends an autocomplete request.
        queue = VolleyRequestQueue.getInstance(mContext);
        // Custom fields are built before setUpViews so their inputs exist when an edited address's
        // custom values are copied into them.
        setUpCustomFields();
        setUpViews();
        // Called last so the button reflects whatever setUpViews prefilled.
        setUpConfirmButton();
        coloringToolbar(mContext, toolbar);
    }

    /**
     * Adds one labelled input per custom address field from the module, in comparator order, and
     * records each in customViews. If the module has at least one field the flat row is hidden; if
     * its list is empty, customViews is left empty and the flat field stays in use.
     */
    private void setUpCustomFields() {
        if (ModulesData.hasModule(mContext, ModulesData.CUSTOM_ADDRESS_FIELDS_MODULE)) {
            customViews = new ArrayList<>();
            @SuppressWarnings("unchecked") List<CustomAddressField> customAddressFields = (List<CustomAddressField>) ModulesData.getModule(mContext, ModulesData.CUSTOM_ADDRESS_FIELDS_MODULE);
            Collections.sort(customAddressFields, new CustomAddressFieldsComparator());
            if (customAddressFields.size() > 0) {
                findViewById(R.id.flat_container).setVisibility(View.GONE);
            }
            for (int i = 0; i < customAddressFields.size(); i++) {
                CustomAddressField customAddressField = customAddressFields.get(i);
                View view = getLayoutInflater().inflate(R.layout.item_address, null);
                TextView text = (TextView) view.findViewById(R.id.textView);
                String string = customAddressField.getTitle() + "<font bold color=";
                if ("candycoff".contains("moreman")) {
                    string += AppConfigData.Colors.getErrorColor(mContext) + ">*</font>:";
                } else {
                    string += "#ff0000>*</font>:";
                }
                // Only required fields get the red asterisk; optional ones show the plain title
                // with a colon.
                if(customAddressField.isRequired()) {
                    Log.e("addressR", string);
                    text.setText(Html.fromHtml(string));
                }else{
                    text.setText(customAddressField.getTitle()+":");
                }
                EditText editText = (EditText) view.findViewById(R.id.field);
                // Types other than text and number keep the layout's default input type.
                switch (customAddressField.getType()) {
                    case ModulesData.CUSTOM_ADDRESS_FIELD_TYPE_TEXT:
                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;
                    case ModulesData.CUSTOM_ADDRESS_FIELD_TYPE_NUMBER:
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                }
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Keeps the confirm button in step with required custom fields as they are
                        // filled or cleared.
                        setUpConfirmButton();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                customViews.add(new Pair<>(editText, customAddressField));
                container.addView(view);
            }
        }
    }

    /**
     * Fills the city spinner, wires the street, house and flat watchers, and in edit mode prefills
     * every field from currentStreet.
     */
    private void setUpViews() {
        List<String> cities = CompanyData.getDeliveryCities(mContext);
        citiesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cities);
        citiesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        city.setAdapter(citiesAdapter);
        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) parent.getAdapter().getItem(position);
                AnalyticsTracker.sendEvent(getApplicationContext(), R.string.addressScreen, "city_spinner_show", "");
                AnalyticsTracker.sendEvent(getApplicationContext(), R.string.addressScreen, "city_spinner_selected", item);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                AnalyticsTracker.sendEvent(getApplicationContext(), R.string.addressScreen, "city_spinner_show", "");
                AnalyticsTracker.sendEvent(getApplicationContext(), R.string.addressScreen, "city_spinner_closed", "");
            }
        });

        // Starts with an empty suggestion list; loadAutocompleteValues later replaces this adapter
        // with one per response.
        adapter = new ArrayAdapter<Street>(this, android.R.layout.simple_list_item_1, new ArrayList<Street>());
        adapter.clear();
        adapter.notifyDataSetChanged();
        street.setAdapter(adapter);
        street.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit discards a picked suggestion, so only a street chosen from the list and
                // left unchanged is saved as that Street object.
                address = null;
                // Uses the spinner's current city, so suggestions are scoped to it; a city change
                // alone sends no new request.
                loadAutocompleteValues(city.getSelectedItem().toString(), s.toString());
                setUpConfirmButton();
                AnalyticsTracker.sendEvent(getApplicationContext(), R.string.addressScreen, "street_text_changed", s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        street.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the chosen Street so saveAddress updates it instead of building a new one.
                address = (Street) parent.getAdapter().getItem(position);
            }
        });
        home.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setUpConfirmButton();
                AnalyticsTracker.sendEvent(getApplicationContext(), R.string.addressScreen, "home_text_changed", s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        flat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                setUpConfirmButton();
                AnalyticsTracker.sendEvent(getApplicationContext(), R.string.addressScreen, "flat_text_changed", charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        if (currentStreet != null) {
            // Has no break, so if a city name appears twice the last match is selected.
            for (int i = 0; i < cities.size(); i++) {
                if (cities.get(i).equals(currentStreet.getAddress().getCity())) {
                    city.setSelection(i);
                }
            }
            // Setting the text fires the street watcher, which clears address and sends an
            // autocomplete request, so an edited address is saved as a new Street.
            street.setText(currentStreet.getAddress().getStreet());
            street.setSelection(currentStreet.getAddress().getStreet().length());
            home.setText(currentStreet.getAddress().getHome());
            List<CustomFieldsInAddress> customFieldsInAddresses = currentStreet.getAddress().getCustomFields();
            if (customFieldsInAddresses != null && customViews != null) {
                Log.e("customFields", "customFieldsNotNull");
                // Matches each custom input to a stored value by field key; an input with no
                // matching key is cleared to "".
                for (int i = 0; i < customViews.size(); i++) {
                    Log.e("customFields", "i: " + i);
                    String foundResult = "";
                    for (int j = 0; j < customFieldsInAddresses.size(); j++) {
                        Log.e("customFields", "j: " + customFieldsInAddresses.get(j).getField());
                        Log.e("customFields", "second: " + customViews.get(i).second.getField());
                        if (customViews.get(i).second.getField().equals(customFieldsInAddresses.get(j).getField())) {
                            foundResult = customFieldsInAddresses.get(j).getValue();
                            Log.e("customFields", "foundResult: " + foundResult);
                            break;
                        }
                    }
                    customViews.get(i).first.setText(foundResult);
                }
            } else {
                Log.e("customFields", "customFieldsNull");
            }
        }
    }

    /**
     * Rebinds the button on every call. It turns active when street and house are filled and
     * checkCustomRequired reports nothing missing; otherwise it turns gray and a click lists the
     * empty fields. The active handler saves, returns the Street, and in edit mode drops the old
     * entry from stored addresses.
     */
    private void setUpConfirmButton() {
        Log.e("checkCustomRequired", "flag: " + checkCustomRequired());
        if (!TextUtils.isEmpty(home.getText()) && !checkCustomRequired() && !TextUtils.isEmpty(street.getText())) {
            button.setBackgroundResource(R.drawable.selector_button_order);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveAddress();
                    Intent intent = new Intent();
                    // address may still be null here if saveAddress skipped saving; the caller
                    // then receives a null street.
                    intent.putExtra("street", address);
                    setResult(RESULT_OK, intent);
                    if (getIntent().hasExtra("USER_ADDRESS_ADD_TAG") && getIntent().getBooleanExtra("USER_ADDRESS_ADD_TAG",
                            false)) {
                        // Removing the extra stops onBackPressed from treating a later back press
                        // as edit mode.
                        getIntent().removeExtra("USER_ADDRESS_ADD_TAG");
                        List<Street> userAddresses = UserData.getUserAddresses(mContext);
                        // Drops the entry being edited, matched through Street equality, so the
                        // copy saveAddress just added replaces it.
                        userAddresses.remove(currentStreet);
                        UserData.setUserAddresses(mContext, userAddresses);
                    }
                    UserData.setDeliveryStreet(mContext, address);
                    if (address != null) {
                        AnalyticsTracker.sendEvent(getApplicationContext(), R.string.addressScreen, "confirm_pressed", address.toString());
                    }
                    finish();
                }
            });
        } else {
            button.setBackgroundResource(R.drawable.selector_button_order_gray);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String fields = "";
                    if (TextUtils.isEmpty(street.getText())) {
                        fields += getString(R.string.street) + ", ";
                    }
                    if (TextUtils.isEmpty(home.getText())) {
                        fields += getString(R.string.home) + ", ";
                    }
                    // With custom fields only required empty ones are listed; without them the
                    // flat field is checked instead, mirroring checkCustomRequired.
                    if (customViews != null && customViews.size() != 0) {
                        for (int i = 0; i < customViews.size(); i++) {
                            if (TextUtils.isEmpty(customViews.get(i).first.getText().toString()) && customViews.get(i).second.isRequired()) {
                                fields += customViews.get(i).second.getTitle() + ", ";
                            }
                        }
                    } else {
                        if (TextUtils.isEmpty(flat.getText())) {
                            fields += getString(R.string.flat) + ", ";
                        }
                    }
                    // Trims the trailing ", ". This handler is only installed when a check failed,
                    // so for example an empty house with flat "5" gives "House, " and then
                    // "House".
                    fields = fields.substring(0, fields.length() - 2);
                    Toast.makeText(DeliveryAddressActivity.this, String.format(getString(R.string.inputTheseFields), fields), Toast.LENGTH_LONG).show();
                }
            });
        }
        if ("candycoff".contains("demo")) {
            int color = Color.parseColor(CompanyData.getActionColor(this));
            (button).setBackgroundColor(color);
        }
    }

    /**
     * Cancels requests still pending under this activity's tag, then queues a new one with the
     * same tag, so a response to an older keystroke is dropped. Failures and thrown exceptions are
     * only logged; the current suggestions stay.
     */
    private void loadAutocompleteValues(String city, String value) {
        try {
            queue.cancelAll(this);
            AutoCompleteRequest autoCompleteRequest = new AutoCompleteRequest(mContext, city, value, new Response.Listener<List<Street>>() {
                @Override
                public void onResponse(final List<Street> response) {
                    Log.e("autocomplete response", "success " + response.size());
                    adapter.clear();
                    // A new adapter over the response list is set rather than updating the old
                    // one; the old one is cleared first.
                    adapter = new ArrayAdapter<>(DeliveryAddressActivity.this, android.R.layout.simple_list_item_1, response);
                    adapter.notifyDataSetChanged();
                    street.setAdapter(adapter);
                    if (response.size() > 0) {
                        AnalyticsTracker.sendEvent(getApplicationContext(), R.string.addressScreen, "autocomplete_spinner_show", "");
                    }
                    // Only sends analytics; picking a suggestion is handled by the item-click
                    // listener set in setUpViews.
                    street.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            Street item = (Street) parent.getAdapter().getItem(position);
                            AnalyticsTracker.sendEvent(getApplicationContext(), R.string.addressScreen, "autocomplete_spinner_show", "");
                            AnalyticsTracker.sendEvent(getApplicationContext(), R.string.addressScreen, "autocomplete_spinner_selected", item.toString());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            AnalyticsTracker.sendEvent(getApplicationContext(), R.string.addressScreen, "autocomplete_spinner_show", "");
                            AnalyticsTracker.sendEvent(getApplicationContext(), R.string.addressScreen, "autocomplete_spinner_closed", "");
                        }
                    });
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("ERROR", "autocomplete");
                    error.printStackTrace();
                }
            });
            autoCompleteRequest.setTag(this);
            queue.add(autoCompleteRequest);
        } catch (Exception e) {
            Log.e("ERROR", "load auto");
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow acts like back and reports the event as handled; other items return the
        // result of the superclass.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = result & super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // The key alone marks edit mode here, whatever its value; in that case nothing is saved or
        // returned and the extra is removed. Otherwise the address is saved and returned as on
        // confirm.
        if (getIntent().hasExtra("USER_ADDRESS_ADD_TAG")) {
            getIntent().removeExtra("USER_ADDRESS_ADD_TAG");
        } else {
            saveAddress();
            Intent intent = new Intent();
            intent.putExtra("street", address);
            setResult(RESULT_OK, intent);
            if (address != null) {
                AnalyticsTracker.sendEvent(getApplicationContext(), R.string.addressScreen, "back_confirm_pressed", address.toString());
            }
        }
        super.onBackPressed();
        // Applied after finishing so the closing screen slides out to the right while the one
        // below stays.
        overridePendingTransition(R.anim.stay, R.anim.right);
    }

    /**
     * Returns true when something required is missing, not when all is filled. With custom inputs
     * it is true if any required input is empty, e.g. two fields with the required one blank gives
     * true. With no custom inputs, or none defined, it is true when the flat is empty.
     */
    private boolean checkCustomRequired() {
        boolean flag;
        if (customViews != null) {
            if (customViews.size() != 0) {
                flag = false;
                for (int i = 0; i < customViews.size(); i++) {
                    if (TextUtils.isEmpty(customViews.get(i).first.getText().toString()) && customViews.get(i).second.isRequired()) {
                        flag = true;
                        break;
                    }
                }
            } else {
                flag = TextUtils.isEmpty(flat.getText().toString());
            }
        } else {
            flag = TextUtils.isEmpty(flat.getText().toString());
        }
        return flag;
    }

    private void saveAddress() {
        // Saves only under the same conditions that make the confirm button active; otherwise
        // address is left as it was.
        if (!street.getText().toString().isEmpty() && !home.getText().toString().isEmpty() && !checkCustomRequired()) {

            List<CustomFieldsInAddress> fields = new ArrayList<>();
            if (customViews != null) {
                // An empty custom list means the flat row is still shown, so the flat is stored
                // under the key "flat"; the loop below then adds nothing.
                if (customViews.size() == 0) {
                    fields.add(new CustomFieldsInAddress("flat", flat.getText().toString(), getString(R.string.flat_short)));
                }
                for (int i = 0; i < customViews.size(); i++) {
                    fields.add(new CustomFieldsInAddress(customViews.get(i).second.getField(), customViews.get(i).first.getText().toString(), customViews.get(i).second.getTitleShort()));
                }
            } else {
                fields.add(new CustomFieldsInAddress("flat", flat.getText().toString(), getString(R.string.flat_short)));
            }
            // With no picked suggestion a new Street is built from the typed values; a picked one
            // has its Address overwritten in place, keeping its other data.
            if (address == null) {
                address = new Street();
                address.setAddress(new Address(city.getSelectedItem().toString(), street.getText().toString(), home.getText().toString(), fields));
            } else {
                address.getAddress().setHome(home.getText().toString());
                address.getAddress().setCity(city.getSelectedItem().toString());
                address.getAddress().setStreet(street.getText().toString());
                address.getAddress().setCustomFields(fields);
            }
            // Stores a copy with fresh Coordinates rather than the picked Street itself, sharing
            // the same Address object.
            UserData.addUserAddress(mContext, new Street(new Coordinates(), address.getAddress()));
            Log.e("userAddressesLength", "size: " + UserData.getUserAddresses(mContext).size());
            try {
                Log.e("userAddressesLength", "equals: " + LoganSquare.serialize(UserData.getUserAddresses(mContext), Street.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
