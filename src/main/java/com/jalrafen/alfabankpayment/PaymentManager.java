/*
 * Binds and unbinds a bank card against a payment backend through one shared manager, and keeps
 * bound cards in local encrypted preferences. bindCard sends a registration request and opens
 * PaymentActivity with the returned form URL and order id. When the host forwards an OK result to
 * onActivityResult, a status check stores the card and a reverse request then cancels the same
 * order before success is reported. unbindCard sends an unbind request by binding id and removes
 * the stored card when the backend accepts it. getInstance must run first because it creates the
 * queue and dialog and sets the URLs and header, and all outcomes reach the caller through the
 * AlfaBankListener.
 */
package com.jalrafen.alfabankpayment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalrafen.alfabankpayment.activity.PaymentActivity;
import com.jalrafen.alfabankpayment.model.Card;
import com.jalrafen.alfabankpayment.model.Status;
import com.jalrafen.alfabankpayment.model.response.CodeResponse;
import com.jalrafen.alfabankpayment.model.response.RegistrationResponse;
import com.jalrafen.alfabankpayment.network.CheckStatusRequest;
import com.jalrafen.alfabankpayment.network.RegistrationRequest;
import com.jalrafen.alfabankpayment.network.ResetRequest;
import com.jalrafen.alfabankpayment.network.UnbindRequest;
import com.jalrafen.alfabankpayment.util.SecurePreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton kept in a static field; its request URLs and header are static too, so every
 * getInstance call replaces them for all later requests.
 */
public class PaymentManager {

    /**
     * Константы запросов оплаты
     */
    private static String REQUEST_REGISTER = null;
    private static String REQUEST_STATUS = null;
    private static String REQUEST_REVERSE = null;
    private static String REQUEST_UNBIND = null;

    /**
     * Хедер запросов оплаты
     */
    private static String HEADER = null;


    /**
     * Код запроса на регистрацию
     */
    private static final int REQUEST_CODE_BIND = 0;

    /**
     * Теги запросов Volley: Bind и Unbind (бинд или анбинд карты)
     */
    private static final String TAG_BIND = "bind";
    /**
     * Tags let cancelAll drop a pending request of the same kind before a new one starts, and let
     * onDestroy drop all of them; all three bind steps share TAG_BIND.
     */
    private static final String TAG_UNBIND = "unbind";

    /**
     * Ключ шифрования
     */
    private static final String SECRET_KEY = "SECRET_KEY_PLACEHOLDER";

    /**
     * Ключ признак файла привязанных карт
     */
    private static final String PREF_PAYMENT = "pref_payment";

    /**
     * Диалог загрузки
     */
    private ProgressDialog progressDialog;

    /**
     * Менеджер запросов Volley
     */
    private RequestQueue queue;

    /**
     * Менеджер оплаты
     */
    private static PaymentManager manager;

    /**
     * Листенер для работы с бекендом
     */
    private AlfaBankListener listener = new AlfaBankListener() {
        // The default listener ignores every callback, so request handlers can call it before
        // setAlfaBankListener replaces it.
        @Override
        public void onBindSuccess(Card card) {

        }

        @Override
        public void onBindError(String message) {

        }

        @Override
        public void onBindNetworkError(VolleyError error) {

        }

        @Override
        public void onUnbindSuccess(Card card) {

        }

        @Override
        public void onUnbindError(String message) {

        }

        @Override
        public void onUnbindNetworkError(VolleyError error) {

        }
    };

    /**
     * Активити
     */
    private Activity activity;

    /**
     * Получить или создать PaymentManager
     *
     * @param activity - активити
     * @return PaymentManager
     */
    public static PaymentManager getInstance(String registerUrl, String statusUrl, String reverseUrl, String unbindUrl, String header, Activity activity) {
        // The first call creates the Volley queue and dialog from the given activity; the queue is
        // then reused by all later callers.
        if (manager == null) {
            manager = new PaymentManager();
            manager.queue = Volley.newRequestQueue(activity);
            manager.progressDialog = new ProgressDialog(activity);
        } else if (manager.activity != activity) {
            // A different activity gets a new dialog, because a dialog belongs to the window of
            // the activity that created it; the queue is kept.
            manager.progressDialog = new ProgressDialog(activity);
        }
        REQUEST_REGISTER = registerUrl;
        REQUEST_STATUS = statusUrl;
        REQUEST_REVERSE = reverseUrl;
        REQUEST_UNBIND = unbindUrl;
        HEADER = header;
        // The activity is used for strings, dialogs and launching PaymentActivity, and it is
        // compared against on the next getInstance call.
        manager.activity = activity;
        return manager;
    }

