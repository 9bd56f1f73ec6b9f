/*
 * Shows the user's payment cards from CardsAdapter and starts PayPal future-payment authorization
 * from the last row, after a profile dialog makes sure a name and phone are stored. Tapping any
 * other row opens a removal confirmation dialog whose buttons send analytics events. The
 * authorization code that comes back in onActivityResult is sent with PayPalBindRequest. This
 * activity is the PayPalCallback for that request, so errorResponse and successResponse toast its
 * outcome. mContext, queue and config are set in onCreate and are shared by every listener, so
 * they must exist before any row is tapped.
 */
package com.jalrafen.coffee_automatization.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.paypal.android.sdk.payments.PayPalAuthorization;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalFuturePaymentActivity;
import com.jalrafen.alfabankpayment.PaymentManager;
import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.adapter.CardsAdapter;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.callback.PayPalCallback;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.network.paypal.PayPalBindRequest;
import com.jalrafen.coffee_automatization.network.request.ClientRequest;
import com.jalrafen.coffee_automatization.util.Helper;

import org.json.JSONObject;

public class PayPalActivity extends BaseAppCompatActivity implements PayPalCallback {
    /**
     * Environment name handed to PayPalConfiguration; onCreate reads it once when building config.
     */
    private static final String CONFIG_ENVIRONMENT = "mock";

    /**
     * Built in onCreate and put into the intent that opens PayPalFuturePaymentActivity, so it must
     * exist before the last row is tapped.
     */
    private PayPalConfiguration config;
    /**
     * Tags the PayPal request in startActivityForResult; onActivityResult handles only results
     * carrying this code and ignores all others.
     */
    private static final int REQUEST_CODE_FUTURE_PAYMENT = 2;
    private Context mContext;
    private VolleyRequestQueue queue;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the exit animation replaces the default transition of
        // the finishing activity.
        overridePendingTransition(R.anim.stay, R.anim.right);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves like back, with the same finish and animation; returning
                // true marks the item as handled.
                super.onBackPressed();
                overridePendingTransition(R.anim.stay, R.anim.right);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Shared Volley queue that both ClientRequest and PayPalBindRequest are added to.
        queue = VolleyRequestQueue.getInstance(mContext);
        // The client id is read from UserData once here, so a later change is not seen until the
        // activity is created again.
        config = new PayPalConfiguration()
                .environment(CONFIG_ENVIRONMENT)
                .clientId(UserData.getClientID(mContext))
                .merchantName(getString(R.string.appName))
                .merchantPrivacyPolicyUri(
                        Uri.parse("https://www.example.com/privacy"))
                .merchantUserAgreementUri(
                        Uri.parse("https://www.example.com/legal"));

