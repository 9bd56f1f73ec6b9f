/*
 * Shows a dialog listing the payment methods the user may choose, built from numeric type codes
 * that are either passed in as arguments or taken from a default order. onCreate takes the card
 * PaymentManager from the callback and builds the PayPal configuration, so setCallback has to be
 * called before the fragment is created. onCreateDialog turns the codes into PaymentOrderItem rows
 * through getPaymentTypes, and each row carries its own click listener. A tap runs that listener
 * and closes the dialog. Most listeners store the chosen type in PaymentTypesData and then pass
 * rootView to the callback's requestValidateDialog.
 */
package com.jalrafen.coffee_automatization.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalFuturePaymentActivity;
import com.jalrafen.alfabankpayment.PaymentManager;
import com.jalrafen.alfabankpayment.model.Card;
import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.adapter.ChoosePaymentAdapter;
import com.jalrafen.coffee_automatization.cache.PaymentTypesData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.model.PaymentOrderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Диалог выбора метода оплаты. Данные на ListView заполняются в соответствии с типом
 */

public class PaymentChooseDialogFragment extends DialogFragment {

    //region Переменные

    public static final String TAG = "PAYMENT_CHOOSE_DIALOG_FRAGMENT_TAG";

    /**
     * Bundle key for the int array of type codes given to newInstance(int[]). When the fragment
     * has no arguments bundle, onCreateDialog uses the default order instead.
     */
    private static final String PAYMENT_ID_KEY = "PAYMENT_ID";

    /**
     * Request code for the PayPal future-payment activity that the code 3 row starts from this
     * fragment. The result is delivered back with this value.
     */
    private static final int REQUEST_CODE_FUTURE_PAYMENT = 2;
    private static final String CONFIG_ENVIRONMENT = "live";

    private Context context;
    /**
     * Default listener whose methods do nothing and whose getPaymentManager returns null. It stays
     * in effect until setCallback replaces it, and onCreate reads the manager from whichever
     * listener is set at that moment.
     */
    private RequestValidateListener callback = new RequestValidateListener() {

        @Override
        public void requestValidateDialog(View view) {

        }

        @Override
        public PaymentManager getPaymentManager() {
            return null;
        }

        @Override
        public void bindError(String reason) {

        }

    };
    /**
     * Card payment manager, fetched once in onCreate. The code 2 row calls bindCard on it.
     */
    private PaymentManager manager;

    private PayPalConfiguration config;
    private View rootView;
    private ListView listView;

    private ChoosePaymentAdapter paymentAdapter;

    /**
     * When true, getPaymentTypes leaves out the cash, PayPal (codes 3 and 4) and code 5 rows, so
     * only saved-card and new-card rows remain.
     */
    private boolean fromAbonement;
    //endregion


    public interface RequestValidateListener {
        /**
         * Receives rootView after a saved-card, cash, PayPal or code 5 row has stored its payment
         * type.
         */
        public void requestValidateDialog(View view);

        /**
         * Supplies the manager used to bind a new card; it is read once in onCreate.
         */
        public PaymentManager getPaymentManager();

        /**
         * Receives a localized message when a new-card attempt is refused because the user's name,
         * phone or both are empty.
         */
        public void bindError(String reason);
    }

    public static PaymentChooseDialogFragment newInstance() {
        return new PaymentChooseDialogFragment ();
    }

    /**
     * Rows appear in the order of the array, and any code outside 0 to 5 adds no row.
     */
    public static PaymentChooseDialogFragment newInstance(int[] paymentId) {
        Bundle bundle = new Bundle();

        bundle.putIntArray(PAYMENT_ID_KEY, paymentId);

        PaymentChooseDialogFragment fragment = new PaymentChooseDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity serves as the context for preferences, analytics and the dialog
        // builder.
        context = getActivity();
        //  Получение менеджера оплаты картой
        manager = callback.getPaymentManager();
        //  Подготовка конфигурации PayPal
        config = new PayPalConfiguration()
                .environment(CONFIG_ENVIRONMENT)
                .clientId(getString(R.string.paypal_key))
                .merchantName(getString(R.string.appName))
                .merchantPrivacyPolicyUri(Uri.parse(Constants.PAYPAL_PRIVACY_POLICY))
                .merchantUserAgreementUri(Uri.parse(Constants.PAYPAL_USER_AGREEMENT));
    }