    /**
     * Задать листенер для работы с бекендом
     *
     * @param alfaBankListener - листенер
     */
    public void setAlfaBankListener(AlfaBankListener alfaBankListener) {
        listener = alfaBankListener;
    }

    /**
     * Анбинд банковской карты
     *
     * @param card - банковская карта
     */
    public void unbindCard(final Card card) {
        // Cancels any unbind still pending, so only the newest one reports back.
        queue.cancelAll(TAG_UNBIND);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(activity.getString(R.string.bind_card_cancel));
        progressDialog.show();
        UnbindRequest request = new UnbindRequest(REQUEST_UNBIND, HEADER, card.getBindingId(), new Response.Listener<CodeResponse>() {
            @Override
            public void onResponse(CodeResponse response) {
                progressDialog.hide();
                // Error code 0 means the backend unbound the card; only then is the local copy
                // removed before onUnbindSuccess, and any other code reports a fixed failure
                // message.
                if (response.getErrorCode() == 0) {
                    PaymentManager.removeCard(card, PaymentManager.this.activity);
                    listener.onUnbindSuccess(card);
                } else {
                    listener.onUnbindError(activity.getString(R.string.unbind_card_cancel));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                listener.onUnbindNetworkError(error);
            }
        });
        request.setTag(TAG_UNBIND);
        queue.add(request);
    }


    /**
     * The host activity must forward its onActivityResult here to continue a bind. Only results
     * carrying the "alfa" extra, which PaymentActivity always sets, are handled.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (data.hasExtra("alfa")) {
                switch (requestCode) {
                    case REQUEST_CODE_BIND:
                        switch (resultCode) {
                            // -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED; any other result
                            // code is ignored and no callback fires.
                            case -1:
                                checkOrderStatusForBinding(data.getStringExtra("order_id"));
                                break;
                            case 0:
                                listener.onBindError(activity.getString(R.string.bind_card_cancel));
                                break;
                        }
                        break;
                }
            }
        }
    }


    /**
     * Call from the host's onDestroy: it dismisses a showing dialog, printing any exception from
     * dismiss, and cancels pending bind and unbind requests so their handlers do not run.
     */
    public void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (queue != null) {
            queue.cancelAll(TAG_BIND);
            queue.cancelAll(TAG_UNBIND);
        }
    }


