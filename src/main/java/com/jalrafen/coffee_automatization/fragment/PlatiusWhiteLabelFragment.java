/*
 * Shows a payment QR image and text code from a Platius status request, caching the image URL,
 * code, lifetime and fetch time in ModulesData. When the view is created, a status request is sent
 * with no code. Pull-to-refresh reuses the cached values while they are still within their
 * lifetime and otherwise sends a new request. An unauthorized response shows a snackbar whose
 * action sends an SMS request and opens PinCodeActivity. The PIN it returns is sent back through
 * the same status request. The view fields are assigned in onCreateView and read later by the
 * network callbacks.
 */
package com.jalrafen.coffee_automatization.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.activity.PinCodeActivity;
import com.jalrafen.coffee_automatization.cache.ModulesData;
import com.jalrafen.coffee_automatization.model.module.type15.PlatiusStatus;
import com.jalrafen.coffee_automatization.model.module.type15.RequestStatus;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.network.request.PlatiusSendSMSRequest;
import com.jalrafen.coffee_automatization.network.request.PlatiusStatusRequest;
import com.jalrafen.coffee_automatization.util.Helper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class PlatiusWhiteLabelFragment extends Fragment {
    /**
     * Each key is passed twice to ModulesData reads and writes, so the read in onRefresh must use
     * the same constant as the write in getPlatiusStatus, or the cache is never found.
     */
    public static final String PLATIUS_STATUS_EXPIRE_TIME = "expire_time";
    public static final String PLATIUS_STATUS_TIMESTAMP = "timestamp";
    public static final String PLATIUS_STATUS_QR_CODE = "qr_code";
    public static final String PLATIUS_TEXT_CODE = "text_code";

    /**
     * Matched in onActivityResult to recognise the result from PinCodeActivity; PIN_CODE is the
     * extra name the PIN is read from.
     */
    public static final int PIN_CODE_ACTIVITY_CODE = 898;
    public static final String PIN_CODE = "PIN_CODE";
    private VolleyRequestQueue requestQueue;
    private ImageView qrImageView;
    private TextView codeTextView, yourCodeTextView;
    /**
     * Kept as a field because it is shown with LENGTH_INDEFINITE and would otherwise outlive the
     * view; onDestroyView dismisses it.
     */
    private Snackbar snackbar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(snackbar!=null) {
            snackbar.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue is taken once per fragment instance; every request added to it is tagged with
        // the activity so onDestroy can cancel them together.
        requestQueue = VolleyRequestQueue.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_platius_white_label, container, false);
        yourCodeTextView = (TextView) rootView.findViewById(R.id.your_code);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        progressBar = (ProgressBar) rootView.findViewById(R.id.qr_progress_bar);
        qrImageView = (ImageView) rootView.findViewById(R.id.qr_code_imageview);
        codeTextView = (TextView) rootView.findViewById(R.id.code_text);
        // The code labels stay hidden until a code is available; each response or cache path makes
        // them visible again.
        progressBar.setVisibility(View.GONE);
        codeTextView.setVisibility(View.GONE);
        yourCodeTextView.setVisibility(View.GONE);
        BaseAppCompatActivity.coloringProgressBar(getActivity(),progressBar);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initListeners();
        // A null code asks for the current status without a PIN, which is also what refresh sends.
        getPlatiusStatus(null);
        super.onViewCreated(view, savedInstanceState);
    }

    private void initListeners() {
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                final Context context = getActivity();
                String expiresInString=ModulesData.getModuleInfo(ModulesData.PLATIUS_WHITE_LABEL_MODULE,PLATIUS_STATUS_EXPIRE_TIME,PLATIUS_STATUS_EXPIRE_TIME,context);
                String timestampString=ModulesData.getModuleInfo(ModulesData.PLATIUS_WHITE_LABEL_MODULE,PLATIUS_STATUS_TIMESTAMP,PLATIUS_STATUS_TIMESTAMP,context);
                String codeString=ModulesData.getModuleInfo(ModulesData.PLATIUS_WHITE_LABEL_MODULE,PLATIUS_TEXT_CODE,PLATIUS_TEXT_CODE,context);
                // Reuse the cached code while it has not expired, otherwise request a new one
                if(!TextUtils.isEmpty(expiresInString) && !TextUtils.isEmpty(timestampString)) {
                    // Both values were written with Long.toString in getPlatiusStatus, so they
                    // parse back to the stored lifetime and millisecond fetch time.
                    long expiresIn = Long.parseLong(expiresInString);
                    long timestamp = Long.parseLong(timestampString);
                    // The lifetime is in seconds and the timestamp in milliseconds, hence the
                    // factor 1000. For example, with timestamp 1,000,000 and expiresIn 300, the
                    // cache is reused until the clock reaches 1,300,000 ms.
                    if ((System.currentTimeMillis() - timestamp) < expiresIn * 1000) {
                        Picasso.with(context).load(ModulesData.getModuleInfo(ModulesData.PLATIUS_WHITE_LABEL_MODULE, PLATIUS_STATUS_QR_CODE, PLATIUS_STATUS_QR_CODE, context)).into(qrImageView);
                        codeTextView.setText(codeString);
                        // No request is made on this path, so the refresh spinner must be stopped
                        // here or it keeps spinning.
                        swipeRefreshLayout.setRefreshing(false);
                        codeTextView.setVisibility(View.VISIBLE);
                        yourCodeTextView.setVisibility(View.VISIBLE);
                    } else {
                        // The code has expired; the network callbacks stop the spinner once the
                        // new status arrives.
                        getPlatiusStatus(null);
                    }
                } else {
                    // Nothing has been cached yet, for example on a fresh install or before the
                    // first authorized response.
                    getPlatiusStatus(null);
                }
            }
        });
    }

    /**
     * The code is null for plain status checks and holds the PIN after the SMS flow. An authorized
     * response refreshes the cache and the views; otherwise the user is offered authorization.
     */
    private void getPlatiusStatus(String code) {
        final Context context = getActivity();
        PlatiusStatusRequest platiusStatusRequest = new PlatiusStatusRequest(code, context,
                new Response.Listener<PlatiusStatus>() {
                    @Override
                    public void onResponse(PlatiusStatus response) {
                        qrImageView.setVisibility(View.VISIBLE);
                        final Context mContext = getActivity();
                        // Cache writes need an attached activity, so an authorized response that
                        // arrives after detachment is not stored.
                        if (response.isAuthorized() && mContext != null) {
                            ModulesData.setModuleInfo(ModulesData.PLATIUS_WHITE_LABEL_MODULE, PLATIUS_STATUS_EXPIRE_TIME, PLATIUS_STATUS_EXPIRE_TIME, Long.toString(response.getBarCodeInfo().getExpiresIn()), mContext);
                            Log.e("setValue","PLATIUS_STATUS_EXPIRE_TIME: "+Long.toString(response.getBarCodeInfo().getExpiresIn()));
                            // The fetch time is taken when the response arrives and starts the
                            // lifetime window checked in onRefresh. The logged value comes from a
                            // second clock read and can differ slightly.
                            ModulesData.setModuleInfo(ModulesData.PLATIUS_WHITE_LABEL_MODULE, PLATIUS_STATUS_TIMESTAMP, PLATIUS_STATUS_TIMESTAMP, Long.toString(System.currentTimeMillis()), mContext);
                            Log.e("setValue","PLATIUS_STATUS_TIMESTAMP: "+Long.toString(System.currentTimeMillis()));
                            ModulesData.setModuleInfo(ModulesData.PLATIUS_WHITE_LABEL_MODULE, PLATIUS_STATUS_QR_CODE, PLATIUS_STATUS_QR_CODE, response.getBarCodeInfo().getImageUrl(), mContext);
                            ModulesData.setModuleInfo(ModulesData.PLATIUS_WHITE_LABEL_MODULE, PLATIUS_TEXT_CODE, PLATIUS_TEXT_CODE, response.getPaymentCode(), mContext);
                            // The spinner is stopped in both callbacks, so it ends whether or not
                            // the image loads.
                            Picasso.with(mContext).load(response.getBarCodeInfo().getImageUrl()).into(qrImageView, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    swipeRefreshLayout.setRefreshing(false);
                                }

                                @Override
                                public void onError() {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                            // The text code is set at once and does not wait for the image load to
                            // finish.
                            codeTextView.setText(response.getPaymentCode());
                            codeTextView.setVisibility(View.VISIBLE);
                            yourCodeTextView.setVisibility(View.VISIBLE);
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                            // The indefinite snackbar stays until its action is used or
                            // onDestroyView dismisses it.
                            snackbar = Snackbar.make(qrImageView, getString(R.string.youAreNotAutorized),Snackbar.LENGTH_INDEFINITE);
                            snackbar.setActionTextColor(mContext.getResources().getColor(R.color.white));
                            snackbar.setAction(getString(R.string.authorize), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // This starts the authorization flow: an SMS request, then
                                    // PinCodeActivity, then onActivityResult.
                                    sendSMSRequest();
                                }
                            });
                            snackbar.show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        swipeRefreshLayout.setRefreshing(false);
                        // On a network error the image view is shown again with whatever it
                        // already holds. Nothing is cached.
                        qrImageView.setVisibility(View.VISIBLE);
                        Helper.logError(error.toString());
                        Toast.makeText(getActivity(), getString(R.string.internetFailed), Toast.LENGTH_LONG).show();
                    }
                });
        // Tagging with the activity object matches the cancelAll call in onDestroy.
        platiusStatusRequest.setTag(getActivity());

        requestQueue.add(platiusStatusRequest);
    }

    @Override
    public void onDestroy() {
        // Cancels every queued request tagged with this activity, so Volley does not deliver
        // responses to callbacks that touch views of a destroyed fragment.
        requestQueue.cancelAll(getActivity());
        super.onDestroy();
    }

    private void sendSMSRequest() {
        final Context context = getActivity();
        // The refresh spinner doubles as the progress indicator while the SMS is being requested.
        swipeRefreshLayout.setRefreshing(true);
        PlatiusSendSMSRequest platiusSendSMSRequest = new PlatiusSendSMSRequest(context,
                new Response.Listener<RequestStatus>() {
                    @Override
                    public void onResponse(RequestStatus response) {
                        swipeRefreshLayout.setRefreshing(false);
                        Context mContext = getActivity();
                        Intent intent = new Intent(mContext,PinCodeActivity.class);
                        // Started from the fragment rather than the activity, so the result is
                        // delivered to this fragment's onActivityResult.
                        startActivityForResult(intent,PIN_CODE_ACTIVITY_CODE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the user stays on the unauthorized screen and can try the
                        // flow again.
                        swipeRefreshLayout.setRefreshing(false);
                        Helper.logError(error.toString());
                        Toast.makeText(getActivity(), getString(R.string.internetFailed), Toast.LENGTH_LONG).show();
                    }
                });
        platiusSendSMSRequest.setTag(getActivity());

        requestQueue.add(platiusSendSMSRequest);
    }

    /**
     * Asks for the SMS code in a dialog and sends the text entered in sms_code as the code for a
     * new status request. An empty field is sent as an empty string.
     */
    private void checkSMSDialog(Context mContext) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        // The view is inflated from the activity's inflater with no parent, so the dialog sizes it
        // itself.
        final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_checksms, null);
        alertDialog.setView(dialogView);
        alertDialog.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the request is sent, so the result appears on the
                // fragment's own views.
                dialog.dismiss();
                String code = ((EditText)dialogView.findViewById(R.id.sms_code)).getText().toString();
                getPlatiusStatus(code);
            }
        });
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == PIN_CODE_ACTIVITY_CODE) {
            switch(resultCode) {
                case Activity.RESULT_OK:
                    // On RESULT_OK the PIN from the result intent goes into a new status request;
                    // if authorized, that response caches a fresh QR code.
                    String mPinCode = data.getStringExtra(PIN_CODE);
                    getPlatiusStatus(mPinCode);
                    break;
                // Cancelled or other results are ignored, leaving the screen as it was.
                default:
                    break;
            }
        }
    }
}