    /**
     * Must be called before onCreate, because the manager is taken from the listener there and
     * never fetched again. Later calls only change where selections and errors are reported.
     */
    public void setCallback(RequestValidateListener callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();

        rootView = getActivity().getLayoutInflater().inflate(R.layout.listview_frame_layout, null);

        //  Подготовка лист-вью и адаптера хранения данных для списка методов оплаты
        listView = (ListView) rootView.findViewById (R.id.listView);

        // The adapter starts empty and is given the payment type currently stored in
        // PaymentTypesData.
        paymentAdapter = new ChoosePaymentAdapter(context, new ArrayList<PaymentOrderItem>(), PaymentTypesData.getPayment(context));
        Log.e("get arguments is null = ", (getArguments()==null) +"");
        // Without arguments the default order is used; otherwise the codes given to
        // newInstance(int[]) are used in the order they were given.
        List<PaymentOrderItem> items = (getArguments()==null) ? getPaymentTypes() : getPaymentTypes(getArguments().getIntArray(PAYMENT_ID_KEY));
        paymentAdapter.addAll(items);

        listView.setAdapter (paymentAdapter);

        //  Привязываем листнер клика в зависимости от типа оплаты
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListAdapter adapter = (ListAdapter) parent.getAdapter();
                // The tapped row's item carries the listener that was created for its type in
                // getPaymentTypes.
                PaymentOrderItem item = (PaymentOrderItem) adapter.getItem(position);

                // The listener runs before dismiss, while the fragment is still attached. This
                // matters because the new-card row reads getActivity and string resources, and the
                // PayPal link row starts an activity from this fragment.
                item.getOnClickListener().onClick(view);
                paymentAdapter.notifyDataSetChanged();
                dismiss();
            }

        });

        dialog.setView(rootView);
        // Pressing Back closes the dialog without selecting any payment.
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * Maps each code to zero or more rows and skips a code whose flag in PaymentTypesData is off.
     * Code 0 gives one row per saved card, 1 gives cash, 2 gives binding a new card, 3 gives
     * linking PayPal, 4 gives paying with a linked PayPal account, and 5 gives the
     * CARD_COURIER_TYPE row. A repeated code gives repeated rows.
     */
    private List<PaymentOrderItem> getPaymentTypes(int[] paymentId) {
        List<PaymentOrderItem> tempItems = new ArrayList<>();

        for (int currentPaymentType : paymentId) {
            switch (currentPaymentType) {
                case 0: {
                    //  Сохранённые карты пользователя
                    if(PaymentTypesData.getCardFlag(context)) {
                        // Each saved card becomes its own row. The captured list and the
                        // per-iteration copy cardIndex let each listener fetch its own card at
                        // click time.
                        final List<Card> cards = PaymentManager.getCards(context);
                        for (int i = 0; i < cards.size(); i++) {
                            final int cardIndex = i;
                            tempItems.add(new PaymentOrderItem(0, cards.get(cardIndex), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Card card = cards.get(cardIndex);
                                    // The event label is the card type followed by _card.
                                    AnalyticsTracker.sendEvent(context, R.string.orderScreen, "payment_popup_selected", card.getCardType().toString() + "_card");
                                    PaymentTypesData.setPayment(context, PaymentTypesData.CARD_TYPE);
                                    // Records this card's PAN as the last card, alongside the
                                    // CARD_TYPE payment type.
                                    PaymentTypesData.setLastCard(context, card.getPan());
                                    callback.requestValidateDialog(rootView);
                                }
                            }));
                        }
                    }
                    break;
                }
                case 1: {
                    if(PaymentTypesData.getCashFlag(context)) {
                        // Cash is offered only when the cash flag is on and fromAbonement is
                        // false.
                        if (!fromAbonement) {
                            tempItems.add(new PaymentOrderItem(1, null, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    PaymentTypesData.setPayment(context, PaymentTypesData.CASH_TYPE);
                                    AnalyticsTracker.sendEvent(context, R.string.orderScreen, "payment_popup_selected", "cash");
                                    callback.requestValidateDialog(rootView);
                                }
                            }));
                        }
                    }
                    break;
                }
                case 2: {
                    // The new-card row depends on the same card flag as saved cards, but tapping
                    // it stores no payment type.
                    if(PaymentTypesData.getCardFlag(context)) {
                        tempItems.add(new PaymentOrderItem(2, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Context mContext = getActivity();

                                String name = UserData.getUserName(mContext);
                                String phone = UserData.getUserPhone(mContext);

                                // The case where both are empty is checked first. If only the name
                                // is empty the message is needName, and if only the phone is empty
                                // it is needPhone. Each refusal is logged as add_card_submit with
                                // false.
                                if (TextUtils.isEmpty(name) && TextUtils.isEmpty(phone)) {
                                    AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "add_card_submit", "false");
                                    callback.bindError(getString(R.string.needNameAndPhone));
                                } else if (TextUtils.isEmpty(name)) {
                                    AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "add_card_submit", "false");
                                    callback.bindError(getString(R.string.needName));
                                } else if (TextUtils.isEmpty(phone)) {
                                    AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "add_card_submit", "false");
                                    callback.bindError(getString(R.string.needPhone));
                                } else {
                                    Log.e("PaymentChooseDialog", UserData.getClientID(context));
                                    // Binding starts only when both name and phone are present,
                                    // and it uses the stored client ID. The manager comes from the
                                    // callback that was set before onCreate.
                                    manager.bindCard(UserData.getClientID(context));
                                    AnalyticsTracker.sendEvent(context, R.string.orderScreen, "add_card_submit", "");
                                }
                            }
                        }));
                    }
                    break;
                }
                case 3: {
                    if(PaymentTypesData.getPayPalFlag(context)) {
                        if (!fromAbonement) {
                            // Code 3 appears only while no PayPal account is linked, and code 4
                            // only once one is linked, so at most one of the two rows shows.
                            if (!PaymentTypesData.getHavePayPal(context)) {
                                tempItems.add(new PaymentOrderItem(3, null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(context, PayPalFuturePaymentActivity.class);

                                        // The configuration built in onCreate is passed under the
                                        // PayPal SDK's configuration extra key.
                                        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", config);
                                        startActivityForResult(intent, REQUEST_CODE_FUTURE_PAYMENT);
                                    }
                                }));
                            }
                        }
                    }
                    break;
                }
                case 4: {
                    if(PaymentTypesData.getPayPalFlag(context)) {
                        // Paying with PayPal requires a linked account, the opposite of the code 3
                        // condition.
                        if (PaymentTypesData.getHavePayPal(context)) {
                            if (!fromAbonement) {
                                tempItems.add(new PaymentOrderItem(4, null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        PaymentTypesData.setPayment(context, PaymentTypesData.PAYPAL_TYPE);
                                        callback.requestValidateDialog(rootView);
                                    }
                                }));
                            }
                        }
                    }
                    break;
                }
                case 5: {
                    if(PaymentTypesData.getCardCourierFlag(context)) {
                        if (!fromAbonement) {
                            tempItems.add(new PaymentOrderItem(5, null, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    PaymentTypesData.setPayment(context, PaymentTypesData.CARD_COURIER_TYPE);
                                    AnalyticsTracker.sendEvent(context, R.string.orderScreen, "payment_popup_selected", "cash");
                                    callback.requestValidateDialog(rootView);
                                }
                            }));
                        }
                    }
                    break;
                }
            }
        }

        // The list is empty when every code is filtered out, which leaves the dialog's list empty.
        return tempItems;
    }

    /**
     * Default order is cash, saved cards, code 5, new card, then the PayPal link or PayPal row.
     * For example, with the card flag off, the PayPal flag on with no linked account, and the cash
     * and code 5 flags on, the rows are cash, code 5 and link PayPal.
     */
    private List<PaymentOrderItem> getPaymentTypes() {
        //  Массив типов оплат
        int[] paymentArray = {1, 0, 5, 2, 3, 4};
        List<PaymentOrderItem> tempItems = getPaymentTypes(paymentArray);

        return tempItems;
    }
}