        // Shows the up arrow; its click arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_cards);
        // Must follow setContentView, because listViewSetup looks up R.id.listView in that layout.
        listViewSetup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mContext = this;
    }

    private void listViewSetup() {
        CardsAdapter cardsAdapter = new CardsAdapter(this);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(cardsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // The last row starts binding; every earlier row is an existing card. For example,
                // with 3 rows, position 2 opens the PayPal flow and positions 0 and 1 open the
                // removal dialog.
                if (i == adapterView.getCount() - 1) {
                    String userName = UserData.getUserName(mContext);
                    String userPhone = UserData.getUserPhone(mContext);
                    // A field counts as missing when it equals the R.string.empty text. Each
                    // missing case shows its own toast, but all of them open the same profile
                    // dialog, and PayPal starts only when both fields are filled.
                    if (userName.equals(getString(R.string.empty)) && userPhone.equals(getString(R.string.empty))) {
                        Helper.toast(PayPalActivity.this, getString(R.string.needNameAndPhone));
                        namePhoneDialog();
                    } else if (userName.equals(getString(R.string.empty))) {
                        Helper.toast(PayPalActivity.this, getString(R.string.needName));
                        namePhoneDialog();
                    } else if (userPhone.equals(getString(R.string.empty))) {
                        Helper.toast(PayPalActivity.this, getString(R.string.needPhone));
                        namePhoneDialog();
                    } else {
                        Intent intent = new Intent(PayPalActivity.this, PayPalFuturePaymentActivity.class);

                        // The SDK reads its configuration from this extra key.
                        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", config);

                        startActivityForResult(intent, REQUEST_CODE_FUTURE_PAYMENT);
                    }
                } else {
                    AlertDialog adb = new AlertDialog.Builder(mContext).create();
                    adb.setCancelable(true);
                    // The message ends with the tapped row's itemText followed by a question mark.
                    adb.setMessage(getString(R.string.areYouSureCancelCard) + "\n" + ((TextView) view.findViewById(R.id.itemText)).getText() + " ?");
                    adb.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.noOrderButton), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The event label is the card type at index i from
                            // PaymentManager.getCards plus the index, so row i must match card i
                            // in that list.
                            AnalyticsTracker.sendEvent(mContext, R.string.cardsScreen, "remove_popup_canceled", PaymentManager.getCards(mContext).get(i).getCardType() + ", " + i);
                        }
                    });
                    adb.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.yesOrderButton), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AnalyticsTracker.sendEvent(mContext, R.string.cardsScreen, "remove_popup_ok", PaymentManager.getCards(mContext).get(i).getCardType() + ", " + i);
                            // The positive button sends its event and dismisses the dialog itself
                            // only when the card list is empty.
                            if (PaymentManager.getCards(mContext).size() == 0)
                                dialog.dismiss();
                        }
                    });
                    adb.show();
                    // The button colors are applied after show, because AlertDialog.getButton
                    // returns the buttons only once the dialog is shown.
                    AnalyticsTracker.sendEvent(mContext, R.string.cardsScreen, "remove_popup_show", PaymentManager.getCards(mContext).get(i).getCardType() + ", " + i);
                    coloringButtonText(mContext, adb.getButton(Dialog.BUTTON_POSITIVE));
                    coloringButtonText(mContext, adb.getButton(Dialog.BUTTON_NEGATIVE));
                }
            }
        });
    }

    /**
     * Builds a three-row profile form (name, phone, email) prefilled from UserData. OK saves all
     * three and sends ClientRequest when name and phone are both filled; cancelling saves nothing.
     */
    private void namePhoneDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        AlertDialog adb = dialog.create();
        AnalyticsTracker.sendScreen(mContext, R.string.userInfoScreen);
        View viewProfile = getLayoutInflater().inflate(R.layout.empty_layout, null);
        View viewName = getLayoutInflater().inflate(R.layout.profile_item_name, null);
        View viewPhone = getLayoutInflater().inflate(R.layout.profile_item_phone, null);
        View viewMail = getLayoutInflater().inflate(R.layout.profile_item_email, null);
        // empty_layout's root is cast to LinearLayout, and the rows are stacked in the order name,
        // phone, mail.
        LinearLayout profileLayout = (LinearLayout) viewProfile;
        profileLayout.addView(viewName);
        profileLayout.addView(viewPhone);
        profileLayout.addView(viewMail);
        ImageView phoneImage = (ImageView) viewPhone.findViewById(R.id.imageViewStart);
        phoneImage.setImageResource(R.drawable.ic_phone_black_24dp);
        ImageView nameImage = (ImageView) viewName.findViewById(R.id.imageViewStart);
        nameImage.setImageResource(R.drawable.ic_person_black_24dp);
        ImageView mailImage = (ImageView) viewMail.findViewById(R.id.imageViewStart);
        mailImage.setImageResource(R.drawable.mail_profile);
        // Every row layout reuses the ids editText and imageViewStart, so each lookup is scoped to
        // its own row view, not the activity.
        final EditText nameEdit = (EditText) viewName.findViewById(R.id.editText);
        final EditText phoneEdit = (EditText) viewPhone.findViewById(R.id.editText);
        final EditText mailEdit = (EditText) viewMail.findViewById(R.id.editText);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit sends an event carrying the field's full current text.
                AnalyticsTracker.sendEvent(mContext, R.string.userInfoScreen, "name_typing", "" + s.toString());
            }
        });
        phoneEdit.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
            @Override
            public synchronized void afterTextChanged(Editable s) {
                // Calls super first, so the number is formatted before the typing event is sent.
                super.afterTextChanged(s);
                AnalyticsTracker.sendEvent(mContext, R.string.userInfoScreen, "phone_typing", "" + s.toString());
            }
        });
        mailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                AnalyticsTracker.sendEvent(mContext, R.string.userInfoScreen, "mail_typing", "" + s.toString());
            }
        });
        // The listeners are attached before this prefill, so setText here also fires the typing
        // events. setSelection puts the cursor after the loaded text.
        String userPhone = UserData.getUserPhone(mContext);
        phoneEdit.setText(userPhone);
        phoneEdit.setSelection(userPhone.length());
        String userName = UserData.getUserName(mContext);
        nameEdit.setText(userName);
        nameEdit.setSelection(userName.length());
        String userMail = UserData.getUserMail(mContext);
        mailEdit.setText(userMail);
        mailEdit.setSelection(userMail.length());
        adb.setView(viewProfile);
        adb.setCancelable(true);
        // Back or an outside touch cancels the dialog, because it is cancelable; only the
        // popup_closed event is sent.
        adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                UserData.getUserPhone(mContext);
                UserData.getUserName(mContext);
                AnalyticsTracker.sendEvent(mContext, R.string.userInfoScreen, "popup_closed", "");
            }
        });
        adb.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The texts are still readable after dismiss because the views keep their content.
                String userPhone = phoneEdit.getText().toString();
                String userName = nameEdit.getText().toString();
                String mail = mailEdit.getText().toString();
                // All three values are saved even when they are empty.
                UserData.setUserName(mContext, userName);
                UserData.setUserPhone(mContext, userPhone);
                UserData.setUserMail(mContext, mail);
                // Email is optional; the client request is queued only when both phone and name
                // differ from the R.string.empty text.
                if (!userPhone.equals(getString(R.string.empty)) && !userName.equals(getString(R.string.empty)))
                    queue.add(new ClientRequest(mContext));
                AnalyticsTracker.sendEvent(mContext, R.string.userInfoScreen, "ok_pressed", "");
            }
        });

        adb.show();
        coloringButtonText(mContext, adb.getButton(Dialog.BUTTON_POSITIVE));
        // Focus goes to the first field that was blank when the dialog opened: name first, then
        // phone, otherwise mail.
        if (userName.equals(""))
            nameEdit.requestFocus();
        else if (userPhone.equals(""))
            phoneEdit.requestFocus();
        else
            mailEdit.requestFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FUTURE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // The authorization is read under the SDK's extra key; a null value leads to no
                // request and no toast.
                PayPalAuthorization auth = data.getParcelableExtra("com.paypal.android.sdk.authorization");
                if (auth != null) {
                    try {
                        String authorization_code = auth.getAuthorizationCode();
                        // Passing this as the callback routes the bind result to errorResponse or
                        // successResponse.
                        queue.add(new PayPalBindRequest(mContext,this,authorization_code));
                        Toast.makeText(getApplicationContext(), "Future Payment code received from PayPal", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Helper.toast(mContext,"FuturePaymentExample"+"an extremely unlikely failure occurred: "+ e.toString());
                    }
                }
            }
            else if (resultCode == Activity.RESULT_CANCELED) {
                Helper.toast(mContext,"FuturePaymentExample"+"The user canceled.");
            }
            // the PayPal activity reports invalid extras with result code 2
            else if (resultCode == 2) {
                Helper.toast(mContext,"FuturePaymentExample"+"Probably the attempt to previously start the PayPalService had an invalid PayPalConfiguration. Please see the docs.");
            }
        }

    }

    @Override
    public void errorResponse(boolean bind, VolleyError volleyError) {
        // Toasts the Volley error message.
        Helper.toast(mContext,volleyError.getMessage());
    }

    @Override
    public void successResponse(boolean bind, JSONObject response) {
        // Toasts the raw JSON response text.
        Helper.toast(mContext,response.toString());
    }
}
