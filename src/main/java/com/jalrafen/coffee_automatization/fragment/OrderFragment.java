/*
 * Runs the order checkout screen. It shows the basket and its totals, and it lets the user choose
 * the delivery type, the venue or address, the time, the payment method, a comment, their contact
 * data and any module-defined extra fields. Most changes end in requestValidate, which cancels any
 * pending check, resets the price display through preValidate and asks the server to price the
 * order. The reply, handled by successResponse(Validation), applies promo text, discounts, the
 * wallet bonus, stop-listed items, substitutions and gifts. Lasting choices are kept in the
 * UserData, PaymentTypesData, OrderData and GiftsData stores, and extra-field values are kept in
 * two static maps. checkOrderAndSendIfOk posts the order, first starting card or PayPal binding
 * when no payment is set, and the bind callbacks resend it when they report success.
 */
package com.jalrafen.coffee_automatization.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.bluelinelabs.logansquare.LoganSquare;
import com.parse.ParsePush;
import com.paypal.android.sdk.payments.PayPalAuthorization;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalFuturePaymentActivity;
import com.paypal.android.sdk.payments.PayPalService;
import com.jalrafen.alfabankpayment.PaymentManager;
import com.jalrafen.alfabankpayment.model.Card;
import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.AllVenuesActivity;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.activity.DeliveryAddressActivity;
import com.jalrafen.coffee_automatization.activity.HistoryOrderActivity;
import com.jalrafen.coffee_automatization.activity.LicenceAgreementActivity;
import com.jalrafen.coffee_automatization.activity.MenuActivity;
import com.jalrafen.coffee_automatization.activity.OrderActivity;
import com.jalrafen.coffee_automatization.adapter.MultiselectProductsAdapter;
import com.jalrafen.coffee_automatization.adapter.OrderAdapter;
import com.jalrafen.coffee_automatization.adapter.VenuesAdapter;
import com.jalrafen.coffee_automatization.cache.ActivitiesCommunicationData;
import com.jalrafen.coffee_automatization.cache.CompanyData;
import com.jalrafen.coffee_automatization.cache.GiftsData;
import com.jalrafen.coffee_automatization.cache.LoadedData;
import com.jalrafen.coffee_automatization.cache.ModulesData;
import com.jalrafen.coffee_automatization.cache.OrderData;
import com.jalrafen.coffee_automatization.cache.PaymentTypesData;
import com.jalrafen.coffee_automatization.cache.PushesData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.callback.OrderPostCallback;
import com.jalrafen.coffee_automatization.callback.PayPalCallback;
import com.jalrafen.coffee_automatization.callback.TimeSetCallback;
import com.jalrafen.coffee_automatization.callback.UpdateOrderCallback;
import com.jalrafen.coffee_automatization.callback.ValidateCallback;
import com.jalrafen.coffee_automatization.database.OrdersHistoryDataBase;
import com.jalrafen.coffee_automatization.fragment.dialog.DatePickerDialogFragment;
import com.jalrafen.coffee_automatization.fragment.dialog.PaymentChooseDialogFragment;
import com.jalrafen.coffee_automatization.fragment.dialog.UserAddressDialogFragment;
import com.jalrafen.coffee_automatization.fragment.dialog.UserInfoDialogFragment;
import com.jalrafen.coffee_automatization.model.Category;
import com.jalrafen.coffee_automatization.model.Choice;
import com.jalrafen.coffee_automatization.model.CurrentOrder;
import com.jalrafen.coffee_automatization.model.CurrentOrderItem;
import com.jalrafen.coffee_automatization.model.DeliveryType;
import com.jalrafen.coffee_automatization.model.GroupModifier;
import com.jalrafen.coffee_automatization.model.OrderHistory;
import com.jalrafen.coffee_automatization.model.OrderHistoryItem;
import com.jalrafen.coffee_automatization.model.OrderHistoryModifier;
import com.jalrafen.coffee_automatization.model.Product;
import com.jalrafen.coffee_automatization.model.SelectableGift;
import com.jalrafen.coffee_automatization.model.SingleModifier;
import com.jalrafen.coffee_automatization.model.Slot;
import com.jalrafen.coffee_automatization.model.Street;
import com.jalrafen.coffee_automatization.model.Substitute;
import com.jalrafen.coffee_automatization.model.ValidateItem;
import com.jalrafen.coffee_automatization.model.ValidatePromo;
import com.jalrafen.coffee_automatization.model.Validation;
import com.jalrafen.coffee_automatization.model.Venue;
import com.jalrafen.coffee_automatization.model.module.OrderFields;
import com.jalrafen.coffee_automatization.model.module.UniversalFields;
import com.jalrafen.coffee_automatization.model.module.type11_12_13.AdditionalOrderFields;
import com.jalrafen.coffee_automatization.model.module.type11_12_13.Field;
import com.jalrafen.coffee_automatization.model.module.type11_12_13.Group;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.network.paypal.PayPalBindRequest;
import com.jalrafen.coffee_automatization.network.request.OrderPostRequest;
import com.jalrafen.coffee_automatization.network.request.ValidateOrderNewRequest;
import com.jalrafen.coffee_automatization.network.request.WalletBalanceRequest;
import com.jalrafen.coffee_automatization.util.Helper;
import com.jalrafen.coffee_automatization.util.transformation.CircleTransform;
import com.jalrafen.coffee_automatization.view.SuperSpinner;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderFragment extends Fragment
        implements OrderPostCallback, ValidateCallback, TimeSetCallback,
        PayPalCallback, PaymentChooseDialogFragment.RequestValidateListener, UserInfoDialogFragment.UserInfoSetUpListener,
        UserAddressDialogFragment.SetUserAddress, UpdateOrderCallback {

    /**
     * Values typed into additional-order-field views, keyed first by the group field and then by
     * the field name. Because the map is static, values survive fragment re-creation and are
     * restored as defaults in initViews. The same map is sent with every validation request and
     * every order post, so anything stored here reaches the server as it is.
     */
    private static Map<String, Map<String, Object>> extraOrderFieldModuleData = new HashMap<>();
    /**
     * Values of the people-number, cash-change and SMS-confirmation modules under the keys
     * people_num, cash_change and confirm_by_sms. A value may be a String, an Integer or a Boolean
     * depending on which step wrote it last, so readers call toString() instead of casting. It is
     * static, so it outlives the fragment, and it is sent with the order post.
     */
    private static Map<String, Object> modulesData = new HashMap();
    /**
     * Request code for AllVenuesActivity; onActivityResult reads the chosen venue index back under
     * this code.
     */
    private static final int ACTIVITY_ALL_VENUES_CODE = 3432;
    /**
     * Venue list loaded in onCreate. It is indexed by list position both in the shop dialog and by
     * the selected_venue extra returned from AllVenuesActivity, so those positions must match this
     * list's order.
     */
    private static List<Venue> venueList;
    /**
     * Request code used when dialogAddress opens DeliveryAddressActivity because no saved address
     * exists.
     */
    public static final int ACTIVITY_DELIVERY_ADDRESS = 5792;
    /**
     * Request code for the licence screen; onActivityResult maps its OK or cancelled result onto
     * the licence checkbox.
     */
    public static final int LICENCE_ACTIVITY_CODE = 101;
    /**
     * A single set is reused for every gift-icon pulse, so animateGiftsIcon can skip starting a
     * new pulse while one is still running.
     */
    private AnimatorSet newBasketAnimatorSet = new AnimatorSet();
    /**
     * Number of selectable gifts the user has added in this fragment instance. It is compared with
     * the gift amount in the reply to hide the gift entry once enough have been chosen.
     */
    private int selectedGiftsNumber = 0;

    /**
     * Static guard for the one-time nearby-venue check in setUpVenue. Being static, the check runs
     * once per process rather than once per fragment.
     */
    private static Boolean first = false;

    /**
     * startTime is taken when a validation request is queued and startTimePostOrder when an order
     * is posted; the reply handlers send the elapsed time to analytics.
     */
    private long startTime, startTimePostOrder;
    private View rootView;
    private Context mContext;
    private VolleyRequestQueue queue;
    private CurrentOrder currentOrder;
    private ListView ordersListView;
    private OrderAdapter orderAdapter;
    private TextView sumLabel, promoTextView, venueTitle, commentTextView, userTitle,
            priceAfter, paymentTitle, delivery;
    private RadioButton orderAheadRadioButton, inCafeAheadRadioButton, deliveryAheadRadioButton;
    private RelativeLayout priceLayout, shopLayout, clockLayout, paymentLayout, userLayout, promoLayout, commentLayout;
    private RadioGroup deliveryLayout;
    private Button orderButton;
    private LinearLayout licence;
    private CheckBox checkBox;
    private Switch switcher;

    private CardView plusButton;
    private SuperSpinner spinner;
    private ProgressDialog progressDialog;
    private ProgressBar progressBar;
    private ImageView paymentImage;

    private PaymentManager manager;
    private ProgressDialog progressDialogPayPal;
    private PayPalConfiguration config;

    private RelativeLayout layoutBonus;
    private LinearLayout settingsLayout;
    /**
     * Largest wallet amount the server allows for this order. It is reset to 0 in preValidate,
     * filled from each validation reply, and sent with the order only while the bonus switch is
     * on.
     */
    private double maxWalletPayment;
    /**
     * Last validation reply. It is cleared in preValidate and cleared again when the reply
     * produced no message text.
     */
    private Validation validation;
    private List<DeliveryType> deliveryTypes;

    /**
     * Environment name handed to PayPalConfiguration in setUpPayPal.
     */
    private static final String CONFIG_ENVIRONMENT = "live";
    /**
     * Request code for PayPalFuturePaymentActivity, matched in onActivityResult to read the
     * authorization code.
     */
    private static final int REQUEST_CODE_FUTURE_PAYMENT = 131074;

    private RelativeLayout pointsLayout;
    private TextView pointsTextView;
    /**
     * Adapter for the mode 3 time spinner. It is kept in a field so that timeSet can rename its
     * first entry to the picked date and time.
     */
    private ArrayAdapter<Slot> slotArrayAdapter;
    /**
     * False while code selects a spinner item itself, so that the choose-time entry opens the date
     * picker only when the user picks it; the listener sets it true after each selection event.
     */
    private boolean userSelectPickerValue;

    /**
     * Loads cached company, venue and order data before any view exists, because initViews and the
     * setup methods read these fields. mContext is the host activity and is used for every store
     * call. The PayPal service is started only when the PayPal flag is set, so config stays null
     * otherwise.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        queue= VolleyRequestQueue.getInstance(mContext);
        deliveryTypes = CompanyData.getDeliveryTypes(mContext);
        venueList = LoadedData.getVenues(mContext);
        currentOrder = OrderData.getCurrentOrder(mContext);
        if (PaymentTypesData.getPayPalFlag(mContext)) {
            setUpPayPal();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Must run first: it creates rootView and every view field the later steps use.
        initViews(inflater, container);
        // The no-argument overload creates the card PaymentManager and its listener; the View
        // overload only renders the payment row.
        setUpPayment();
        // Puts the price labels into their neutral state before any validation reply arrives.
        preValidate(rootView);

        setUpOnClickListeners(rootView);
        AnalyticsTracker.sendScreen(mContext, R.string.orderScreen);
        return rootView;
    }

    /**
     * Converts density-independent pixels to real pixels with the display metrics. For example, 16
     * dp on a screen with density 2.0 gives 32 px.
     */
    public static float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    /**
     * setUpUI runs here, after the view tree exists, so that touching any view other than a text
     * field hides the soft keyboard.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpUI(rootView);
    }

    /**
     * Inflates the order layout without attaching it, binds every view field, colours the
     * controls, and then builds one view per enabled order module into settingsLayout. Each module
     * view writes into modulesData or extraOrderFieldModuleData, and the stored value is used as
     * the view's starting value, so a re-created fragment shows what the user had entered before.
     */
    private void initViews(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_order, container, false);

        promoTextView = (TextView) rootView.findViewById(R.id.message);
        orderAheadRadioButton = (RadioButton) rootView.findViewById(R.id.order_ahead);
        inCafeAheadRadioButton = (RadioButton) rootView.findViewById(R.id.in_cafe);
        deliveryAheadRadioButton = (RadioButton) rootView.findViewById(R.id.delivery);
        delivery = (TextView) rootView.findViewById(R.id.deliveryTitle);
        deliveryLayout = (RadioGroup) rootView.findViewById(R.id.deliveryTypeLayout);
        paymentLayout = (RelativeLayout) rootView.findViewById(R.id.paymentLayout);
        priceLayout = (RelativeLayout) rootView.findViewById(R.id.layoutPrice);
        ordersListView = (ListView) rootView.findViewById(R.id.listViewOrder);
        plusButton = (CardView) rootView.findViewById(R.id.plusButton);
        sumLabel = (TextView) rootView.findViewById(R.id.totalSumLabel);
        venueTitle = (TextView) rootView.findViewById(R.id.venueTitle);
        spinner = (SuperSpinner) rootView.findViewById(R.id.clockTitle);
        userTitle = (TextView) rootView.findViewById(R.id.userTitle);
        commentTextView = (TextView) rootView.findViewById(R.id.commentTitle);
        licence = (LinearLayout) rootView.findViewById(R.id.licenceLayout);
        checkBox = (CheckBox) rootView.findViewById(R.id.licenceCheckBox);
        paymentImage = (ImageView) rootView.findViewById(R.id.paymentImage);
        paymentTitle = (TextView) rootView.findViewById(R.id.paymentTitle);
        shopLayout = (RelativeLayout) rootView.findViewById(R.id.shopLayout);
        clockLayout = (RelativeLayout) rootView.findViewById(R.id.clockLayout);
        commentLayout = (RelativeLayout) rootView.findViewById(R.id.commentLayout);
        userLayout = (RelativeLayout) rootView.findViewById(R.id.userLayout);
        orderButton = (Button) rootView.findViewById(R.id.continueButton);
        switcher = (Switch) rootView.findViewById(R.id.bonus_enabled);
        promoLayout = (RelativeLayout) rootView.findViewById(R.id.promoLayout);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        priceAfter = (TextView) rootView.findViewById(R.id.promoPrice);

        layoutBonus = (RelativeLayout) rootView.findViewById(R.id.layoutBonus);
        settingsLayout = (LinearLayout) rootView.findViewById(R.id.settingsLayout);

        // Coloring
        BaseAppCompatActivity.coloringProgressBar(mContext, progressBar);

        BaseAppCompatActivity.coloringTextRadioButton(mContext, orderAheadRadioButton);
        BaseAppCompatActivity.coloringTextRadioButton(mContext, inCafeAheadRadioButton);
        BaseAppCompatActivity.coloringTextRadioButton(mContext, deliveryAheadRadioButton);
        BaseAppCompatActivity.coloringTextCheckbox(mContext, checkBox);
        BaseAppCompatActivity.coloringTextSwitch(mContext, switcher);

        BaseAppCompatActivity.coloringTextToBase(mContext, (TextView) rootView.findViewById(R.id.totalLabel));
        BaseAppCompatActivity.coloringTextHint(mContext, venueTitle);
        BaseAppCompatActivity.coloringText(mContext, venueTitle);
        BaseAppCompatActivity.coloringText(mContext, delivery);
        BaseAppCompatActivity.coloringTextHint(mContext, delivery);
        BaseAppCompatActivity.coloringTextHint(mContext, userTitle);
        BaseAppCompatActivity.coloringText(mContext, userTitle);
        BaseAppCompatActivity.coloringTextHint(mContext, paymentTitle);
        BaseAppCompatActivity.coloringText(mContext, paymentTitle);
        BaseAppCompatActivity.coloringTextHint(mContext, commentTextView);
        BaseAppCompatActivity.coloringText(mContext, commentTextView);

        BaseAppCompatActivity.coloringTextError(mContext, priceAfter);
        BaseAppCompatActivity.coloringTextError(mContext, (TextView) rootView.findViewById(R.id.star));

        BaseAppCompatActivity.coloringAdditionalText(mContext, promoTextView);

        if ("candycoff".contains("academia") && !TextUtils.isEmpty(UserData.getUserPhone(mContext))
                && !TextUtils.isEmpty(UserData.getUserName(mContext))) {
            userLayout.setVisibility(View.GONE);
        }

        // People-number module. "1" is stored only when no value exists yet, so a number kept in
        // the static map from an earlier screen becomes the default.
        if (ModulesData.hasModule(mContext, ModulesData.PEOPLE_NUMBER_MODULE)) {
            if (!modulesData.containsKey("people_num")) {
                modulesData.put("people_num", "1");
            }
            String defaultValue = modulesData.get("people_num").toString();
            Field field = OrderFields.getPeopleNumberField(mContext);
            // The two click listeners only send analytics with the value currently in the map; the
            // counter value itself is stored by the third listener.
            View type = UniversalFields.getViewWithPlusMinus(field, defaultValue, inflater, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "people_num_minus_click", modulesData.get("people_num").toString());
                     AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "people_num_entered", modulesData.get("people_num").toString());
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "people_num_plus_click", modulesData.get("people_num").toString());
                     AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "people_num_entered", modulesData.get("people_num").toString());
                }
            },
                    new UniversalFields.OnValueChangeListener() {
                        @Override
                        public void OnValueChanged(int value) {
                            // Replaces the initial String with an Integer. Readers call
                            // toString(), so both forms work.
                            modulesData.put("people_num", value);
                        }
                    });

            // The tag lets the view be found again in settingsLayout by its key.
            type.setTag("people_num");
            settingsLayout.addView(type);
        }

        // Cash-change module. The empty string is the starting value, and every text edit
        // overwrites the stored value.
        if (ModulesData.hasModule(mContext, ModulesData.CASH_CHANGE_MODULE)) {
            if (!modulesData.containsKey("cash_change")) {
                modulesData.put("cash_change", "");
            }

            String defaultValue = modulesData.get("cash_change").toString();
            // The field is built from the delivery types and payment types, so its isRestricted
            // check depends on which payment and delivery combinations the company offers.
            Field field = OrderFields.getCashChangeField(mContext, deliveryTypes, PaymentTypesData.getPaymentTypes(mContext));
            View type = UniversalFields.getViewWithEditText(field, defaultValue, inflater, new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    modulesData.put("cash_change", s.toString());
                    AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "cash_change_entered", s.toString());
                }
            });

            // applyExtraOrderFieldRestrictions looks this view up by the tag cash_change to show
            // or hide it.
            type.setTag("cash_change");
            settingsLayout.addView(type);
        }

        // Additional-order-fields module: for each group, its fields are sorted and each field
        // type gets its own widget, and every widget writes into the group's inner map in
        // extraOrderFieldModuleData.
        if (ModulesData.hasModule(mContext, ModulesData.ADDITIONAL_ORDER_FIELDS_MODULE)) {
            AdditionalOrderFields additionalOrderFields =
                    (AdditionalOrderFields) ModulesData.getModule(mContext, ModulesData.ADDITIONAL_ORDER_FIELDS_MODULE);
            for (final Group group: additionalOrderFields.getGroups()) {
                List<Field> fields = group.getFields();
                // Sorts the group's list in place by Field's natural order, which sets the order
                // of the views in settingsLayout.
                Collections.sort(fields);

                for (final Field field: fields) {
                    switch (field.getType()) {
                        /*CHECKSTYLE:OFF*/
                        case 0:
                        case 1:
                            String defaultValue = "";
                            if (extraOrderFieldModuleData.containsKey(group.getGroupField()) &&
                                    extraOrderFieldModuleData.get(group.getGroupField()).containsKey(field.getField())) {
                                defaultValue = extraOrderFieldModuleData.get(group.getGroupField()).get(field.getField()).toString();
                            }

                            View type = UniversalFields.getViewWithEditText(field, defaultValue, inflater, new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                                @Override
                                public void afterTextChanged(Editable s) {
                                    // The group's inner map is created lazily on first input, so
                                    // the map holds groups only after something was entered.
                                    if (!extraOrderFieldModuleData.containsKey(group.getGroupField())) {
                                        extraOrderFieldModuleData.put(group.getGroupField(), new HashMap<String, Object>());
                                    }
                                    extraOrderFieldModuleData.get(group.getGroupField()).put(field.getField(), s.toString());
                                    AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, String.format("%s_%s_entered", group.getGroupField(), field.getField()), s.toString());
                                }
                            });

                            // The tag from field.getTag(groupField) is the key
                            // applyExtraOrderFieldRestrictions searches for; views without it are
                            // never shown or hidden by restrictions.
                            type.setTag(field.getTag(group.getGroupField()));
                            settingsLayout.addView(type);
                            break;

                        // Type 2 is a plus/minus counter. A value of 1 is stored before the view
                        // is built, so the analytics listeners below always find an entry when
                        // they read it.
                        case 2:
                            if (!extraOrderFieldModuleData.containsKey(group.getGroupField())
                                    || !extraOrderFieldModuleData.get(group.getGroupField()).containsKey(field.getField())) {
                                if (!extraOrderFieldModuleData.containsKey(group.getGroupField())) {
                                    extraOrderFieldModuleData.put(group.getGroupField(), new HashMap<String, Object>());
                                }
                                extraOrderFieldModuleData.get(group.getGroupField()).put(field.getField(), 1);
                            }

                            defaultValue = extraOrderFieldModuleData.get(group.getGroupField()).get(field.getField()).toString();
                            type = UniversalFields.getViewWithPlusMinus(field, defaultValue, inflater, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, String.format("%s_%s_minus_click", group.getGroupField(), field.getField()),
                                            extraOrderFieldModuleData.get(group.getGroupField()).get(field.getField()).toString());
                                    AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, String.format("%s_%s_entered", group.getGroupField(), field.getField()),
                                            extraOrderFieldModuleData.get(group.getGroupField()).get(field.getField()).toString());
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, String.format("%s_%s_plus_click", group.getGroupField(), field.getField()),
                                            extraOrderFieldModuleData.get(group.getGroupField()).get(field.getField()).toString());
                                    AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, String.format("%s_%s_entered", group.getGroupField(), field.getField()),
                                            extraOrderFieldModuleData.get(group.getGroupField()).get(field.getField()).toString());
                                }
                            }, new UniversalFields.OnValueChangeListener() {
                                @Override
                                public void OnValueChanged(int value) {
                                    extraOrderFieldModuleData.get(group.getGroupField()).put(field.getField(), value);
                                }
                            });
                            type.setTag(field.getTag(group.getGroupField()));
                            settingsLayout.addView(type);
                            break;

                        // Type 3 is a date field. It shows the not-chosen text until a date has
                        // been stored for it.
                        case 3:
                            defaultValue = getString(R.string.not_chosen);
                            if (extraOrderFieldModuleData.containsKey(group.getGroupField()) &&
                                    extraOrderFieldModuleData.get(group.getGroupField()).containsKey(field.getField())) {
                                defaultValue = extraOrderFieldModuleData.get(group.getGroupField()).get(field.getField()).toString();
                            }

                            type = UniversalFields.getViewWithDatePicker(mContext, field, getActivity().getLayoutInflater(), defaultValue, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                                    if (!extraOrderFieldModuleData.containsKey(group.getGroupField())){
                                        extraOrderFieldModuleData.put(group.getGroupField(), new HashMap<String, Object>());
                                    }
                                    // The picker's month is zero-based, the same as
                                    // Calendar.MONTH, so it is set without adjustment, and the
                                    // stored text uses the yyyy-MM-dd pattern.
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(Calendar.YEAR, year);
                                    calendar.set(Calendar.MONTH, month);
                                    calendar.set(Calendar.DATE, dayOfMonth);
                                    extraOrderFieldModuleData.get(group.getGroupField()).put(field.getField(), simpleDateFormat.format(calendar.getTime()));
                                }
                            });
                            settingsLayout.addView(type);
                            break;

                        // Type 4 is a choice list. The starting value is the variant at the
                        // default index unless a stored value replaces it.
                        case 4:
                            defaultValue = field.getOptions().getVariants().get(field.getOptions().getDefaultVariant());
                            if (extraOrderFieldModuleData.containsKey(group.getGroupField()) &&
                                    extraOrderFieldModuleData.get(group.getGroupField()).containsKey(field.getField())) {
                                defaultValue = extraOrderFieldModuleData.get(group.getGroupField()).get(field.getField()).toString();
                            }

                            type = UniversalFields.getViewWithChoices(mContext, field, getActivity().getLayoutInflater(), new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                    if (!extraOrderFieldModuleData.containsKey(group.getGroupField())){
                                        extraOrderFieldModuleData.put(group.getGroupField(), new HashMap<String, Object>());
                                    }

                                    // Stores the variant text at the picked position, not the
                                    // position itself.
                                    extraOrderFieldModuleData.get(group.getGroupField()).put(field.getField(),
                                            field.getOptions().getVariants().get(position));
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {}
                            } , defaultValue);
                            settingsLayout.addView(type);
                            break;

                        // Type 5 is a checkbox that stores 1 when checked and 0 when cleared.
                        // Nothing is stored until the user toggles it.
                        case 5:
                            type = UniversalFields.getViewWithCheckbox(field, getActivity().getLayoutInflater(), new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                    if (!extraOrderFieldModuleData.containsKey(group.getGroupField())){
                                        extraOrderFieldModuleData.put(group.getGroupField(), new HashMap<String, Object>());
                                    }
                                    if (isChecked) {
                                        extraOrderFieldModuleData.get(group.getGroupField()).put(field.getField(), 1);
                                    } else {
                                        extraOrderFieldModuleData.get(group.getGroupField()).put(field.getField(), 0);
                                    }
                                }
                            });
                            settingsLayout.addView(type);
                            /*CHECKSTYLE:ON*/
                            break;

                        default:
                            break;
                    }
                }
            }
        }

        // SMS-confirmation module. The default is the saved module setting parsed with
        // Boolean.parseBoolean, which yields false for any text other than true, ignoring case.
        // The map receives that Boolean only when the key is absent.
        if (ModulesData.hasModule(mContext, ModulesData.CONFIRM_SMS_MODULE)) {
            boolean defaultValue = Boolean.parseBoolean(ModulesData.getModuleInfo(
                    16, "confirm_by_sms", "confirm_by_sms", mContext));
            if (!modulesData.containsKey("confirm_by_sms")) {
                modulesData.put("confirm_by_sms", defaultValue);
            }
            View type = OrderFields.getConfirmSmsView(inflater);
            Switch switchConfirm = (Switch) type.findViewById(R.id.confirmation_switch);
            switchConfirm.setChecked(defaultValue);
            switchConfirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Saves the new state as module info, so the next screen starts with the
                    // user's last choice.
                    ModulesData.setModuleInfo(ModulesData.CONFIRM_SMS_MODULE, "confirm_by_sms", "confirm_by_sms", Boolean.toString(isChecked), mContext);
                    // Both branches end with 1 or 0 under confirm_by_sms, replacing any Boolean
                    // stored at setup.
                    if (!modulesData.containsKey("confirm_by_sms")) {
                        if (isChecked) {
                            modulesData.put("confirm_by_sms", 1);
                        } else {
                            modulesData.put("confirm_by_sms", 0);
                        }
                    } else {
                        modulesData.remove("confirm_by_sms");
                        if (isChecked) {
                            modulesData.put("confirm_by_sms", 1);
                        } else {
                            modulesData.put("confirm_by_sms", 0);
                        }
                    }
                }
            });
            settingsLayout.addView(type);
        }

        // Runs after all module views exist, because the restrictions look views up by tag.
        applyExtraOrderFieldRestrictions();
    }

    /**
     * Shows or hides each tagged extra-field view for the current payment type and delivery id. A
     * view is visible when field.isRestricted(payment, delivery) returns true and hidden
     * otherwise. It is also called from setUpPayment(View) and requestValidate, so visibility
     * follows payment and delivery changes. Views without a tag are skipped because
     * findViewWithTag returns null for them.
     */
    private void applyExtraOrderFieldRestrictions() {
        int payment = PaymentTypesData.getPayment(mContext);
        int delivery = UserData.getDeliveryId(mContext);
        if (ModulesData.hasModule(mContext, ModulesData.ADDITIONAL_ORDER_FIELDS_MODULE)) {
            AdditionalOrderFields additionalOrderFields =
                    (AdditionalOrderFields) ModulesData.getModule(mContext, ModulesData.ADDITIONAL_ORDER_FIELDS_MODULE);

            for (Group group : additionalOrderFields.getGroups()) {
                for (Field field : group.getFields()) {
                    View view = settingsLayout.findViewWithTag(field.getTag(group.getGroupField()));
                    if (view != null) {
                        view.setVisibility(field.isRestricted(payment, delivery) ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }

        if (ModulesData.hasModule(mContext, ModulesData.CASH_CHANGE_MODULE)) {
            View view = settingsLayout.findViewWithTag("cash_change");
            if (view != null) {
                Field field = OrderFields.getCashChangeField(mContext, deliveryTypes, PaymentTypesData.getPaymentTypes(mContext));
                view.setVisibility(field.isRestricted(payment, delivery) ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Fallback selection with priority id 0, then id 2, then id 1. The first id present is checked
     * on its radio button and stored. If none of the three is offered, nothing is checked and the
     * stored id stays as it was.
     */
    private void checkRadioButton() {
        if (DeliveryType.containsId(0, deliveryTypes)) {
            orderAheadRadioButton.setChecked(true);
            UserData.setDeliveryId(mContext, 0);
        } else if (DeliveryType.containsId(2, deliveryTypes)) {
            deliveryAheadRadioButton.setChecked(true);
            UserData.setDeliveryId(mContext, 2);
        } else if (DeliveryType.containsId(1, deliveryTypes)){
            inCafeAheadRadioButton.setChecked(true);
            UserData.setDeliveryId(mContext, 1);
        }
    }

    /**
     * Hides the radio button of each id the company does not offer, attaches the change listeners,
     * and then checks the stored or fallback id. The listeners are attached before setChecked, so
     * a programmatic check runs the same venue, time, validation and button updates as a tap, but
     * only when the checked state actually changes.
     */
    private void setUpDeliveryTypes(final View rootView) {
        if (!DeliveryType.containsId(0, deliveryTypes)) {
            orderAheadRadioButton.setVisibility(View.GONE);
        }

        if (!DeliveryType.containsId(1, deliveryTypes)) {
            inCafeAheadRadioButton.setVisibility(View.GONE);
        }

        if (!DeliveryType.containsId(2, deliveryTypes)) {
            deliveryAheadRadioButton.setVisibility(View.GONE);
        }

        orderAheadRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The delivery id is stored first because setUpVenue, the time setup and
                    // updateOrderButtonState all read it from UserData.
                    UserData.setDeliveryId(mContext, 0);
                    setUpVenue(rootView);
                    setUpSpinnerChooseTimeNewLogic(rootView);
                    updateOrderButtonState(rootView);
                    AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "delivery_type_selected", String.valueOf(0));

                    if ("candycoff".contains("cosmotheca")) {
                        commentLayout.setVisibility(View.GONE);
                        clockLayout.setVisibility(View.GONE);
                    }
                } else if ("candycoff".contains("cosmotheca")) {
                    commentLayout.setVisibility(View.VISIBLE);
                    clockLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        inCafeAheadRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    UserData.setDeliveryId(mContext, 1);
                    setUpVenue(rootView);
                    setUpSpinnerChooseTimeNewLogic(rootView);
                    updateOrderButtonState(rootView);
                    AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "delivery_type_selected", String.valueOf(1));
                }
            }
        });

        deliveryAheadRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    UserData.setDeliveryId(mContext, 2);
                    setUpVenue(rootView);
                    setUpSpinnerChooseTimeNewLogic(rootView);
                    updateOrderButtonState(rootView);
                    AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "delivery_type_selected", String.valueOf(2));
                }
            }
        });
        // A stored id the company no longer offers falls back to the first offered type. For
        // example, stored id 2 with offered types [0, 1] gives 0.
        int deliveryId = UserData.getDeliveryId(mContext);
        if (!DeliveryType.containsId(deliveryId, deliveryTypes) && !deliveryTypes.isEmpty() &&
                !"candycoff".contains("noonoodles")) {
            deliveryId = deliveryTypes.get(0).getId();
        }

        // Ids outside 0 to 2 get no radio button of their own and go to the fallback.
        switch (deliveryId) {
            case 0:
                orderAheadRadioButton.setChecked(true);
                break;
            case 1:
                inCafeAheadRadioButton.setChecked(true);
                break;
            case 2:
                deliveryAheadRadioButton.setChecked(true);
                break;
            default:
                if (!"candycoff".contains("noonoodles")) {
                    checkRadioButton();
                }
                break;
        }

        // With fewer than two types there is nothing to choose, so the whole group is hidden while
        // the selection above still applies.
        if (deliveryTypes.size() < 2) {
            deliveryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Full refresh run from onResume. The basket list and sum come before setUpVenue, because
     * setUpVenue uses orderAdapter and starts validation. Delivery types come late, because
     * setChecked can re-run the venue, time and validation steps, and the button state is computed
     * last from the settled data.
     */
    private void updateStateOfButtons(final View rootView) {
        setUpOrderList(rootView);
        setUpSum();
        setUpVenue(rootView);
        setUpSpinnerChooseTimeNewLogic(rootView);
        setUpProfile();
        setUpComment(rootView);
        setUpLicence(rootView);
        setUpPayment(rootView);
        setUpDeliveryTypes(rootView);
        updateOrderButtonState(rootView);
    }

    /**
     * Gets the card PaymentManager with the endpoint constants and the host activity, and installs
     * the listener for card bind and unbind results. getPaymentManager hands this instance to the
     * payment dialog, and onActivityResult forwards results to it.
     */
    private void setUpPayment() {
        // CHECKSTYLE:OFF
        manager = PaymentManager.getInstance(Constants.REQUEST_REGISTER, Constants.REQUEST_STATUS, Constants.REQUEST_REVERSE,
                Constants.REQUEST_UNBIND, "User-agent", getActivity());
        manager.setAlfaBankListener(new PaymentManager.AlfaBankListener() {

            @Override
            public void onBindSuccess(Card card) {
                Log.d("Order", "onBindSuccess");
                // After a bind succeeds, card payment is selected, and the last card in the stored
                // list is taken as the new one and saved as the current card.
                PaymentTypesData.setPayment(mContext, PaymentTypesData.CARD_TYPE);
                List<Card> cardsArray = PaymentManager.getCards(mContext);
                PaymentTypesData.setLastCard(mContext, cardsArray.get(cardsArray.size() - 1).getPan());
                // payImmediately was set by checkOrderAndSendIfOk when it started the bind, so the
                // order the user tried to place is sent now.
                boolean payImmediately = PaymentTypesData.getPayImmediately(mContext);
                if (payImmediately) {
                    checkOrderAndSendIfOk();
                }
                AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "add_card_success", card.getCardType().toString());
                Toast.makeText(mContext, getString(R.string.card_bind_success), Toast.LENGTH_SHORT).show();
                // Redraws the payment row so it shows the new card.
                setUpPayment(paymentLayout);
            }

            @Override
            public void onBindError(String message) {
                AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "add_card_failed", message);
                Toast.makeText(mContext, getString(R.string.card_bind_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onBindNetworkError(VolleyError error) {
                AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "add_card_failed", "" + error.getMessage());
                // Timeouts, connection failures and all other errors each get their own message.
                if (error instanceof TimeoutError) {
                    Toast.makeText(mContext, getString(R.string.timeout_card_error), Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(mContext, getString(R.string.internet_card_error), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, getString(R.string.card_bind_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onUnbindSuccess(Card card) {
                Toast.makeText(mContext, getString(R.string.card_unbind_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUnbindError(String message) {
                Toast.makeText(mContext, getString(R.string.card_unbind_error), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onUnbindNetworkError(VolleyError error) {
                if (error instanceof TimeoutError) {
                    Toast.makeText(mContext, getString(R.string.timeout_card_error), Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(mContext, getString(R.string.internet_card_error), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, getString(R.string.card_unbind_error), Toast.LENGTH_SHORT).show();
                }
            }

        });
        // CHECKSTYLE:ON
    }

    /**
     * Builds a fresh OrderAdapter from the current order's items, gifts and order gifts on every
     * call. With no order object, the adapter gets null lists and the list is hidden. This
     * fragment is passed as the adapter's callback, so basket edits come back through updateOrder.
     */
    private void setUpOrderList(final View rootView) {
        if (currentOrder == null) {
            orderAdapter = new OrderAdapter(mContext, null, null, null, priceLayout, this);
            Helper.logError("count of adapter: " + "null");
        } else {
            orderAdapter = new OrderAdapter(mContext, currentOrder.getItems(), currentOrder.getGifts(), currentOrder.getOrderGifts(), priceLayout, this);
            Helper.logError("count of adapter: " + currentOrder.getItems().size());
        }

        ordersListView.setAdapter(orderAdapter);
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "plus_click", "");
                Intent menuActivity = new Intent(mContext, MenuActivity.class);
                // Opens the menu screen to add products. The CATEGORY_ARG extra is false.
                menuActivity.putExtra("CATEGORY_ARG", false);
                menuActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(menuActivity);
                getActivity().overridePendingTransition(R.anim.left, R.anim.stay);
            }
        });

        checkOrderAndHideIfNecessary();

        // Recomputes the list height from its rows after the adapter changes.
        Helper.setListViewHeightBasedOnChildren(ordersListView, true);
    }

    /**
     * Hides the list only when there is no order object at all; an empty order still shows the
     * list.
     */
    private void checkOrderAndHideIfNecessary() {
        if (currentOrder == null) {
            ordersListView.setVisibility(View.GONE);
        } else {
            ordersListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the full basket price for the current shop. Whole amounts are passed as an int, so
     * 250.0 shows as 250. Fractional amounts use the pattern #.00, so 99.5 shows as 99.50 and 0.5
     * as .50, because the pattern has no required integer digit. With no order object, the
     * zero-price text is shown.
     */
    private void setUpSum() {
        if (currentOrder != null) {
            double sum = currentOrder.getFullPrice(UserData.getShopId(mContext));
            if (sum - (int)sum == 0) {
                sumLabel.setText(String.format(getString("candycoff".contains("noonoodles") ? R.string.pounds : R.string.rubles), (int)sum));
            }
            else {
                DecimalFormat decimalFormat = new DecimalFormat("#.00");
                sumLabel.setText(String.format(getString("candycoff".contains("noonoodles") ? R.string.pounds : R.string.rubles), decimalFormat.format(sum)));
            }
        } else {
            sumLabel.setText(getString("candycoff".contains("noonoodles") ? R.string.pounds_0 : R.string.rubles_0));
            if ("candycoff".contains("noonoodles")) {
                sumLabel.setText(getString(R.string.pounds_0));
            }
        }
    }

    /**
     * Shows the venue title, or the delivery address for delivery id 2, and always ends with a
     * validation request, so every venue or address change reprices the order. It uses
     * orderAdapter, so setUpOrderList must already have run.
     */
    private void setUpVenue(final View rootView) {
        if (!first) {
            first = true;
            // One-time check: venues with distance below 0.1 are counted. If two or more are that
            // close and the company does not pick a venue at startup, the stored shop is cleared
            // so the user must choose one.
            int nearestVenuesCount = 0;

            for (Venue venue : venueList) {
                if (venue.distance < 0.1) {
                    nearestVenuesCount++;
                }
            }

            if (nearestVenuesCount > 1) {
                if (!CompanyData.getPickUpVenueAtStartup(mContext)) {
                    UserData.setShopId(mContext, "");
                    UserData.setVenueTitle(mContext, "");
                    orderAdapter.notifyDataSetChanged();
                }
            } else if (!venueList.isEmpty()) {
                orderAdapter.notifyDataSetChanged();
            }
        }

        // For delivery id 2, the hint asks for an address, and an address with both street and
        // home filled in is added to the saved list that dialogAddress offers.
        Street street = UserData.getDeliveryStreet(mContext);
        if (UserData.getDeliveryId(mContext) == 2) {
            venueTitle.setHint(getString(R.string.inputAddress));

            if (street != null) {
                venueTitle.setText(street.toString());
                if (!street.address.getStreet().isEmpty() && !street.address.getHome().isEmpty()) {
                    UserData.addUserAddress(mContext, street);
                }
            } else {
                venueTitle.setText("");
            }
        } else {
            venueTitle.setHint(getString(R.string.inputPlace));
            venueTitle.setText(UserData.getVenueTitle(mContext));
        }

        // Validation also runs when nothing changed, because this method is the common path after
        // any venue, address or delivery change.
        requestValidate(rootView);
    }

    /**
     * Reloads the order from OrderData, because other screens such as the menu may have changed
     * it, and then re-runs every setup step. The geo_push extra is removed after it is read, so
     * the analytics event fires once per intent.
     */
    @Override
    public void onResume() {
        super.onResume();

        currentOrder = OrderData.getCurrentOrder(mContext);
        updateStateOfButtons(rootView);
        updateGiftsBalanceTextView();
        if (getActivity().getIntent().getBooleanExtra("geo_push", false)) {
            getActivity().getIntent().removeExtra("geo_push");
            try {
                AnalyticsTracker.sendEvent(mContext, R.string.geoPushScreen, "geo_push_opened", LoganSquare.serialize(currentOrder));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void setUpSpinnerChooseTime(View rootView) {
        spinner.setVisibility(View.INVISIBLE);
        delivery.setVisibility(View.INVISIBLE);
        delivery.setText("");
        DeliveryType type = DeliveryType.getById(UserData.getDeliveryId(mContext), deliveryTypes);
        if (type != null) {
            if (type.getTimeRequired()) {
                delivery.setVisibility(View.VISIBLE);
                long t = UserData.getTimestamp(mContext, UserData.getDeliveryId(mContext));
                if (t != 0) {
                    if (type.getSlots().size() == 0) {
                        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, HH:mm");
                        Date currenTimeZone = new Date(t * 1000);
                        delivery.setText(sdf.format(currenTimeZone));
                    } else {
                        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, ");
                        Date currentTimeZone = new Date(t * 1000);
                        long slotId = UserData.getSlot(UserData.getDeliveryId(mContext), mContext);
                        Slot currentSlot = null;
                        for (Slot slot : DeliveryType.getById(UserData.getDeliveryId(mContext), deliveryTypes).getSlots()) {
                            if (slot.getId() == slotId) {
                                currentSlot = slot;
                            }
                        }
                        if (currentSlot != null) {
                            delivery.setText(sdf.format(currentTimeZone) + currentSlot.getName());
                        }
                    }
                }
                delivery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogFragment newFragment = new DatePickerDialogFragment();
                        newFragment.show(getFragmentManager(), "datePicker");
                    }
                });
            } else {
                spinner.setVisibility(View.VISIBLE);

                final List<Slot> slots = DeliveryType.getById(UserData.getDeliveryId(mContext), deliveryTypes).getSlots();
                final ArrayAdapter<Slot> adapter = new ArrayAdapter<>(
                        mContext, R.layout.time_chooser_order, slots);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "time_spinner_show", "");
                        AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "time_click", "");
                        Slot timeOrder = slots.get(position);
                        UserData.setTimestamp(mContext, UserData.getDeliveryId(mContext), -1);
                        UserData.setSlot(mContext, UserData.getDeliveryId(mContext), timeOrder.getId());
                        requestValidate(rootView);
                        AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "delivery_time_selected", String.valueOf(UserData.getTimestamp(mContext, UserData.getDeliveryId(mContext))));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "time_spinner_closed", "");
                    }
                });

                long slotId = UserData.getSlot(UserData.getDeliveryId(mContext), mContext);
                for (int i = 0; i < slots.size(); i++) {
                    if (slots.get(i).getId() == slotId) {
                        spinner.setSelection(i);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the time control for the current delivery type. Both controls are hidden first, and
     * the mode then chooses: 0 shows a slot spinner, 1 and 2 show a tappable date label, and 3
     * shows a spinner whose extra first entry opens the date picker. A delivery id that matches no
     * type leaves both controls hidden.
     */
    private void setUpSpinnerChooseTimeNewLogic(View rootView) {
        spinner.setVisibility(View.INVISIBLE);
        delivery.setVisibility(View.INVISIBLE);
        delivery.setText("");

        DeliveryType type = DeliveryType.getById(UserData.getDeliveryId(mContext), deliveryTypes);
        if (type != null) {

            if ("candycoff".contains("cosmotheca") && type.getId() == 0) {
            }

            final ArrayAdapter<Slot> adapter;
            final List<Slot> slots;

            switch (type.getMode()) {
                case 0:
                    spinner.setVisibility(View.VISIBLE);
                    // Mode 0: picking a slot stores its id and sets the timestamp to -1, which
                    // marks the time as slot-based, and then revalidates. A programmatic selection
                    // also fires this listener, so validation runs as well.
                    slots = DeliveryType.getById(UserData.getDeliveryId(mContext), deliveryTypes).getSlots();
                    adapter = new ArrayAdapter<>(
                            mContext, R.layout.time_chooser_order, slots);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(adapter);
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "time_spinner_show", "");
                            AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "time_click", "");
                            Slot timeOrder = slots.get(position);
                            UserData.setTimestamp(mContext, UserData.getDeliveryId(mContext), -1);
                            UserData.setSlot(mContext, UserData.getDeliveryId(mContext), timeOrder.getId());
                            requestValidate(rootView);
                            AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "delivery_time_selected", String.valueOf(UserData.getTimestamp(mContext, UserData.getDeliveryId(mContext))));
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "time_spinner_closed", "");
                        }
                    });

                    // Restores the last slot. If the stored id is not in the list, the spinner
                    // keeps its first item, and the listener stores that item.
                    long slotId = UserData.getSlot(UserData.getDeliveryId(mContext), mContext);
                    for (int i = 0; i < slots.size(); i++) {
                        if (slots.get(i).getId() == slotId) {
                            spinner.setSelection(i);
                        }
                    }
                    break;
                // Modes 1 and 2: stored timestamps are in seconds and are multiplied by 1000 for
                // Date. A value of 0 means no time was chosen yet, so the label stays blank.
                case 1:
                case 2:
                    delivery.setVisibility(View.VISIBLE);
                    long t = UserData.getTimestamp(mContext, UserData.getDeliveryId(mContext));
                    if (t != 0) {
                        if (type.getSlots().size() == 0) {
                            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, HH:mm");
                            Date currenTimeZone = new Date(t * 1000);
                            delivery.setText(sdf.format(currenTimeZone));
                        } else {
                            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, ");
                            Date currentTimeZone = new Date(t * 1000);
                            long slotID = UserData.getSlot(UserData.getDeliveryId(mContext), mContext);
                            Slot currentSlot = null;
                            for (Slot slot: DeliveryType.getById(UserData.getDeliveryId(mContext), deliveryTypes).getSlots()) {
                                if (slot.getId() == slotID) {
                                    currentSlot = slot;
                                }
                            }
                            if (currentSlot != null) {
                                delivery.setText(sdf.format(currentTimeZone) + currentSlot.getName());
                            }
                        }
                    }
                    // The picker's result comes back through timeSet, which this fragment
                    // implements as TimeSetCallback.
                    delivery.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogFragment newFragment = new DatePickerDialogFragment();
                            newFragment.show(getFragmentManager(), "datePicker");
                        }
                    });
                    break;
                // Mode 3: an entry with id -1 labelled choose time is put at the front of the
                // slots, unless one is already there. The check stops a second entry from being
                // added when the same list comes back on a later call.
                case 3:
                    spinner.setVisibility(View.VISIBLE);
                    final List<Slot> dualModeSlots = DeliveryType.getById(UserData.getDeliveryId(mContext), deliveryTypes).getSlots();
                    boolean hasChooseTime = false;
                    long dualModeSlotId;
                    int i;
                    long timestamp;
                    for (i = 0; i < dualModeSlots.size(); i++) {
                        if (dualModeSlots.get(i).getId() == -1) {
                            hasChooseTime = true;
                        }
                    }

                    if (!hasChooseTime) {
                        Slot additionalDualSlot = new Slot(-1, 0, getString(R.string.choose_time), false);
                        dualModeSlots.add(0, additionalDualSlot);
                    }

                    slotArrayAdapter = new ArrayAdapter<>(mContext, R.layout.time_chooser_order, dualModeSlots);
                    slotArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(slotArrayAdapter);
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "time_spinner_show", "");
                            AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "time_click", "");
                            Slot timeOrder = dualModeSlots.get(position);
                            UserData.setSlot(mContext, UserData.getDeliveryId(mContext), timeOrder.getId());
                            AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "delivery_time_selected", String.valueOf(UserData.getTimestamp(mContext, UserData.getDeliveryId(mContext))));
                            // Opens the date picker only for the -1 entry and only when
                            // userSelectPickerValue is true, meaning the user made the pick rather
                            // than the setup code.
                            if (timeOrder.getId() == -1 && userSelectPickerValue) {
                                DialogFragment newFragment = new DatePickerDialogFragment();
                                newFragment.show(getFragmentManager(), "datePicker");
                            }
                            userSelectPickerValue = true;
                            requestValidate(rootView);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "time_spinner_closed", "");
                        }
                    });

                    // Restores the previous choice. A stored slot id other than -1 selects that
                    // slot. Otherwise, a timestamp of 0 selects the default slot, or index 1 (the
                    // first real slot after the inserted entry) when no slot is marked default. A
                    // stored calendar time renames entry 0 to that time and selects it.
                    dualModeSlotId = UserData.getSlot(UserData.getDeliveryId(mContext), mContext);
                    if (dualModeSlotId != -1) { // пользователь выбрал время из предоставленных
                        for (i = 0; i < dualModeSlots.size(); i++) {
                            if (dualModeSlots.get(i).getId() == dualModeSlotId) {
                                userSelectPickerValue = false;
                                spinner.setSelection(i); // в спиннер проставим из того, что было до этого.
                                break;
                            }
                        }
                        spinner.setVisibility(View.VISIBLE);
                    } else {
                        timestamp = UserData.getTimestamp(mContext, UserData.getDeliveryId(mContext));
                        if (timestamp == 0) { // никогда не выбирал время в данной опции
                            boolean haveDef = false;
                            for (i = 0; i < dualModeSlots.size(); i++) {
                                if (dualModeSlots.get(i).isDef()) {
                                    userSelectPickerValue = false;
                                    spinner.setSelection(i);
                                    haveDef = true;
                                    break;
                                }
                            }
                            if (!haveDef) {
                                if (dualModeSlots.size() > 1) {
                                    // если дефолтного времени для приготовления не пришло - пусть будет то, которое следующее в списке
                                    userSelectPickerValue = false;
                                    spinner.setSelection(1);
                                }
                            }
                        } else {  // пользователь ранее выбрал время из календаря, ставим его.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, HH:mm");
                            Date currenTimeZone = new Date(timestamp * 1000);
                            slotArrayAdapter.getItem(0).setName(sdf.format(currenTimeZone));
                            slotArrayAdapter.notifyDataSetChanged();
                            userSelectPickerValue = false;
                            spinner.setSelection(0);
                        }
                    }
                    // Leaves the flag false after setup, so the selection event caused by this
                    // setup does not open the picker. The listener then sets it true for later
                    // user picks.
                    userSelectPickerValue = false;
                    break;
            }
        }
    }

    /**
     * Callback from the date picker. Here timeInMillis is in milliseconds, unlike the stored
     * seconds. For mode 3 the formatted time becomes the spinner's first entry; for other modes it
     * goes into the delivery label. A value of -1 rebuilds the label from the stored timestamp and
     * slot name. Either way the order is revalidated and the button state updated. The current
     * delivery id must match a type, and slotArrayAdapter must exist in mode 3.
     */
    @Override
    public void timeSet(long timeInMillis) {
        if (delivery != null) {
            if (timeInMillis != -1) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, HH:mm");
                Date currentTimeZone = new Date(timeInMillis);
                if (DeliveryType.getById(UserData.getDeliveryId(mContext), deliveryTypes).getMode() != 3) {
                    delivery.setText(sdf.format(currentTimeZone));
                } else {
                    slotArrayAdapter.getItem(0).setName(sdf.format(currentTimeZone));
                    slotArrayAdapter.notifyDataSetChanged();
                }
            } else {
                long t = UserData.getTimestamp(mContext, UserData.getDeliveryId(mContext));
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, ");
                Date currentTimeZone = new Date(t * 1000);
                long slotId = UserData.getSlot(UserData.getDeliveryId(mContext), mContext);
                Slot currentSlot = null;
                for (Slot slot: DeliveryType.getById(UserData.getDeliveryId(mContext), deliveryTypes).getSlots()) {
                    if (slot.getId() == slotId) {
                        currentSlot = slot;
                    }
                }
                if (currentSlot != null) {
                    delivery.setText(sdf.format(currentTimeZone) + currentSlot.getName());
                }
            }
        }
        requestValidate(rootView);
        updateOrderButtonState(rootView);
    }

    /**
     * Shows the stored name. With no name, the your-data hint is shown. With a name but an
     * unusable phone (empty, no digit at all, or exactly +7), the name is shown only as a hint, so
     * the row looks unfilled until a phone is entered.
     */
    private void setUpProfile() {
        String name;
        String phone;

        name = UserData.getUserName(mContext);
        phone = UserData.getUserPhone(mContext);

        BaseAppCompatActivity.coloringTextHint(mContext, userTitle);
        BaseAppCompatActivity.coloringText(mContext, userTitle);

        if (TextUtils.isEmpty(name)) {
            userTitle.setHint(getString(R.string.yourData));
        } else {
            if (TextUtils.isEmpty(phone) || !phone.matches(".*[0-9].*") || phone.equals("+7")) {
                userTitle.setText("");
                userTitle.setHint(name);
            } else {
                userTitle.setText(name);
            }
        }
    }

    /**
     * A stored comment equal to the resource string named empty counts as no comment, and the
     * placeholder text is shown instead.
     */
    private void setUpComment(final View rootView) {
        String comment = UserData.getComment(mContext);
        if (comment.equals(getString(R.string.empty))) {
            commentTextView.setText(getString("candycoff".contains("noonoodles") ? R.string.allergy : R.string.comment));
        } else {
            commentTextView.setText(comment);
        }
    }

    /**
     * When the policy flag is set, the licence row opens the licence screen for a result, and
     * onActivityResult ticks or clears the checkbox from that result. The flag is stored as the
     * inverse of the checkbox, so true means acceptance is still required, which is what
     * updateOrderButtonState and checkOrderAndSendIfOk test. With the flag off, the row is hidden.
     */
    private void setUpLicence(final View rootView) {
        if (UserData.getConfidencePolicyFlag(mContext)) {
            licence.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, LicenceAgreementActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivityForResult(intent, LICENCE_ACTIVITY_CODE);
                    getActivity().overridePendingTransition(R.anim.left, R.anim.stay);
                    AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "confidence_show", "");
                }
            });

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (!isChecked) {
                        AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "decline_policy", "");
                    } else {
                        AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "accept_policy", "");
                    }
                    updateOrderButtonState(rootView);
                    UserData.setConfidencePolicyFlag(mContext, !isChecked);
                }
            });
        } else {
            licence.setVisibility(View.GONE);
        }
    }

    /**
     * Renders the payment row from the stored payment type, starting from the wallet icon and the
     * unselected hint. The extra-field restrictions are applied first because some fields depend
     * on the payment type. A card type whose stored PAN matches no saved card falls through to the
     * checks below, and any type not handled there, including an unset one, triggers a
     * revalidation.
     */
    private void setUpPayment(final View rootView) {
        applyExtraOrderFieldRestrictions();

        BaseAppCompatActivity.coloringText(mContext, paymentTitle);
        BaseAppCompatActivity.coloringTextHint(mContext, paymentTitle);

        paymentImage.setImageResource(R.drawable.ic_wallet_black_24dp);
        paymentTitle.setHint(getString(R.string.payment_unselected));

        int currentPaymentType = PaymentTypesData.getPayment(mContext);
        if (currentPaymentType == PaymentTypesData.CASH_TYPE) {
            paymentImage.setImageResource(R.drawable.ic_cash_black_24dp);
            paymentTitle.setText(getString(R.string.cash_type));
        } else {
            if (currentPaymentType == PaymentTypesData.CARD_TYPE) {
                String currentCardPan = PaymentTypesData.getLastCard(mContext);
                List<Card> cards = PaymentManager.getCards(mContext);
                for (int i = 0; i < cards.size(); i++) {
                    if (cards.get(i).getPan().equals(currentCardPan)) {
                        // Shows the card type and the last four digits of the PAN. For example, a
                        // PAN ending in 4242 gives the type followed by ...4242.
                        String result = cards.get(i).getCardType() + " ..." + currentCardPan.
                                substring(currentCardPan.length() - 4, currentCardPan.length());
                        paymentImage.setImageResource(R.drawable.ic_credit_card_black_24dp);
                        paymentTitle.setText(result);
                        return;
                    }
                }
            }
            if (currentPaymentType == PaymentTypesData.PAYPAL_TYPE) {
                paymentImage.setImageResource(R.drawable.paypal);
                paymentTitle.setText(getString(R.string.paypal));
            } else if (currentPaymentType == PaymentTypesData.CARD_COURIER_TYPE) {
                paymentImage.setImageResource(R.drawable.ic_run_black_24dp);
                paymentTitle.setText(getString(R.string.cash_courier_type));
            } else {
                requestValidate(rootView);
            }
        }
    }

    /**
     * Only switches the button between its gray and normal backgrounds; taps are always handled by
     * checkOrderAndSendIfOk, which repeats the checks and explains any failure. Because && binds
     * tighter than ||, the first clause is true only when no payment is chosen and at least one
     * saved card exists. The other clauses gray the button for: a missing or empty order, no name,
     * delivery id 2 without address or time, no phone, or a required policy left unchecked.
     */
    private void updateOrderButtonState(final View rootView) {
        Button button = (Button) rootView.findViewById(R.id.continueButton);
        CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.licenceCheckBox);
        Street street = UserData.getDeliveryStreet(mContext);

        if (PaymentTypesData.getPayment(mContext) < 0 && PaymentManager.getCards(mContext) != null &&
                PaymentManager.getCards(mContext).size() > 0 || currentOrder == null || (currentOrder.getItems().isEmpty() &&
                (currentOrder.getGifts() == null || currentOrder.getGifts().isEmpty()) &&
                (currentOrder.getOrderGifts() == null || currentOrder.getOrderGifts().isEmpty()))
                || TextUtils.isEmpty(UserData.getUserName(mContext)) || (UserData.getDeliveryId(mContext) == 2 && (street == null || TextUtils.isEmpty(street.toString())
                || UserData.getTimestamp(mContext, 2) == 0))
                || TextUtils.isEmpty(UserData.getUserPhone(mContext)) ||
                (!checkBox.isChecked() && UserData.getConfidencePolicyFlag(mContext))
                ) {
            button.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_button_order_gray));
        } else {
            button.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_button_order));
            if ("candycoff".contains("demo")) {
                int color = Color.parseColor(CompanyData.getActionColor(mContext));
                button.setBackgroundColor(color);
            }
        }
    }

    /**
     * The venue row opens the shop list for every delivery id except 2. For id 2 it opens address
     * selection, but only when the delivery radio button is checked.
     */
    private void setUpOnClickListeners(final View rootView) {
        shopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserData.getDeliveryId(mContext) != 2) {
                    dialogChooseShop(rootView);
                } else {
                    if (deliveryAheadRadioButton.isChecked()) {
                        dialogAddress();
                    }
                }
            }
        });

        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "comment_click", "");
                dialogComment(rootView);
            }
        });

        paymentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "payment_click", "");
                dialogPayment(rootView);
            }
        });

        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "user_info_click", "");
                dialogUser(rootView);
            }
        });

        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOrderAndSendIfOk();
            }
        });
    }

    /**
     * Builds the PayPal configuration and starts PayPalService with it. The same config is later
     * passed to PayPalFuturePaymentActivity, which checkOrderAndSendIfOk opens only when the
     * PayPal flag is set.
     */
    private void setUpPayPal() {
        config = new PayPalConfiguration()
                .environment(CONFIG_ENVIRONMENT)
                .clientId(getString(R.string.paypal_key))
                .merchantName(getString(R.string.appName))
                .merchantPrivacyPolicyUri(Uri.parse(Constants.PAYPAL_PRIVACY_POLICY))
                .merchantUserAgreementUri(Uri.parse(Constants.PAYPAL_USER_AGREEMENT));

        Intent intent = new Intent(getActivity(), PayPalService.class);

        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);

        getActivity().startService(intent);
    }

    /**
     * Cancels queued requests tagged with this fragment and stops the PayPal service.
     */
    @Override
    public void onDestroy() {
        queue.cancelAll(this);
        getActivity().stopService(new Intent(getActivity(), PayPalService.class));
        super.onDestroy();
    }

    /**
     * Clears payImmediately first, so a flag left over from an earlier bind cannot resend an order
     * by itself. Checks run in a fixed order, and the first failure is shown as a toast and sent
     * to analytics: empty basket, missing name and phone, missing name, bad phone, missing
     * delivery address, missing delivery time, unaccepted policy. With no payment chosen (-1),
     * PayPal or card binding starts with payImmediately set, so the bind callback places the
     * order.
     */
    private void checkOrderAndSendIfOk() {
        PaymentTypesData.setPayImmediately(mContext, false);
        if (currentOrder == null || (currentOrder.getItems().isEmpty() && currentOrder.getGifts().isEmpty() && currentOrder.getOrderGifts().isEmpty())) {
            AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "order_submit", getString(R.string.choose_smth));
            Helper.toast(mContext, getString(R.string.choose_smth));
        } else {
            String userName = UserData.getUserName(mContext);
            String userPhone = UserData.getUserPhone(mContext);
            if (TextUtils.isEmpty(userName) && TextUtils.isEmpty(userPhone)) {
                Helper.toast(mContext, getString(R.string.needNameAndPhone));
                AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "order_submit", getString(R.string.needNameAndPhone));
            } else if (TextUtils.isEmpty(userName)) {
                Helper.toast(mContext, getString(R.string.needName));
                AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "order_submit", getString(R.string.needName));
            } else if (TextUtils.isEmpty(userPhone) || !userPhone.replaceAll("\\D+", "").matches(".*[0-9]{2,}+.*")) {
                Helper.toast(mContext, getString(R.string.needPhone));
                AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "order_submit", getString(R.string.needPhone));
            } else if (UserData.getDeliveryId(mContext) == 2 &&
                    (UserData.getDeliveryStreet(mContext) == null || TextUtils.isEmpty(UserData.getDeliveryStreet(mContext).toString()))) {
                Helper.toast(mContext, getString(R.string.addressNotInput));
                AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "order_submit", getString(R.string.addressNotInput));
            } else if (UserData.getDeliveryId(mContext) == 2 && UserData.getTimestamp(mContext, 2) == 0) {
                Helper.toast(mContext, getString(R.string.timestampNotInput));
                AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "order_submit", getString(R.string.timestampNotInput));
            } else if (UserData.getConfidencePolicyFlag(mContext) && !checkBox.isChecked()) {
                Helper.toast(mContext, getString(R.string.licenceFailed));
                AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "order_submit", getString(R.string.licenceFailed));
            } else {
                int currentPaymentType = PaymentTypesData.getPayment(mContext);

                if (PaymentTypesData.getPayPalFlag(mContext) && currentPaymentType == -1) {
                    PaymentTypesData.setPayImmediately(mContext, true);
                    Intent intent = new Intent(mContext, PayPalFuturePaymentActivity.class);
                    intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
                    getActivity().startActivityForResult(intent, REQUEST_CODE_FUTURE_PAYMENT);
                    AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "add_paypal_submit", "");
                    AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "order_submit", getString(R.string.paymentNotInput));
                } else if (PaymentTypesData.getCardFlag(mContext) && currentPaymentType == -1) {
                    PaymentTypesData.setPayImmediately(mContext, true);
                    manager.bindCard(UserData.getClientID(mContext));
                    AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "add_card_pressed", "");
                    AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "order_submit", getString(R.string.paymentNotInput));
                } else if (currentPaymentType == -1) {
                    Helper.toast(mContext, getString(R.string.paymentNotInput));
                    AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "order_submit", getString(R.string.paymentNotInput));
                } else {
                    // A non-cancelable progress dialog blocks the screen until successResponse or
                    // errorResponse dismisses it.
                    progressDialog = new ProgressDialog(mContext);
                    progressDialog.setMessage(getString(R.string.sending_order));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // Coordinates are sent as latitude,longitude text.
                    currentOrder.setCoordinates(UserData.getCurrentLatitude(mContext) + "," + UserData.getCurrentLongitude(mContext));

                    Helper.logError("walletvalue: " + maxWalletPayment);
                    Helper.logError("switcher: " + switcher.isChecked());

                    // The wallet amount is sent only while the bonus switch is on; otherwise 0 is
                    // sent.
                    if (switcher.isChecked()) {
                        queue.add(new OrderPostRequest(
                                getActivity(),
                                this,
                                currentOrder,
                                UserData.getShopId(mContext),
                                PaymentTypesData.getPayment(mContext),
                                UserData.getDeliveryId(mContext),
                                UserData.getDeliveryStreet(mContext),
                                UserData.getTimestamp(mContext, UserData.getDeliveryId(mContext)),
                                CompanyData.getDeliveryTypes(mContext),
                                maxWalletPayment,
                                extraOrderFieldModuleData,
                                modulesData));
                    } else {
                        queue.add(new OrderPostRequest(
                                getActivity(),
                                this,
                                currentOrder,
                                UserData.getShopId(mContext),
                                PaymentTypesData.getPayment(mContext),
                                UserData.getDeliveryId(mContext),
                                UserData.getDeliveryStreet(mContext),
                                UserData.getTimestamp(mContext, UserData.getDeliveryId(mContext)),
                                CompanyData.getDeliveryTypes(mContext),
                                0,
                                extraOrderFieldModuleData,
                                modulesData ));
                    }

                    startTimePostOrder = System.currentTimeMillis();
                    AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "order_submit", "true");
                }
            }
        }
    }

    /**
     * Opens a dialog prefilled with the stored comment, with the cursor at its end. OK saves the
     * text and refreshes the comment row. Cancel and back only send analytics.
     */
    private void dialogComment(final View rootView) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();

        AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "comment_popup_show", "");

        View commentView = getActivity().getLayoutInflater().inflate(R.layout.comment, null);
        final EditText commentEditText = (EditText) commentView.findViewById(R.id.editTextComment);

        String comment = UserData.getComment(mContext);
        commentEditText.setText(comment);
        commentEditText.setSelection(comment.length());

        dialog.setView(commentView);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "comment_popup_closed", "" + commentEditText.getText().toString());
            }
        }); /* CHECKSTYLE:OFF */
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancelOrderButton), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "comment_popup_canceled", "" + commentEditText.getText().toString());
            }
        });
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String comment = commentEditText.getText().toString();
                UserData.setComment(mContext, comment);
                setUpComment(rootView);
                dialog.dismiss();
                AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "comment_popup_ok", "" + comment);
            }
        });
        dialog.show();
        BaseAppCompatActivity.coloringButtonText(mContext, dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        BaseAppCompatActivity.coloringButtonText(mContext, dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        commentEditText.requestFocus();
    }

    /**
     * Lists all venues. A map button is added only when there is more than one venue, and it opens
     * AllVenuesActivity for a result. Tapping a row stores that venue's id and title and calls
     * setUpVenue, which revalidates. The AlertDialog returned by show() is kept so the row
     * listener can dismiss it.
     */
    private void dialogChooseShop(final View rootView) {
        AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "venues_click", "");
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);

        AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "venues_popup_show", "");

        View viewShops = getActivity().getLayoutInflater().inflate(R.layout.listview_choose_shop_layout, null);

        final ListView listViewShops = (ListView) viewShops.findViewById(R.id.listView);
        listViewShops.setDrawSelectorOnTop(true);
        final VenuesAdapter adapter = new VenuesAdapter(mContext, venueList, true);
        listViewShops.setAdapter(adapter);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "venues_popup_closed", "");
            }
        });

        if (venueList.size() > 1) {
            dialog.setPositiveButton(getString(R.string.map), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(getActivity(), AllVenuesActivity.class);
                        intent.putExtra("show_button", true);
                        startActivityForResult(intent, ACTIVITY_ALL_VENUES_CODE);
                    }
                });
        }
        dialog.setCancelable(true)
                .setView(viewShops);
        final AlertDialog alertDialog = dialog.show();

        listViewShops.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                UserData.setShopId(mContext, venueList.get(i).getId());
                UserData.setVenueTitle(mContext, venueList.get(i).getTitle());
                ordersListView.invalidate();
                setUpVenue(rootView);
                alertDialog.dismiss();
                AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "venues_popup_selected", "" + venueList.get(i).getId());
            }
        });
    }

    /**
     * Removes any open user-info dialog by its tag before showing a new one, so only one exists at
     * a time. The dialog reports back through this fragment's listener methods.
     */
    private void dialogUser(View rootView) {
        AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "profile_click", "");
        AnalyticsTracker.sendScreen(mContext, R.string.userInfoScreen);

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("UserInfoDialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        // Create and show the dialog.
        UserInfoDialogFragment userInfoDialog = UserInfoDialogFragment.newInstance();
        userInfoDialog.setCallback(this);
        userInfoDialog.show(ft, "UserInfoDialogFragment"); /*CHECKSTYLE:ON*/
    }

    /**
     * Shows the payment chooser the same way, with this fragment as both callback and target, so
     * the chooser can call requestValidateDialog and getPaymentManager.
     */
    private void dialogPayment(View rootView) {
        AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "payment_popup_show", "");

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("PAYMENT_CHOOSE_DIALOG_FRAGMENT_TAG");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        PaymentChooseDialogFragment paymentChooseFragment = PaymentChooseDialogFragment.newInstance();
        paymentChooseFragment.setCallback(this);
        paymentChooseFragment.setTargetFragment(this, 0);
        paymentChooseFragment.show(ft, "PAYMENT_CHOOSE_DIALOG_FRAGMENT_TAG");
    }

    /**
     * With saved addresses, opens the address list dialog. Without any, it opens the full address
     * screen for a result instead.
     */
    private void dialogAddress() {
        List<Street> streets = UserData.getUserAddresses(mContext);
        if (streets != null && !streets.isEmpty()) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("UserAddressDialogFragment-tag");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            UserAddressDialogFragment userAddressDialogFragment = UserAddressDialogFragment.newInstance();
            userAddressDialogFragment.setCallback(this);
            userAddressDialogFragment.setTargetFragment(this, 0);
            userAddressDialogFragment.show(ft, "UserAddressDialogFragment-tag");
        } else {
            Intent intent = new Intent(mContext, DeliveryAddressActivity.class);
            startActivityForResult(intent, ACTIVITY_DELIVERY_ADDRESS);
            getActivity().overridePendingTransition(R.anim.left, R.anim.stay);
        }
    }

    /**
     * Central validation path. Any pending validation is cancelled by its tag so only the latest
     * reply is applied. The display is reset, an empty order is created if needed, and a request
     * carrying the order, the delivery, payment, shop, slot and time choices and the extra fields
     * is queued. Its reply goes to successResponse(Validation) and its failure to
     * errorHideProgressBar.
     */
    private void requestValidate(View rootView) {
        queue.cancelAll("validation");
        applyExtraOrderFieldRestrictions();

        preValidate(rootView);

        if (currentOrder == null) {
            // The empty order gets empty lists, so the request and the later list checks never see
            // null lists. It is saved at once.
            currentOrder = new CurrentOrder();
            currentOrder.setGifts(new ArrayList<>());
            currentOrder.setItems(new ArrayList<>());
            currentOrder.setOrderGifts(new ArrayList<>());
            OrderData.setCurrentOrder(mContext, currentOrder);
        }
        // A delivery id of -1 means no delivery type is chosen, so no request is sent and the
        // spinner stays hidden.
        progressBar.setVisibility(UserData.getDeliveryId(mContext) != -1 ? View.VISIBLE : View.GONE);

        if (UserData.getDeliveryId(mContext) != -1) {
            // Clears the stored enable list before asking; the reply stores its own list of
            // stop-listed item ids.
            OrderData.setEnableIds(mContext, new ArrayList<String>());
            //noinspection ConstantConditions
            ValidateOrderNewRequest validateOrderNewRequest = new ValidateOrderNewRequest(
                    UserData.getClientID(mContext),
                    currentOrder,
                    CompanyData.getDeliveryTypes(mContext),
                    UserData.getDeliveryId(mContext),
                    PaymentTypesData.getPayment(mContext),
                    UserData.getDeliveryStreet(mContext),
                    UserData.getShopId(mContext),
                    UserData.getSlot(UserData.getDeliveryId(mContext), mContext),
                    UserData.getTimestamp(mContext, UserData.getDeliveryId(mContext)),
                    LoadedData.getAdditionalFields(getActivity()),
                    extraOrderFieldModuleData, getActivity(),
                    new Response.Listener<Validation>() {

                @Override
                public void onResponse(Validation response) {
                    Helper.logError("response: " + response.toString());
                    successResponse(response);
                    AnalyticsTracker.sendTime(mContext, R.string.orderScreen, System.currentTimeMillis() - startTime, "price_loaded", UserData.getClientID(mContext));
                }
            },  new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    errorHideProgressBar(error);
                }
            });
            // This tag is what the next call's cancelAll matches, so a slow reply cannot overwrite
            // a newer one.
            validateOrderNewRequest.setTag("validation");

            queue.add(validateOrderNewRequest);
            startTime = System.currentTimeMillis();
        }

    }

    /**
     * Returns the price area to its unvalidated state. sumLabel takes priceAfter's paint flags,
     * and priceAfter never gets the strike-through flag here, so this removes any strike-through
     * that setUpSumElements added. It also clears the discount text, the stored validation and the
     * wallet amount, resets the total to the full price, hides the bonus row and resets the gift
     * balance from the order.
     */
    private void preValidate(View rootView) {
        sumLabel.setPaintFlags(priceAfter.getPaintFlags());
        if ("candycoff".contains("moreman")) {
            BaseAppCompatActivity.coloringText(mContext, sumLabel);
        } else {
            sumLabel.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        setUpSum();

        priceAfter.setText("");
        validation = null;
        maxWalletPayment = 0;

        if (currentOrder != null) {
            currentOrder.setTotal(currentOrder.getFullPrice(UserData.getShopId(mContext)));
        }

        layoutBonus.setVisibility(View.GONE);
        OrderData.setEnableIds(mContext, new ArrayList<String>());

        if (currentOrder != null) {
            GiftsData.setGiftsCurrentBalance(mContext, currentOrder.getGiftsBalance());
        }
    }

    /**
     * Offers one substitute product for an unavailable item, with its image cropped to a circle
     * when a picture URL exists. Replace removes the first basket item with the given id, appends
     * a new item built from the product for the current venue, saves the order and revalidates.
     * Validation runs even when no item matched.
     */
    private void replaceProductDialog(final Product newProduct, String description, final String id) {
        AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "position_inactivity_view_click", "" + id);
        final String venueId = UserData.getShopId(mContext);

        AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        View replaceDialogView = getActivity().getLayoutInflater().inflate(R.layout.replace_dialog, null);
        ((TextView) replaceDialogView.findViewById(R.id.descriptionTextView)).setText(description);
        if (!TextUtils.isEmpty(newProduct.getPic())) {
            Picasso.with(replaceDialogView.findViewById(R.id.productImageView).getContext())
                    .load(newProduct.getPic())
                    .fit().centerCrop()
                    .transform(new CircleTransform())
                    .into((ImageView) replaceDialogView.findViewById(R.id.productImageView));
        } else {
            replaceDialogView.findViewById(R.id.productImageView).setVisibility(View.GONE);
        }

        dialog.setCancelable(true);
        dialog.setView(replaceDialogView);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.replace), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "position_inactivity_view_replace_click", "" + id);
                List<CurrentOrderItem> items = currentOrder.getItems();
                /*CHECKSTYLE:OFF*/
                for (int j = 0; j < items.size(); j++) {
                    if (items.get(j).getItemID().equals(id)) {
                        items.remove(j);
                        CurrentOrderItem newItem = new CurrentOrderItem();
                        newItem.copyFromProduct(newProduct, venueId);
                        items.add(newItem);
                        currentOrder.setItems(items);
                        OrderData.setCurrentOrder(mContext, currentOrder);
                        orderAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                requestValidate(rootView); /*CHECKSTYLE:ON*/
                dialogInterface.dismiss();
            }
        });
        dialog.show();
        BaseAppCompatActivity.coloringButtonText(mContext, dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /**
     * Searches the products of each top-level menu category for the id and returns the first
     * match, or null when none is found. Subcategories are not searched.
     */
    private Product findProduct(String id) {
        List<Category> menu = LoadedData.getMenu(mContext).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            Category currentCategory = menu.get(i);
            for (int j = 0; j < menu.size(); j++) {
                List<Product> categoryProducts = currentCategory.getItems();
                for (int k = 0; k < categoryProducts.size(); k++) {
                    Product product = categoryProducts.get(k);
                    if (product.getId().equals(id)) {
                        return product;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Handles four independent result paths by request code: venue selection, PayPal
     * authorization, the licence screen and, for every code, forwarding to the card PaymentManager
     * before calling super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ACTIVITY_ALL_VENUES_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The extra is a position in venueList; it defaults to 0 when missing.
                int selectedVenue = data.getIntExtra("selected_venue", 0);
                UserData.setShopId(mContext, venueList.get(selectedVenue).getId());
                UserData.setVenueTitle(mContext, venueList.get(selectedVenue).getTitle());
                ordersListView.invalidate();
                setUpVenue(rootView);
                AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "venues_popup_selected", "" + venueList.get(selectedVenue).getId());
            }
        }

        Log.e("requestCode", "request code: " + requestCode);
        if (requestCode == REQUEST_CODE_FUTURE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                PayPalAuthorization auth = data
                        .getParcelableExtra(PayPalFuturePaymentActivity.EXTRA_RESULT_AUTHORIZATION);
                if (auth != null) {
                    try {
                        // The authorization code is sent in a PayPalBindRequest whose result
                        // arrives in successResponse(boolean, JSONObject) or
                        // errorResponse(boolean, VolleyError), and both dismiss this progress
                        // dialog.
                        String authorization_code = auth.getAuthorizationCode();

                        progressDialogPayPal = new ProgressDialog(mContext);
                        progressDialogPayPal.setMessage(getString(R.string.paypal_binding));
                        progressDialogPayPal.setCancelable(false);
                        progressDialogPayPal.show();
                        Log.e("ex", "er " + authorization_code);
                        queue.add(new PayPalBindRequest(mContext, this, authorization_code));
                        requestValidate(rootView);
                    } catch (Exception e) {
                        Log.e("ex", "er " + e.getLocalizedMessage());
                        Helper.toast(mContext, getString(R.string.paypalUnknown));
                        progressDialogPayPal.dismiss();
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Helper.toast(mContext, getString(R.string.paypalCanceled));
            } else if (resultCode == PayPalFuturePaymentActivity.RESULT_EXTRAS_INVALID) {
                Helper.toast(mContext, getString(R.string.paypalUnknown));
            } else {
                Log.e("result", "result: " + resultCode);
            }
        }

        // OK ticks the licence checkbox and cancel clears it; the checkbox listener then updates
        // the stored policy flag.
        if (requestCode == LICENCE_ACTIVITY_CODE && checkBox != null) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    checkBox.setChecked(true);
                    break;
                case Activity.RESULT_CANCELED:
                    checkBox.setChecked(false);
                    break;
                default:
                    break;
            }
        }
        manager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles a failed order post. The progress dialog is dismissed first. A timeout with no
     * response shows the timeout message. A response body with a description shows that server
     * text. Anything else, including an unparseable body or no response at all, falls through to
     * the generic connection message. Card orders also log a card-specific failure event.
     */
    @Override
    public void errorResponse(VolleyError error) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (error.networkResponse == null) {
            if (error.getClass().equals(TimeoutError.class)) {

                if (currentOrder.getPayment() != null && currentOrder.getPayment().getTypeID() == PaymentTypesData.CARD_TYPE) {
                    AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "order_card_failed", UserData.getClientID(mContext) + ", " + getString(R.string.timeout_error));
                }
                AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "order_failed", UserData.getClientID(mContext) + ", " + getString(R.string.timeout_error));
                Helper.toast(mContext, getString(R.string.timeout_error));
                return;
            }
        }
        try {
            JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
            Helper.logError("" + jsonObject.toString());
            if (jsonObject.has("description")) {
                Helper.toast(mContext, jsonObject.optString("description"));
                if (currentOrder.getPayment() != null && currentOrder.getPayment().getTypeID() == PaymentTypesData.CARD_TYPE) {
                    AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "order_card_failed", UserData.getClientID(mContext) + ", " + jsonObject.optString("description"));
                }
                AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "order_failed", UserData.getClientID(mContext) + ", " + jsonObject.optString("description"));
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (currentOrder.getPayment() != null && currentOrder.getPayment().getTypeID() == PaymentTypesData.CARD_TYPE) {
            AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "order_card_failed", UserData.getClientID(mContext) + ", " + error.getMessage());
        }
        AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "order_failed", UserData.getClientID(mContext) + ", " + error.getMessage());
        Helper.toast(mContext, getString(R.string.internetFailed));
    }

    /**
     * Handles the order reply. A reply with order_id saves the order, subscribes to the order's
     * push channel, refreshes the wallet balance, writes a history record, clears the policy flag,
     * the gifts and every stored delivery time, and then leaves for the history screen. A null
     * reply, or one without order_id, only reports failure.
     */
    @Override
    public void successResponse(JSONObject response) {
        if (response != null && response.has("order_id")) {
            Log.d("ORDER_RESPONSE", response.toString());
            String orderID = response.optString("order_id");
            // The channel name comes from the push-order format filled with the order id.
            ParsePush.subscribeInBackground(String.format(PushesData.getPushOrder(mContext), orderID));
            currentOrder.setOrderID(orderID);
            queue.add(new WalletBalanceRequest(mContext));
            OrderHistory orderHistory = addOrderHistoryToDatabase(response);
            // Resets the chosen-order index that other screens read to 0.
            ActivitiesCommunicationData.setChosenOrder(mContext, 0);
            // Clears the policy flag, so later orders do not ask for acceptance again.
            UserData.setConfidencePolicyFlag(mContext, false);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (currentOrder.getPayment().getTypeID() == PaymentTypesData.CARD_TYPE) {
                AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "order_card_success", orderID + ", " + UserData.getClientID(mContext));
            }
            AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "order_success", orderID + ", " + UserData.getClientID(mContext) + ", " + currentOrder.getPayment().getTypeID());
            currentOrder.setGifts(new ArrayList<>());
            OrderData.setCurrentOrder(mContext, currentOrder);
            GiftsData.setGiftsCurrentBalance(mContext, 0);

            // Every delivery type's timestamp is set to 0, so the next order starts with no time
            // chosen, and the time control is redrawn to match.
            for (DeliveryType deliveryType : CompanyData.getDeliveryTypes(mContext)) {
                UserData.setTimestamp(mContext, deliveryType.getId(), 0);
            }
            setUpSpinnerChooseTimeNewLogic(rootView);
            // When the history record could not be built, only a success toast is shown, and the
            // current order keeps its items, having lost only its gifts.
            if (orderHistory == null) {
                Helper.toast(mContext, getString(R.string.order_send_success));
            } else {
                // The serialized history record and the show_share flag from the reply are passed
                // to the history screen, and this activity is finished. After that the stored
                // order is replaced with an empty one.
                Intent intent = new Intent(mContext, HistoryOrderActivity.class);
                intent.putExtra("notification", false);
                intent.putExtra("new_order", true);
                try {
                    intent.putExtra("order", LoganSquare.serialize(orderHistory));
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                intent.putExtra("show_share", response.optBoolean("show_share"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.left, R.anim.stay);
                getActivity().finish();
                AnalyticsTracker.sendTime(mContext, R.string.placeOrderScreen, System.currentTimeMillis() - startTimePostOrder, "order_placed", UserData.getClientID(mContext) + ", " + orderID + ", " + currentOrder.getPayment().getTypeID());
                currentOrder = new CurrentOrder();
                currentOrder.setGifts(new ArrayList<>());
                currentOrder.setItems(new ArrayList<>());
                currentOrder.setOrderGifts(new ArrayList<>());
                OrderData.setCurrentOrder(mContext, currentOrder);
            }
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (currentOrder.getPayment().getTypeID() == PaymentTypesData.CARD_TYPE) {
                AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "order_card_failed", UserData.getClientID(mContext) + ", response=null");
            }
            AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "order_failed", UserData.getClientID(mContext) + ", response=null");
            Helper.toast(mContext, getString(R.string.order_send_fail));
        }
    }



    /**
     * Copies the order into an OrderHistory record with status new, the reply's number and
     * delivery time, the delivery address for delivery id 2, and each item with its modifiers. It
     * then saves the record to the history database and reports the transaction to analytics. Any
     * exception on the way, including in the save, returns null, and the caller then shows a toast
     * instead of the history screen.
     */
    private OrderHistory addOrderHistoryToDatabase(JSONObject response) {
        OrderHistory orderHistory;
        try {
            orderHistory = new OrderHistory();
            orderHistory.setStatus(OrderData.ORDER_NEW);
            orderHistory.setTotal(currentOrder.getTotal());
            orderHistory.setDeliveryPrice(currentOrder.getDelivery());
            orderHistory.setOrderID(currentOrder.getOrderID());
            orderHistory.setPaymentType(currentOrder.getPayment().getTypeID());
            orderHistory.setVenueID(currentOrder.getVenueID());
            Helper.logError("return request: " + response.toString());
            orderHistory.setNumber(response.optString("number"));
            int deliveryType = UserData.getDeliveryId(mContext);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            // A delivery_time that does not parse with the yyyy-MM-dd HH:mm:ss pattern leaves the
            // date at the current time.
            try {
                date = sdf.parse(response.optString("delivery_time"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            orderHistory.setDeliveryTime(date.getTime());
            orderHistory.setDeliveryType(deliveryType);
            if (deliveryType == 2) {
                orderHistory.setAddress(UserData.getDeliveryStreet(mContext).toString());
            }

            List<CurrentOrderItem> currentItems = currentOrder.getItems();
            List<OrderHistoryItem> historyItems = new ArrayList<>();
            for (int i = 0; i < currentItems.size(); i++) {
                CurrentOrderItem itemCurrent = currentItems.get(i);
                OrderHistoryItem itemHistory = new OrderHistoryItem();
                itemHistory.setId(itemCurrent.getItemID());
                itemHistory.setPrice(itemCurrent.getPrice());
                itemHistory.setQuantity(itemCurrent.getQuantity());
                itemHistory.setTitle(itemCurrent.getTitle());
                itemHistory.setPic(itemCurrent.getPic());
                List<OrderHistoryModifier> groupModifiersList = new ArrayList<>();
                List<GroupModifier> groupModifiers = itemCurrent.getGroupModifiers();
                if (groupModifiers != null) {
                    for (int j = 0; j < groupModifiers.size(); j++) {
                        OrderHistoryModifier modifier = new OrderHistoryModifier();
                        modifier.setId(groupModifiers.get(j).getModifierId());
                        modifier.setQuantity(1);
                        // A group modifier is saved with quantity 1 and the id of its selected
                        // choice, looked up by the selected index.
                        modifier.setChoice(groupModifiers.get(j).getChoices().get(groupModifiers.get(j).getSelectedChoice()).getId());
                        groupModifiersList.add(modifier);
                    }
                    itemHistory.setGroupModifiers(groupModifiersList);
                }
                List<OrderHistoryModifier> singleModifiersList = new ArrayList<>();
                List<SingleModifier> singleModifiers = itemCurrent.getSingleModifiers();
                if (singleModifiers != null) {
                    for (int j = 0; j < singleModifiers.size(); j++) {
                        OrderHistoryModifier modifier = new OrderHistoryModifier();
                        modifier.setId(singleModifiers.get(j).getModifier_id());
                        // A single modifier is saved with its count as the quantity.
                        modifier.setQuantity(singleModifiers.get(j).getCount());
                        singleModifiersList.add(modifier);
                    }
                    itemHistory.setSingleModifiers(singleModifiersList);
                }
                historyItems.add(itemHistory);
            }
            orderHistory.setItems(historyItems);
            OrdersHistoryDataBase.addOrderToHistoryDataBase(orderHistory, mContext);
            AnalyticsTracker.sendTransaction(mContext, currentOrder);
        } catch (Exception ex) {
            ex.printStackTrace();
            orderHistory = null;
        }
        return orderHistory;
    }

    /**
     * Applies a validation reply. Promo texts, item errors, general errors and the delivery note
     * are joined into one message. Items with errors go onto the stop list. Substitutes are
     * handled first: an auto-replace swaps the item and revalidates, and any other substitute
     * opens the replace dialog, and in both cases the rest of this reply is not applied. Otherwise
     * the totals, wallet bonus, order gifts and basket list are refreshed.
     */
    @Override
    public void successResponse(Validation validation) {
        this.validation = validation;

        // Selectable gifts are set up before anything else, even for replies that later return
        // early because of a substitute.
        setUpSelectableGifts(validation.getSelectableGifts());

        String venueId = UserData.getShopId(mContext);
        String text = "";
        // Promo texts are joined with blank lines. For example, promos A and B give A, a blank
        // line, B and a final line break.
        if (validation.isValid()) {
            List<ValidatePromo> promos = validation.getPromos();
            for (int i = 0; i < promos.size(); i++) {
                ValidatePromo promo = promos.get(i);
                if (i != promos.size() - 1) {
                    text = text + promo.getText() + "\n\n";
                } else {
                    text = text + promo.getText() + "\n";
                }
            }
            if (promos.size() > 0) {
                AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "check_order_success_server_ok", text);
            }
        }
        ArrayList<String> stopList = new ArrayList<>();
        List<ValidateItem> itemsList = validation.getItems();
        boolean needToInvalidate = false;
        /*CHECKSTYLE:OFF*/
        for (int i = 0; i < itemsList.size(); i++) {
            ValidateItem item = itemsList.get(i);
            if (item.getErrors().size() != 0) {
                stopList.add(item.getId());
                needToInvalidate = true;
            }
            List<Substitute> substitutes = item.getSubstitutes();
            if (substitutes != null && substitutes.size() != 0) {
                for (int j = 0; j < substitutes.size(); j++) {
                    Substitute substitute = substitutes.get(j);
                    if (substitute.isAutoReplace()) {
                        // The replacement product is looked up in the menu and appended in place
                        // of the first basket item with the validated id.
                        Product product = findProduct(substitute.getItemID());
                        List<CurrentOrderItem> items = currentOrder.getItems();
                        for (int l = 0; l < items.size(); l++) {
                            if (items.get(l).getItemID().equals(item.getId())) {
                                items.remove(l);
                                CurrentOrderItem newItem = new CurrentOrderItem();
                                newItem.copyFromProduct(product, venueId);
                                items.add(newItem);
                                currentOrder.setItems(items);
                                OrderData.setCurrentOrder(mContext, currentOrder);
                                orderAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "position_autoreplace", "" + substitute.getItemID());
                        requestValidate(rootView);
                        return;
                    } else {
                        replaceProductDialog(findProduct(substitute.getItemID()), substitute.getDescription(), item.getId());
                        return;
                    }
                }
            }
        }
        /*CHECKSTYLE:ON*/

        OrderData.setEnableIds(mContext, stopList);

        if (needToInvalidate && orderAdapter != null) {
            orderAdapter.notifyDataSetInvalidated();
        }
        // Error texts are appended after the promos with the same blank-line joining. The
        // analytics event is sent once per error and carries the text collected so far.
        for (int i = 0; i < validation.getErrors().size(); i++) {
            if (i != validation.getErrors().size() - 1) {
                text = text + validation.getErrors().get(i) + "\n\n";
            } else {
                text = text + validation.getErrors().get(i) + "\n";
            }
            if (validation.getErrors().size() > 0) {
                AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "check_order_success_server_no", text);
            }
        }
        // The delivery note is added only when the basket has items, after a blank line when other
        // text came before it.
        if (!TextUtils.isEmpty(validation.getDeliveryString()) && !currentOrder.getItems().isEmpty()) {
            if (TextUtils.isEmpty(text)) {
                text = text + validation.getDeliveryString() + "\n";
            } else {
                text = text + "\n" + validation.getDeliveryString() + "\n";
            }
        }

        if (promoTextView != null) {
            promoTextView.setText(text);
        }

        OrderData.setCurrentOrder(mContext, currentOrder);

        // A reply with no message text leaves no stored validation.
        if (TextUtils.isEmpty(text)) {
            this.validation = null;
        }

        GiftsData.setGiftsBalance(mContext, validation.getFullPoints());


        // The view updates run only while the fragment is attached to an activity, since the reply
        // can arrive after it has left the screen.
        if (getActivity() != null) {
            currentOrder.setDelivery(validation.getDeliverySum());
            maxWalletPayment = validation.getMaxWalletPayment();
            double totalSumFromValidation = validation.getSum();
            double deliverySum = validation.getDeliverySum();
            // Example: a sum of 500, delivery of 100 and a wallet maximum of 50 with the switch on
            // give 550; with the switch off they give 600.
            double finishedTotal = totalSumFromValidation + deliverySum - (switcher.isChecked()? maxWalletPayment : 0);
            final double finishedFullPrice = (currentOrder.getFullPrice(UserData.getShopId(mContext)));
            // For a valid, non-empty order, the server sum becomes the order total, and the full
            // price is shown struck through next to the new total with a star. An invalid reply
            // that has message text only shows a lone star.
            if (validation.isValid() && !currentOrder.getItems().isEmpty()) {
                currentOrder.setTotal(totalSumFromValidation);
                setUpSumElements(sumLabel, priceAfter, finishedFullPrice,
                        finishedTotal, true);
            } else if (!TextUtils.isEmpty(text)) {
                priceAfter.setText("*");
            }

            if (maxWalletPayment > 0) {
                layoutBonus.setVisibility(View.VISIBLE);
                // The switch text shows the usable bonus and what would be left, both cut to whole
                // numbers. For example, a balance of 300 and a maximum of 120 show 120 and then
                // 180 in brackets.
                switcher.setText(getString(R.string.youHaveSomeBonus) + " " + (int) maxWalletPayment + "\n(" + getString(R.string.will_left) + " " +
                        (int) (validation.getWalletBalance() - validation.getMaxWalletPayment()) + ")");

                // Toggling the switch first resets the sum label's look and then redraws the
                // prices. On means total plus delivery minus the wallet amount, with a star only
                // when the full price differs from the total. Off means total plus delivery,
                // always with a star.
                switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        sumLabel.setPaintFlags(priceAfter.getPaintFlags());
                        if ("candycoff".contains("moreman")) {
                            BaseAppCompatActivity.coloringText(mContext, sumLabel);
                        } else {
                            sumLabel.setTextColor(mContext.getResources().getColor(R.color.black));
                        }
                        priceAfter.setText("");
                        if (isChecked) {
                            setUpSumElements(sumLabel, priceAfter, finishedFullPrice,
                                    (currentOrder.getTotal() + currentOrder.getDelivery() - maxWalletPayment),
                                    currentOrder.getFullPrice() != currentOrder.getTotal());
                        } else {
                            setUpSumElements(sumLabel, priceAfter, finishedFullPrice,
                                    (currentOrder.getTotal() + currentOrder.getDelivery()),
                                    true);
                        }
                    }
                });
            } else {
                // With no usable wallet amount the switch is turned off, so the order post sends 0
                // for the wallet.
                if (switcher != null) {
                    switcher.setChecked(false);
                }
            }

            if (TextUtils.isEmpty(text)) {
                if (promoLayout != null) {
                    promoLayout.setVisibility(View.GONE);
                }
            } else {
                if (promoLayout != null) {
                    promoLayout.setVisibility(View.VISIBLE);
                }
            }
            // Order gifts from the reply replace the order's gift list, and the basket list is
            // rebuilt to show them.
            if (validation.getNewOrderGifts() != null) {
                currentOrder.setOrderGifts(validation.getNewOrderGifts());
            }
            setUpOrderList(rootView);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the before and after prices. When they differ, the before price is struck through in
     * the highlight colour and shown as a plain number, and the after price is shown with the
     * currency and an optional star. When they are equal, only the before price is shown, with the
     * currency. For example, 600 before and 550 after show a struck 600 and 550 with a star.
     */
    private void setUpSumElements(TextView priceBefore, TextView priceAfter, double priceBeforeNumber,
                                  double priceAfterNumber, boolean showStar) {
        if (priceAfterNumber != priceBeforeNumber) {
            priceBefore.setPaintFlags(priceBefore.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            if ("candycoff".contains("moreman")) {
                BaseAppCompatActivity.coloringTextHint(mContext, priceBefore);
                BaseAppCompatActivity.coloringTextHint(mContext, priceAfter);
            } else {
                priceBefore.setTextColor(mContext.getResources().getColor(R.color.orange));
                priceAfter.setTextColor(mContext.getResources().getColor(R.color.orange));
            }

            setUpSumToTextViewDependsOnType(priceBefore, priceBeforeNumber, "%s");
            setUpSumToTextViewDependsOnType(priceAfter, priceAfterNumber, mContext.getString("candycoff".contains("noonoodles") ? R.string.pounds : R.string.rubles) + (showStar ? "*" : ""));
        } else {
            setUpSumToTextViewDependsOnType(priceBefore, priceBeforeNumber, mContext.getString("candycoff".contains("noonoodles") ? R.string.pounds : R.string.rubles));
        }
    }

    /**
     * Whole amounts are passed to the format as an int. Others are passed as text from the #.00
     * pattern, so 12.5 becomes 12.50.
     */
    private void setUpSumToTextViewDependsOnType(TextView sumTextView, double sum, String additionalString) {
        if (sum - (int)sum == 0) {
            sumTextView.setText(String.format(additionalString, (int)sum));
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            sumTextView.setText(String.format(additionalString, decimalFormat.format(sum)));
        }
    }

    /**
     * Failure handler for validation. It hides the spinner and sends a check_order_fail event with
     * the timeout text, the server's description, or the error message, in that order of
     * preference. Reading the body of a missing response throws inside the try, so such errors are
     * logged with the error message.
     */
    @Override
    public void errorHideProgressBar(VolleyError error) {
        try {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (error.networkResponse == null) {
                if (error.getClass().equals(TimeoutError.class)) {
                    AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "check_order_fail", UserData.getClientID(mContext) + ", " + getString(R.string.timeout_error));
                    return;
                }
            }
            JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
            if (jsonObject.has("description")) {
                AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "check_order_fail", UserData.getClientID(mContext) + ", " + jsonObject.optString("description"));
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "check_order_fail", UserData.getClientID(mContext) + ", " + error.getMessage());
    }

    private void pushDialog(String head, String body) {
        AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
        View popup = getActivity().getLayoutInflater().inflate(R.layout.push_dialog, null);
        Uri imageUri = Uri.parse("android.resource://" + getResources().getResourcePackageName(R.drawable.ic_launcher)
                + '/' + getResources().getResourceTypeName(R.drawable.ic_launcher) + '/' + getResources().getResourceEntryName(R.drawable.ic_launcher));
        Picasso.with(popup.findViewById(R.id.app_logo).getContext())
                .load(imageUri)
                .into((ImageView) popup.findViewById(R.id.app_logo));
        TextView headTextView = (TextView) popup.findViewById(R.id.head);
        TextView bodyTextView = (TextView) popup.findViewById(R.id.body);
        headTextView.setText(head);
        bodyTextView.setText(body);

        adb.setCancelable(true)
                .setView(popup)
                .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
        adb.show();
    }

    /**
     * The bind failure is not shown to the user; only the progress dialog is dismissed.
     */
    @Override
    public void errorResponse(boolean bind, VolleyError error) {
        progressDialogPayPal.dismiss();
    }

    /**
     * Records whether PayPal is bound. On success, PayPal becomes the payment type, the payment
     * row is redrawn, and a pending order is sent if payImmediately was set when binding started.
     * Without a bind, a stored payment of 4 is reset to -1 and the user is told the account is
     * unbound.
     */
    @Override
    public void successResponse(boolean bind, JSONObject response) {
        progressDialogPayPal.dismiss();
        PaymentTypesData.setHavePayPal(mContext, bind);
        if (bind) {
            PaymentTypesData.setPayment(mContext, PaymentTypesData.PAYPAL_TYPE);
            setUpPayment(paymentLayout);
            boolean payImmediately = PaymentTypesData.getPayImmediately(mContext);
            if (payImmediately) {
                checkOrderAndSendIfOk();
            }
        } else if (4 == PaymentTypesData.getPayment(mContext)) {
            PaymentTypesData.setPayment(mContext, -1);
            Helper.toast(mContext, getString(R.string.paypalAccountUnbinded));
        }
    }

    /**
     * Called by the payment dialog after a choice; the order is revalidated and the payment row is
     * redrawn with the view it passes in.
     */
    @Override
    public void requestValidateDialog(View view) {
        requestValidate(view);
        setUpPayment(view);
    }

    /**
     * Lets the payment dialog share this fragment's card manager and its listener.
     */
    @Override
    public PaymentManager getPaymentManager() {
        return manager;
    }

    /**
     * Shows a bind error message in a long snackbar over the order screen.
     */
    @Override
    public void bindError(String message) {
        Snackbar.make(rootView, message, Snackbar.LENGTH_LONG).setAction("Action", null)
                .setDuration(Snackbar.LENGTH_LONG).show();
    }

    /**
     * Called after the user-info dialog: the profile row is refreshed, the order revalidated and
     * the button state recomputed.
     */
    @Override
    public void updateOrderButtonStateDialog() {
        setUpProfile();
        requestValidate(rootView);
        updateOrderButtonState(rootView);
    }

    /**
     * Shows the points left, the total gift balance minus the points used by the current order;
     * for example, 100 minus 30 shows 70. On the first call, and only when gifts exist, the points
     * views of the host OrderActivity are bound and made visible, and tapping them opens the menu
     * in gift mode with the gift list. The host must be an OrderActivity.
     */
    private void updateGiftsBalanceTextView() {
        if (pointsLayout == null) {
            final List<Product> giftsList = LoadedData.getGifts(mContext);
            if (!giftsList.isEmpty()) {
                pointsLayout = ((OrderActivity) getActivity()).pointsLayout;
                pointsTextView = ((OrderActivity) getActivity()).pointsTextView;
                pointsLayout.setVisibility(View.VISIBLE);
                pointsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent menuActivity = new Intent(mContext, MenuActivity.class);
                        menuActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        menuActivity.putExtra("gifts", true);
                        menuActivity.putParcelableArrayListExtra("GIFTS_ARG", new ArrayList<>(giftsList));
                        startActivity(menuActivity);
                        getActivity().overridePendingTransition(R.anim.left, R.anim.stay);
                    }
                });
                int restPoints = GiftsData.getGiftsBalance(mContext) - GiftsData.getGiftsCurrentBalance(mContext);
                pointsTextView.setText("" + restPoints);
            }
        } else {
            int restPoints = GiftsData.getGiftsBalance(mContext) - GiftsData.getGiftsCurrentBalance(mContext);
            pointsTextView.setText("" + restPoints);
        }
    }

    /**
     * Walks the view tree recursively and gives every view that is not an EditText a touch
     * listener that hides the keyboard. The listener returns false, so each view still handles the
     * touch as usual.
     */
    public void setUpUI(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(getActivity());
                    return false;
                }
            });
        }
        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setUpUI(innerView);
            }
        }
    }

    // Call this method to dismiss existing keyboard
    public static void hideSoftKeyboard(Activity activity) {
        // Hiding needs the window token of the focused view, so nothing happens when no view has
        // focus.
        if (activity != null && activity.getCurrentFocus() !=  null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.
                    getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.
                    getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Stores the address chosen in the address dialog; setUpVenue then shows it and revalidates.
     */
    @Override
    public void setUserAddress(Street street) {
        UserData.setDeliveryStreet(mContext, street);
        setUpVenue(rootView);
    }


    /**
     * Callback from the basket adapter after an item or gift changes. A gift change updates the
     * points used by the current order. Validation runs only when the caller asks for it, while
     * the order is always saved and the sum, button state and list height are always refreshed.
     */
    @Override
    public void updateOrder(boolean isGift, boolean needValidate) {
        if (isGift) {
            GiftsData.setGiftsCurrentBalance(mContext, currentOrder.getGiftsBalance());
        }
        if (needValidate) {
            requestValidate(rootView);
        }
        OrderData.setCurrentOrder(mContext, currentOrder);
        setUpSum();
        updateOrderButtonState(rootView);
        Helper.setListViewHeightBasedOnChildren(ordersListView, true);
    }

    /**
     * Cancels requests tagged with this fragment when its views go away, so no reply touches views
     * that no longer exist.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        if (queue != null) {
           queue.cancelAll(this);
        }
    }


    /**
     * Collects the products of a category whose id appears among the selectable gift items, each
     * product at most once, and then recurses into every subcategory. The result follows menu
     * order, not the order of the gift items.
     */
    public List<Product> findAllProductsInCategory(SelectableGift selectableGifts, Category category) {
        List<Product> products = new ArrayList<>();
        for (int j = 0; j < category.getItems().size(); j++) {
            Product product = category.getItems().get(j);
            for (int k = 0; k < selectableGifts.getItems().size(); k++) {
                if (product.getId().equals(selectableGifts.getItems().get(k).getId())) {
                    products.add(product);
                    break;
                }
            }
        }
        if (category.getItems() != null) {
            for (int i = 0; i < category.getCategories().size(); i++) {
                products.addAll(findAllProductsInCategory(selectableGifts, category.getCategories().get(i)));
            }
        }

        return products;
    }

    /**
     * Runs only when the reply offers a positive gift amount with at least one item. The gift
     * items are replaced by the full menu products with the same ids, searched through all
     * categories. The host OrderActivity's gift entry is then shown with a pulse and the amount.
     * Tapping it opens a single-choice list, and choosing a product adds it to the basket,
     * rebuilds the list, counts the choice and revalidates. Once the count reaches the amount, the
     * gift entry is hidden. Any other reply hides the entry.
     */
    public void setUpSelectableGifts(final SelectableGift selectableGifts) {
        if (selectableGifts != null) {
            if (selectableGifts != null && selectableGifts.amount > 0 && selectableGifts.getItems().size() > 0) {
                try {
                    Log.e("selectableGifts", "serialized: " + LoganSquare.serialize(selectableGifts));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                List<Category> categories = LoadedData.getMenu(mContext).getMenu();
                List<Product> productsInSelectableGifts = new ArrayList<>();

                for (int i = 0; i < categories.size(); i++) {
                    Category category = categories.get(i);
                    productsInSelectableGifts.addAll(findAllProductsInCategory(selectableGifts, category));
                }
                selectableGifts.setItems(productsInSelectableGifts);

                final RelativeLayout selectableGiftsLayout = ((OrderActivity) getActivity()).selectableGiftsLayout;
                TextView selectableGiftsAmountTextView = ((OrderActivity) getActivity()).selectableGiftsAmountTextView;
                ImageView selectableGiftsImageView = ((OrderActivity) getActivity()).selectableGiftsImageView;
                animateGiftsIcon(selectableGiftsImageView);
                selectableGiftsLayout.setVisibility(View.VISIBLE);
                selectableGiftsAmountTextView.setText("" + selectableGifts.getAmount());

                selectableGiftsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(mContext);
                        final View rootView = getActivity().getLayoutInflater().inflate(R.layout.selectable_gifts_list, null);
                        /*Creating a GridLayoutManager*/
                        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
                        recyclerView.setHasFixedSize(true);
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
                        recyclerView.setLayoutManager(gridLayoutManager);

                        /*Creating an adapter*/
                        final MultiselectProductsAdapter multiselectProductsAdapter = new MultiselectProductsAdapter(selectableGifts.getItems(), null, mContext);
                        multiselectProductsAdapter.setOnItemClickListener(new MultiselectProductsAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(Product product, int position) {
                                // Only one product stays selected: both the old and the new
                                // position are redrawn, so the old row loses its mark.
                                int lastPosition = multiselectProductsAdapter.getSelectedItemIndex();
                                multiselectProductsAdapter.setSelectedItem(position);
                                multiselectProductsAdapter.notifyItemChanged(lastPosition);
                                multiselectProductsAdapter.notifyItemChanged(position);
                            }
                        });

                        recyclerView.setAdapter(multiselectProductsAdapter);

                        alertDialog.setView(rootView);
                        alertDialog.setPositiveButton(getString(R.string.choose), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if (multiselectProductsAdapter.getSelectedProduct() != null) {
                                            CurrentOrderItem item = new CurrentOrderItem();
                                            item.copyFromProduct(multiselectProductsAdapter.getSelectedProduct(), UserData.getShopId(mContext));
                                            currentOrder.addItem(item);
                                            OrderData.setCurrentOrder(mContext, currentOrder);
                                            // The adapter is rebuilt instead of just notified, so
                                            // the list shows the new basket item.
                                            orderAdapter = new OrderAdapter(mContext, currentOrder.getItems(), currentOrder.getGifts(),
                                                    currentOrder.getOrderGifts(), priceLayout, OrderFragment.this);
                                            ordersListView.setAdapter(orderAdapter);
                                            Helper.setListViewHeightBasedOnChildren(ordersListView, true);
                                            selectedGiftsNumber = selectedGiftsNumber + 1;
                                            if (selectedGiftsNumber >= selectableGifts.amount) {
                                                try {
                                                    ((OrderActivity) getActivity()).selectableGiftsLayout.setVisibility(View.GONE);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                            requestValidate(rootView);
                                        }
                                        dialogInterface.dismiss();
                                    }
                                });
                        alertDialog.show();
                    }
                });
            } else {
                try {
                    ((OrderActivity) getActivity()).selectableGiftsLayout.setVisibility(View.GONE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Pulses the gift icon by scaling it to twice its size and back. Each animator in the set
     * lasts 100 ms and uses a decelerate curve. A call made while the set is still running does
     * nothing.
     */
    public void animateGiftsIcon(ImageView giftsImageView) {
        if (!newBasketAnimatorSet.isRunning()) {
            ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(giftsImageView, "scaleX", 2f);
            ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(giftsImageView, "scaleY", 2f);
            ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(giftsImageView, "scaleX", 1f);
            ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(giftsImageView, "scaleY", 1f);
            newBasketAnimatorSet.play(scaleUpX).with(scaleUpY);
            newBasketAnimatorSet.play(scaleDownY).after(scaleUpX);
            newBasketAnimatorSet.play(scaleDownY).with(scaleDownX);
            newBasketAnimatorSet.setInterpolator(new DecelerateInterpolator(1.5f));
            newBasketAnimatorSet.setDuration(100);
            newBasketAnimatorSet.start();
        }
    }


}
