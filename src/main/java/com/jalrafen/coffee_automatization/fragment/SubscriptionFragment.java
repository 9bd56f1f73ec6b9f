/*
 * Runs the subscription screen: a title and description from the cached subscription module, a
 * list of tariffs fetched from the server, and a buy button. A buy click first checks the cached
 * name and phone. If either is empty it opens a user info dialog; otherwise it opens a payment
 * choice dialog, and this fragment is the callback for both. When the user info dialog reports
 * back through updateOrderButtonStateDialog, the payment dialog opens once both fields are filled.
 * requestValidateDialog posts the purchase for the selected tariff, and a successful card bind in
 * the payment manager's listener leads straight into it. The manager is created in onViewCreated,
 * after onCreateView, and onActivityResult forwards results to it.
 */
package com.jalrafen.coffee_automatization.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalrafen.alfabankpayment.PaymentManager;
import com.jalrafen.alfabankpayment.model.Card;
import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.adapter.TariffsAdapter;
import com.jalrafen.coffee_automatization.cache.ModulesData;
import com.jalrafen.coffee_automatization.cache.PaymentTypesData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.fragment.dialog.PaymentChooseDialogFragment;
import com.jalrafen.coffee_automatization.fragment.dialog.UserInfoDialogFragment;
import com.jalrafen.coffee_automatization.model.Tariff;
import com.jalrafen.coffee_automatization.model.module.type0.ModuleType0;
import com.jalrafen.coffee_automatization.network.request.AbonementBuyRequest;
import com.jalrafen.coffee_automatization.network.request.AbonementTariffsRequest;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class SubscriptionFragment extends Fragment implements PaymentChooseDialogFragment.RequestValidateListener, UserInfoDialogFragment.UserInfoSetUpListener {

    private static final String TAG = "Subscription";
    private View rootView;

    /**
     * Host activity, captured in onCreateView and used for cached user data, analytics, toasts and
     * dialogs, including inside the asynchronous network and card callbacks.
     */
    private Context mContext;

    private TextView titleTextView;
    private TextView descriptionTextView;
    private ListView tariffsListView;
    private Button buyButton;
    private ProgressBar progressBar;

    private TariffsAdapter tariffsAdapter;
    /**
     * Null until the tariffs request succeeds; requestValidateDialog indexes it with the adapter's
     * selected position, so tariffs must be loaded before a purchase is posted.
     */
    private List<Tariff> tariffList;
    /**
     * Kept so onDestroyView can dismiss the indefinite error snackbar, which would otherwise
     * outlive the view.
     */
    private Snackbar tariffsSnackBar;

    /**
     * Cast from the cached module; if the cache holds a module of another type the cast throws
     * ClassCastException.
     */
    private ModuleType0 module;

    /**
     * Null until onViewCreated runs setUpPayment; onActivityResult and getPaymentManager rely on
     * it being set by then.
     */
    private PaymentManager manager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_subscription, container, false);

        // Must be assigned before initViews, which passes it to the progress bar colouring helper.
        mContext = getActivity();

        initViews(rootView);
        setUpViews();
        // The tariffs request starts as soon as the views exist; both of its callbacks hide the
        // progress bar.
        loadTariffs();

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the payment manager so a card binding it started can finish and
        // reach the listener set in setUpPayment.
        manager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Payment setup runs here, after onCreateView has returned, so the manager is built
        // against an attached activity.
        setUpPayment();
    }

    private void initViews(View rootView) {

        titleTextView = (TextView) rootView.findViewById(R.id.titleTextView);
        descriptionTextView = (TextView) rootView.findViewById(R.id.descriptionTextView);
        tariffsListView = (ListView) rootView.findViewById(R.id.tariffsListView);
        buyButton = (Button) rootView.findViewById(R.id.buyButton);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        //окрашивание прогресс-бара
        BaseAppCompatActivity.coloringProgressBar(mContext, progressBar);
    }

    private void setUpViews() {

        // A null module from the cache would throw NullPointerException on the getInfo call below.
        module = (ModuleType0) ModulesData.getModule(mContext, ModulesData.SUBSCRIPTION_MODULE);
        titleTextView.setText(module.getInfo().getScreen().getTitle());
        descriptionTextView.setText(module.getInfo().getScreen().getDescription());

        //делает нижнюю тень видимой
        View shadow = getActivity().findViewById(R.id.shadow);
        // The shadow view belongs to the host activity's layout, not this fragment's, so a host
        // without it yields null and is skipped.
        if (shadow != null) shadow.setVisibility(View.VISIBLE);

        buyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                AnalyticsTracker.sendEvent(mContext, R.string.abonementScreen, "abonement_payment_click", "");

                // checkUserData returns true when it had to show the user info dialog, so the
                // payment dialog opens only when both name and phone are already stored.
                if (!checkUserData()) {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    // An earlier dialog with the same tag is removed in the same transaction, so
                    // repeated clicks leave a single payment dialog.
                    Fragment prev = getFragmentManager().findFragmentByTag("PAYMENT_CHOOSE_DIALOG_FRAGMENT_TAG");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    PaymentChooseDialogFragment paymentChooseFragment =
                            PaymentChooseDialogFragment.newInstance(Arrays.copyOf(new int[]{0, 2}, 2));
                    paymentChooseFragment.setCallback(SubscriptionFragment.this);
                    paymentChooseFragment.setTargetFragment(SubscriptionFragment.this, 0);
                    paymentChooseFragment.show(ft, "PAYMENT_CHOOSE_DIALOG_FRAGMENT_TAG");
                }
            }
        });
    }

    /**
     * Returns true and shows the user info dialog plus a snackbar when the name or phone is empty.
     * For example, a stored name with an empty phone opens the dialog, shows needPhone and returns
     * true; both present returns false and shows nothing.
     */
    private boolean checkUserData() {

        boolean b = false;


        String n = UserData.getUserName(mContext);
        String p = UserData.getUserPhone(mContext);
        if(TextUtils.isEmpty(n) || TextUtils.isEmpty(p)){
            UserInfoDialogFragment userInfoDialog = UserInfoDialogFragment.newInstance();
            userInfoDialog.setCallback(SubscriptionFragment.this);
            userInfoDialog.show(getActivity().getSupportFragmentManager(), "UserInfoDialogFragment");

            b=true;


            // Chooses the snackbar text: both empty gives needNameAndPhone, otherwise whichever
            // single field is empty gives needName or needPhone.
            if(TextUtils.isEmpty(n) && TextUtils.isEmpty(p)){
                Snackbar.make(tariffsListView, getString(R.string.needNameAndPhone), Snackbar.LENGTH_LONG)
                        .setDuration(Snackbar.LENGTH_LONG)
                        .show();
            }else{
                if(TextUtils.isEmpty(n)){
                    Snackbar.make(tariffsListView, getString(R.string.needName), Snackbar.LENGTH_LONG)
                            .setDuration(Snackbar.LENGTH_LONG)
                            .show();
                }else{
                    Snackbar.make(tariffsListView, getString(R.string.needPhone), Snackbar.LENGTH_LONG)
                            .setDuration(Snackbar.LENGTH_LONG)
                            .show();
                }
            }

        }


        return b;
    }

    /**
     * Called from onCreateView and from the retry action of the error snackbar; each call builds a
     * new Volley RequestQueue for its one request.
     */
    private void loadTariffs() {

        Request<List<Tariff>> request = new AbonementTariffsRequest(getActivity(),
                new Response.Listener<List<Tariff>>() {
                    @Override
                    public void onResponse(List<Tariff> tariffs) {

                        // The response can arrive after the fragment has left its activity;
                        // getActivity is then null and the list is left untouched.
                        if (getActivity() != null) {

                            // Each success replaces both the list and the adapter, so the
                            // adapter's selection and tariffList always refer to the same data.
                            tariffList = tariffs;
                            tariffsAdapter = new TariffsAdapter(getActivity(), tariffList);
                            tariffsListView.setAdapter(tariffsAdapter);

                            tariffsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                                    // The selected position lives in the adapter and is read later
                                    // by requestValidateDialog to find the tariff id.
                                    tariffsAdapter.setSelectedPosition(position);
                                    tariffsAdapter.notifyDataSetChanged();

                                    // Adding an empty string turns the tariff id into the
                                    // analytics label.
                                    AnalyticsTracker.sendEvent(mContext, R.string.abonementScreen, "abonement_select", tariffList.get(position).getId() + "");
                                }
                            });

                            progressBar.setVisibility(View.GONE);

                            AnalyticsTracker.sendEvent(mContext, R.string.abonementScreen, "abonement_load_success", "");
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        // LENGTH_INDEFINITE keeps the message up until the retry action is tapped
                        // or onDestroyView dismisses it.
                        tariffsSnackBar = Snackbar.make(tariffsListView,
                                getString(R.string.subscription_tariffs_loading_error),
                                Snackbar.LENGTH_INDEFINITE);

                        tariffsSnackBar.setAction(getString(R.string.again), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AnalyticsTracker.sendEvent(mContext, R.string.abonementScreen, "abonement_load_repeat", "");
                                // Retry simply repeats the whole load with a fresh request.
                                loadTariffs();
                            }
                        });

                        tariffsSnackBar.show();
                        progressBar.setVisibility(View.GONE);

                        AnalyticsTracker.sendEvent(mContext, R.string.abonementScreen, "abonement_load_fail", getString(R.string.subscription_tariffs_loading_error));
                    }
                });

        RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.add(request);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (tariffsSnackBar != null) tariffsSnackBar.dismiss();
    }


    /**
     * Blocks the screen with a progress dialog and posts a purchase for the tariff at the
     * adapter's selected position. It is reached from the payment dialog callback and directly
     * after a successful card bind. Every branch of both response listeners dismisses the dialog.
     */
    @Override
    public void requestValidateDialog(View view) {


        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.processing_payment));
        // Not cancelable, so the user cannot dismiss it while the purchase is in flight; only the
        // listeners close it.
        progressDialog.setCancelable(false);
        progressDialog.show();


        // The tariff id comes from tariffList at the adapter's selected position, which requires
        // the tariffs to have loaded.
        AbonementBuyRequest request = new AbonementBuyRequest(
                tariffList.get(tariffsAdapter.getSelectedPosition()).getId(),
                getActivity(),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {

                        // A null body is treated as a failed connection: it shows internetFailed
                        // and reports a purchase failure instead of success.
                        if (response == null){
                            progressDialog.dismiss();
                            Snackbar.make(tariffsListView,getActivity().getString(R.string.internetFailed),Snackbar.LENGTH_LONG).setDuration(Snackbar.LENGTH_LONG).show();
                            AnalyticsTracker.sendEvent(mContext, R.string.abonementScreen, "abonement_purchase_fail",""+getActivity().getString(R.string.internetFailed));
                            return;
                        }


                        // The subscription flag is stored before the success dialog, so it is set
                        // even if the dialog is never confirmed.
                        UserData.setHasSubscription(mContext, true);
                        progressDialog.dismiss();

                        AnalyticsTracker.sendEvent(mContext, R.string.abonementScreen, "abonement_purchase_success", UserData.getClientID(mContext) + "");

                        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                        alertDialog.setMessage(getString(R.string.subscription_success));

                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.OK),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        alertDialog.show();

                        //окрашивание текста кнопки диалога
                        BaseAppCompatActivity.coloringButtonText(mContext, alertDialog.getButton(DialogInterface.BUTTON_POSITIVE));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // A timeout with no server response gets its own server_hello message;
                        // every other error goes on to parse the response body.
                        if(error.networkResponse == null && error.getClass().equals(TimeoutError.class)){
                                Snackbar.make(tariffsListView,getString(R.string.server_hello),Snackbar.LENGTH_LONG).setDuration(Snackbar.LENGTH_LONG).show();
                                AnalyticsTracker.sendEvent(mContext, R.string.abonementScreen, "abonement_purchase_fail",""+getString(R.string.server_hello));
                        }else {
                            try {
                                // For a non-timeout error without a network response, reading its
                                // data throws NullPointerException. The catch below handles it,
                                // and the code falls through to the generic internetFailed
                                // message.
                                JSONObject errorObj = new JSONObject(new String(error.networkResponse.data));
                                if(errorObj.has("description")) {
                                    String descr = errorObj.optString("description");

                                    Snackbar.make(tariffsListView, descr, Snackbar.LENGTH_LONG).setDuration(Snackbar.LENGTH_LONG).show();
                                    AnalyticsTracker.sendEvent(mContext, R.string.abonementScreen, "abonement_purchase_fail", errorObj.optString("description"));
                                    // Returning here skips the generic message below once the
                                    // server's own description has been shown.
                                    return;
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            Snackbar.make(tariffsListView, getActivity().getString(R.string.internetFailed), Snackbar.LENGTH_LONG).setDuration(Snackbar.LENGTH_LONG).show();
                            AnalyticsTracker.sendEvent(mContext, R.string.abonementScreen, "abonement_purchase_fail", "" + getActivity().getString(R.string.internetFailed));
                        }
                    }

                });
        // Zero retries means Volley never resends the purchase request after a failure or timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0));
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.add(request);

        // Logged as soon as the request is queued, before any response.
        AnalyticsTracker.sendEvent(mContext, R.string.abonementScreen, "abonement_purchase_try", "");
    }





    @Override
    public PaymentManager getPaymentManager() {
        return manager;
    }

    @Override
    public void bindError(String errorStr) {
        Snackbar.make(rootView, mContext.getString(R.string.pointsTooSmall), Snackbar.LENGTH_LONG)
                .setAction("Action", null).setDuration(Snackbar.LENGTH_LONG).show();
    }

    /**
     * Builds the payment manager from the four request constants, a user-agent string and the
     * activity, then installs a listener for card bind and unbind outcomes. Only a successful bind
     * continues into the purchase; the other callbacks just show a toast, and the bind callbacks
     * also log analytics.
     */
    private void setUpPayment() {

        manager = PaymentManager.getInstance(Constants.REQUEST_REGISTER,
                Constants.REQUEST_STATUS,
                Constants.REQUEST_REVERSE,
                Constants.REQUEST_UNBIND,
                "User-agent",
                getActivity()
        );

        manager.setAlfaBankListener(new PaymentManager.AlfaBankListener() {
            @Override
            public void onBindSuccess(Card card) {
                Log.d(TAG, "onBindSuccess");
                // Switches the stored payment type to card and records the pan of the last card in
                // the manager's list. An empty list would make the get call throw
                // IndexOutOfBoundsException.
                PaymentTypesData.setPayment(mContext, PaymentTypesData.CARD_TYPE);
                List<Card> list = PaymentManager.getCards(mContext);
                Card lastCard = list.get(list.size()-1);
                PaymentTypesData.setLastCard(mContext, lastCard.getPan());
                Toast.makeText(mContext, getString(R.string.card_bind_success), Toast.LENGTH_SHORT).show();

                AnalyticsTracker.sendEvent(mContext, R.string.abonementScreen, "abonement_card_add", "");
                AnalyticsTracker.sendEvent(mContext, R.string.abonementScreen, "abonement_card_add_success", card.getCardType().toString());

                // A successful bind goes straight into the purchase without showing the payment
                // dialog again.
                requestValidateDialog(rootView);

            }

            @Override
            public void onBindError(String s) {
                Log.d(TAG, "onBindError");
                AnalyticsTracker.sendEvent(mContext, R.string.abonementScreen, "abonement_card_add", "");
                AnalyticsTracker.sendEvent(mContext, R.string.abonementScreen, "abonement_card_add_fail", getString(R.string.card_bind_error));
                Toast.makeText(mContext, getString(R.string.card_bind_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onBindNetworkError(VolleyError volleyError) {
                AnalyticsTracker.sendEvent(mContext, R.string.abonementScreen, "abonement_card_add", "");
                String message;
                // The message depends on the error class: TimeoutError gives timeout_card_error,
                // NetworkError and its subclasses give internet_card_error, and anything else
                // gives the generic card_bind_error.
                if (volleyError instanceof TimeoutError) {
                    message = getString(R.string.timeout_card_error);
                } else if (volleyError instanceof NetworkError) {
                    message = getString(R.string.internet_card_error);
                } else {
                    message = getString(R.string.card_bind_error);
                }
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

                AnalyticsTracker.sendEvent(mContext, R.string.abonementScreen, "abonement_card_add_fail", message);
            }

            @Override
            public void onUnbindSuccess(Card card) {
                Toast.makeText(mContext, getString(R.string.card_unbind_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUnbindError(String s) {
                Toast.makeText(mContext, getString(R.string.card_unbind_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUnbindNetworkError(VolleyError volleyError) {
                String message;
                // Same class-based mapping as for binding, but the fallback is card_unbind_error
                // and no analytics are sent.
                if (volleyError instanceof TimeoutError) {
                    message = getString(R.string.timeout_card_error);
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                } else if (volleyError instanceof NetworkError) {
                    message = getString(R.string.internet_card_error);
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                } else {
                    message = getString(R.string.card_unbind_error);
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Called back by the user info dialog; it repeats the buy button's dialog steps, but only when
     * both name and phone are now non-empty, and otherwise does nothing.
     */
    @Override
    public void updateOrderButtonStateDialog() {
        String n = UserData.getUserName(mContext);
        String p = UserData.getUserPhone(mContext);
        if(!(TextUtils.isEmpty(n) || TextUtils.isEmpty(p))){
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("PAYMENT_CHOOSE_DIALOG_FRAGMENT_TAG");
            if (prev != null) {
                ft.remove(prev);
            }
            PaymentChooseDialogFragment paymentChooseFragment =
                    PaymentChooseDialogFragment.newInstance(Arrays.copyOf(new int[]{0, 2}, 2));
            paymentChooseFragment.setCallback(SubscriptionFragment.this);
            paymentChooseFragment.setTargetFragment(SubscriptionFragment.this, 0);
            paymentChooseFragment.show(ft, "PAYMENT_CHOOSE_DIALOG_FRAGMENT_TAG");
        }
    }

}