    /**
     * Бинд банковской карты.
     * 1. Запрос на регистрацию. Ответ - формаПодключенияКарты, номер заказа(нужен чтобы отменить эту операцию)
     * 2. Запрос на статус. Ответ - прификсированаяКарта, номерПривязки(нужен чтобы его сохранить и проводить с ним операции)
     * 3. Запрос на отмену обратно.
     */
    public void bindCard(final String userName) {
        // Cancels an earlier bind step still in flight, then replaces the dialog with a fresh one
        // for the current activity.
        queue.cancelAll(TAG_BIND);
        progressDialog.dismiss();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(activity.getString(R.string.register_payment));
        progressDialog.show();
        // The order number is the current time in whole seconds, e.g. 1700000000123 ms gives
        // "1700000000", so two binds in the same second send the same number.
        RegistrationRequest request = new RegistrationRequest(REQUEST_REGISTER, HEADER, userName, "https://www.google.ru", Long.toString(System.currentTimeMillis() / 1000), 100, new Response.Listener<RegistrationResponse>() {
            @Override
            public void onResponse(RegistrationResponse response) {
                // A nonzero error code ends the bind here with onBindError; code 0 opens the
                // returned form.
                if (response.getErrorCode() != 0) {
                    progressDialog.hide();
                    listener.onBindError(activity.getString(R.string.register_payment_failure));
                } else {
                    Intent intent = new Intent(PaymentManager.this.activity, PaymentActivity.class);
                    intent.putExtra("form_url", response.getFormUrl());
                    intent.putExtra("order_id", response.getOrderId());
                    // The result comes back to the host's onActivityResult with request code 0
                    // (REQUEST_CODE_BIND), which must be passed to this manager for the status
                    // check to start.
                    PaymentManager.this.activity.startActivityForResult(intent, REQUEST_CODE_BIND);
                    progressDialog.hide();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                listener.onBindNetworkError(error);
            }
        });
        request.setTag(TAG_BIND);
        queue.add(request);
    }


    /**
     * Возврат списка банковских карт
     *
     * @return - список банковских карт
     */
    public static List<Card> getCards(Context context) {
        // Reads every stored value and parses each one as Card JSON, in the order getAll returns
        // them; an empty store gives an empty list.
        Gson gson = new GsonBuilder().create();
        SecurePreferences secureSharedPreferences = new SecurePreferences(context, PREF_PAYMENT, SECRET_KEY, false);
        List<String> list = secureSharedPreferences.getAll();
        List<Card> cards = new ArrayList<>();
        for (String card : list) {
            cards.add(gson.fromJson(card, Card.class));
            Log.e("card card card ", gson.fromJson(card, Card.class).toString());

        }
        return cards;
    }

    /**
     * Добавить карту в базу
     *
     * @param card - банковская карта
     */
    public static void addCard(Card card, Context context) {
        Gson gson = new GsonBuilder().create();
        SecurePreferences secureSharedPreferences = new SecurePreferences(context, PREF_PAYMENT, SECRET_KEY, false);
        // Keyed by PAN, so storing a card with a PAN already present replaces the earlier entry;
        // removeCard uses the same key.
        secureSharedPreferences.put(card.getPan(), gson.toJson(card));
    }

    /**
     * Удалить карту из базы
     *
     * @param card - банковская карта
     */
    public static void removeCard(Card card, Context context) {
        SecurePreferences secureSharedPreferences = new SecurePreferences(context, PREF_PAYMENT, SECRET_KEY, false);
        // Removes by PAN, so the card passed in only needs a matching PAN.
        secureSharedPreferences.removeValue(card.getPan());
    }

    /**
     * Проверяем статус бинда
     *
     * @param orderId - ID заказа
     */
    private void checkOrderStatusForBinding(final String orderId) {
        // Reuses the dialog created in bindCard, which is hidden but not dismissed while
        // PaymentActivity is shown.
        progressDialog.setMessage(activity.getString(R.string.check_payment_status));
        progressDialog.show();
        CheckStatusRequest request = new CheckStatusRequest(REQUEST_STATUS, HEADER, orderId, new Response.Listener<Status>() {
            @Override
            public void onResponse(Status response) {
                // On code 0 the card is built from the status response with an empty first field
                // and stored before the reverse request, so a later reverse failure still leaves
                // it stored while the listener gets onBindError.
                if (response.getErrorCode() != 0) {
                    progressDialog.hide();
                    listener.onBindError(activity.getString(R.string.check_payment_status_failure));
                } else {
                    Card card = new Card(
                            "",
                            response.getPan(),
                            response.getExpiration(),
                            response.getBindingId()
                    );
                    PaymentManager.addCard(card, activity);
                    // The same order id is passed on so the registration order can be reversed.
                    resetOrderForBinding(orderId, card);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                listener.onBindNetworkError(error);
            }
        });
        request.setTag(TAG_BIND);
        queue.add(request);
    }

    /**
     * Если круто, то отменяем здесь
     *
     * @param orderId - ID заказа
     */
    private void resetOrderForBinding(final String orderId, final Card card) {
        progressDialog.setMessage(activity.getString(R.string.reset_payment));
        progressDialog.show();
        // Reverses the registration order by its id; onBindSuccess fires only when this returns
        // code 0.
        ResetRequest request = new ResetRequest(REQUEST_REVERSE, HEADER, orderId, new Response.Listener<CodeResponse>() {
            @Override
            public void onResponse(CodeResponse response) {
                progressDialog.hide();
                if (response.getErrorCode() != 0) {
                    listener.onBindError(activity.getString(R.string.reset_payment_failure));
                } else {
                    listener.onBindSuccess(card);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                listener.onBindNetworkError(error);
            }
        });
        request.setTag(TAG_BIND);
        queue.add(request);
    }

    /**
     * Results of bindCard's chain arrive through the bind callbacks and results of unbindCard
     * through the unbind callbacks. Volley delivers the handlers that call these on the main
     * thread.
     */
    public interface AlfaBankListener {
        void onBindSuccess(Card card);

        void onBindError(String message);

        void onBindNetworkError(VolleyError error);

        void onUnbindSuccess(Card card);

        void onUnbindError(String message);

        void onUnbindNetworkError(VolleyError error);
    }

}
