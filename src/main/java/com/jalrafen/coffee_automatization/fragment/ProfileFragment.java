/*
 * Shows and edits the user's profile: name, phone, email and photo read from UserData, the link
 * state of three social network icons, and a pager of saved payment cards. onCreate sets up the
 * Facebook SDK, its trackers and a request queue. onCreateView binds the views, and onViewCreated
 * fills them and creates the PaymentManager, whose listener rebuilds the card pager after a
 * successful bind or unbind. Tapping the fb icon starts a Facebook login, and when the profile
 * tracker sees a new profile it stores the name and picture and redraws. onActivityResult and
 * onDestroy dereference the manager, so they depend on onViewCreated having run first.
 */
package com.jalrafen.coffee_automatization.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.jalrafen.alfabankpayment.PaymentManager;
import com.jalrafen.alfabankpayment.model.Card;
import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.adapter.PaymentCardsPagerAdapter;
import com.jalrafen.coffee_automatization.cache.PaymentTypesData;
import com.jalrafen.coffee_automatization.cache.SocialNetworksData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;

public class ProfileFragment extends Fragment implements View.OnClickListener {

    /**
     * The profile picture plus the three network icons, whose alpha shows whether each network is
     * linked.
     */
    private ImageView photo, vk, fb, insta;

    private ProgressBar progressBar;
    private AccessTokenTracker accessTokenTracker;
    private ProfileTracker profileTracker;
    private VolleyRequestQueue queue;
    private AnalyticsTracker tracker;
    private TextView bonus;

    /**
     * Assigned only in setUpPayment, reached from onViewCreated; onActivityResult and onDestroy
     * use it without a null check.
     */
    private PaymentManager manager;
    private ProgressDialog progressDialog;
    /**
     * Created when the field is initialised, so it exists before setUpFb registers it and before
     * onActivityResult forwards results to it.
     */
    private CallbackManager callbackManager = CallbackManager.Factory.create();

    private TextView name, email, phone, pan, cardType, cardholderName;

    /**
     * Card pager; setUpCards gives it a brand-new adapter on every call instead of updating the
     * old one.
     */
    private ViewPager mPager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the trackers are constructed, because the Facebook trackers need an
        // initialised SDK.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        // The token tracker reacts to nothing; the fragment keeps it only so onDestroy can stop
        // it.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {

            }
        };
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                // A null profile means the user is logged out, and in that case nothing is stored
                // or redrawn.
                if (currentProfile == null) return;
                SocialNetworksData.auth(SocialNetworksData.Network.FB, currentProfile.getFirstName(), currentProfile.getLastName(), currentProfile.getProfilePictureUri(500, 500).toString(), getActivity());
                SocialNetworksData.setDefaulthNetwork(SocialNetworksData.Network.FB, getActivity());
                UserData.setUserPic(getActivity(), currentProfile.getProfilePictureUri(500, 500).toString());
                // An existing name is kept, and Facebook fills it only when the stored name is
                // empty. For example, "" with first name Ann and last name Lee becomes "Ann Lee".
                if (TextUtils.isEmpty(UserData.getUserName(getActivity())))
                    UserData.setUserName(getActivity(), currentProfile.getFirstName() + " " + currentProfile.getLastName());
                loadUserInfo();
                setNetworkIcons();
                addSocialNetwork("fb", currentProfile.getId());
            }
        };

        queue = VolleyRequestQueue.getInstance(getActivity());
        progressDialog = new ProgressDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        photo = rootView.findViewById(R.id.photo);
        name = rootView.findViewById(R.id.name);
        email = rootView.findViewById(R.id.email);
        phone = rootView.findViewById(R.id.phone);
        bonus = rootView.findViewById(R.id.bonus);
        progressBar = rootView.findViewById(R.id.progress_bar);
        vk = rootView.findViewById(R.id.vk);
        fb = rootView.findViewById(R.id.fb);
        insta = rootView.findViewById(R.id.insta);
        mPager = rootView.findViewById(R.id.pager);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The load is skipped for an empty path because Picasso rejects an empty string. The call
        // assumes getUserPic never returns null.
        if (!UserData.getUserPic(getActivity()).isEmpty())
            Picasso.with(photo.getContext()).load(UserData.getUserPic(getActivity())).into(photo);
        // All three text fields share this fragment's onClick, so tapping any of them opens the
        // same edit dialog.
        name.setOnClickListener(this);
        email.setOnClickListener(this);
        phone.setOnClickListener(this);
        // setUpPayment runs before setUpCards, so the manager exists before the add-card button
        // that calls manager.bindCard is shown.
        setUpFb();
        setNetworkIcons();
        loadUserInfo();
        setUpPayment();
        setUpCards();

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * All three login callbacks are empty; a login is picked up only by profileTracker when the
     * current profile changes.
     */
    private void setUpFb() {

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                    }
                });

    }

    /**
     * Runs from onViewCreated and again from the profile tracker, so the icon alphas and click
     * listeners are reset on each call.
     */
    private void setNetworkIcons() {
        if (!SocialNetworksData.isAuth(SocialNetworksData.Network.VK, getActivity())) {
            // ImageView.setAlpha(int) takes 0 to 255, so 127 draws an unlinked network icon at
            // about half opacity. Linked network icons are drawn at full opacity.
            vk.setAlpha(127);
        } else vk.setAlpha(255);
        // The Facebook and Instagram icons follow the same half- or full-opacity rule as the VK
        // icon.
        if (!SocialNetworksData.isAuth(SocialNetworksData.Network.FB, getActivity())) {
            fb.setAlpha(127);
        } else fb.setAlpha(255);
        if (!SocialNetworksData.isAuth(SocialNetworksData.Network.INSTA, getActivity())) {
            insta.setAlpha(127);
        } else insta.setAlpha(255);

        vk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests only the public_profile permission. The login result returns through
                // onActivityResult to callbackManager.
                LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile"));
            }
        });
    }

    /**
     * Always re-reads UserData rather than caching values, so after the dialog's OK or a Facebook
     * login the views show whatever was last stored.
     */
    private void loadUserInfo() {
        name.setText(UserData.getUserName(getActivity()));
        phone.setText(UserData.getUserPhone(getActivity()));
        email.setText(UserData.getUserMail(getActivity()));
        if (!UserData.getUserPic(getActivity()).isEmpty())
            Picasso.with(photo.getContext()).load(UserData.getUserPic(getActivity())).into(photo);
    }

    /**
     * Builds a fresh dialog with three prefilled fields each time. Values are saved only through
     * the OK button; cancelling just logs an analytics event.
     */
    @Override
    public void onClick(View v) {

        AnalyticsTracker.sendEvent(getActivity(), R.string.orderScreen, "profile_click", "");

        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(getActivity()).create();


        AnalyticsTracker.sendScreen(getActivity(), R.string.userInfoScreen);

        // The root of empty_layout is cast to LinearLayout below, so that layout must have a
        // LinearLayout root or the cast throws ClassCastException.
        View viewProfile = getActivity().getLayoutInflater().inflate(R.layout.empty_layout, null);
        View viewName = getActivity().getLayoutInflater().inflate(R.layout.profile_item_name, null);
        View viewPhone = getActivity().getLayoutInflater().inflate(R.layout.profile_item_phone, null);
        View viewMail = getActivity().getLayoutInflater().inflate(R.layout.profile_item_email, null);
        ((LinearLayout) viewProfile).addView(viewName);
        ((LinearLayout) viewProfile).addView(viewPhone);
        ((LinearLayout) viewProfile).addView(viewMail);
        // All three item layouts use the same editText id, so each lookup is scoped to its own
        // item view rather than to viewProfile.
        final EditText nameEditText = (EditText) viewName.findViewById(R.id.editText);
        final EditText phoneEditText = (EditText) viewPhone.findViewById(R.id.editText);
        final EditText mailEditText = (EditText) viewMail.findViewById(R.id.editText);
        phoneEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        final String userName = UserData.getUserName(getActivity());
        nameEditText.setText(userName);
        // Places the cursor at the end of the prefilled text; the length call assumes getUserName
        // never returns null.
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

            }
        });
        final String userPhone = UserData.getUserPhone(getActivity());
        phoneEditText.setText(userPhone);
        phoneEditText.setSelection(userPhone.length());
        phoneEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public synchronized void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

            }
        });
        final String userMail = UserData.getUserMail(getActivity());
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

            }
        });
        dialog.setView(viewProfile);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                AnalyticsTracker.sendEvent(getActivity(), R.string.userInfoScreen, "popup_closed", "");
            }
        });
        // Writes all three fields back exactly as typed, including empty strings and the phone's
        // formatting characters, then refreshes the profile views.
        dialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE, getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String userPhone = phoneEditText.getText().toString();
                String userName = nameEditText.getText().toString();
                String userMail = mailEditText.getText().toString();
                UserData.setUserName(getActivity(), userName);
                UserData.setUserPhone(getActivity(), userPhone);
                UserData.setUserMail(getActivity(), userMail);
                dialogInterface.dismiss();
                loadUserInfo();
            }
        });
        // getButton returns null until the dialog has been shown, so the button colouring has to
        // come after show().
        dialog.show();
        BaseAppCompatActivity.coloringButtonText(getContext(), dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        // Focus goes to the first field that was empty when the dialog opened, checked in the
        // order name, phone, email, and to the name field when all three are filled. For example,
        // name "Ann" with phone "" focuses the phone field.
        if (TextUtils.isEmpty(userName)) {
            nameEditText.requestFocus();
        } else if (TextUtils.isEmpty(userPhone)) {
            phoneEditText.requestFocus();
        } else if (TextUtils.isEmpty(userMail)) {
            mailEditText.requestFocus();
        } else nameEditText.requestFocus();


    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Public hook that only re-reads the stored profile into the views.
     */
    public void onDismiss() {
        loadUserInfo();
    }

    private void loadUserVK() {
    }

    private void addSocialNetwork(String socialNetwork, String socialId) {
    }

    /**
     * The "#0.00" pattern gives at least one integer digit and exactly two decimals, so 5 shows as
     * "5.00" and 0.456 as "0.46". The bonus view becomes visible only once a balance is set.
     */
    private void setUpBonusBalance(double balance) {

        NumberFormat formatter = new DecimalFormat("#0.00");
        bonus.setText(formatter.format(balance));
        bonus.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("profile fragment", "on activity result");
        // Results go to the payment manager first and to Facebook's callbackManager last, so both
        // card binding and Facebook login receive every result.
        manager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void setUpPayment() {

        // The listener is attached right after the instance is obtained, so bind and unbind
        // outcomes reach this fragment's handlers.
        manager = PaymentManager.getInstance(Constants.REQUEST_REGISTER, Constants.REQUEST_STATUS, Constants.REQUEST_REVERSE, Constants.REQUEST_UNBIND, "User-agent", getActivity());

        manager.setAlfaBankListener(new PaymentManager.AlfaBankListener() {

            @Override
            public void onBindSuccess(Card card) {
                // Rebuilding the pager makes the newly bound card appear.
                setUpCards();
                AnalyticsTracker.sendEvent(getActivity(), R.string.cardsScreen, "add_card_success", "" + card.getCardType());
                Toast.makeText(getActivity().getApplicationContext(), getString(R.string.card_bind_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onBindError(String error) {
                AnalyticsTracker.sendEvent(getActivity(), R.string.cardsScreen, "add_card_failed", "" + error);
                Toast.makeText(getActivity(), getString(R.string.card_bind_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onBindNetworkError(VolleyError error) {
                AnalyticsTracker.sendEvent(getActivity(), R.string.cardsScreen, "add_card_failed", "" + error.toString());
                // TimeoutError and NetworkError are separate VolleyError subclasses, so each gets
                // its own message and every other error falls back to the generic bind error.
                if (error instanceof TimeoutError) {
                    Toast.makeText(getActivity(), getString(R.string.timeout_card_error), Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getActivity(), getString(R.string.internet_card_error), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.card_bind_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onUnbindSuccess(Card card) {
                setUpCards();
                AnalyticsTracker.sendEvent(getActivity(), R.string.cardsScreen, "remove_card_success", "" + card.getCardType());
                // After any successful unbind the stored payment type is set to -1, whichever card
                // was removed.
                PaymentTypesData.setPayment(getActivity(), -1);
                Toast.makeText(getActivity(), getString(R.string.card_unbind_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUnbindError(String error) {
                AnalyticsTracker.sendEvent(getActivity(), R.string.cardsScreen, "remove_card_failed", "" + error);
                Toast.makeText(getActivity(), getString(R.string.card_unbind_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUnbindNetworkError(VolleyError error) {
                AnalyticsTracker.sendEvent(getActivity(), R.string.cardsScreen, "remove_card_failed", "" + error.toString());
                // Uses the same error split as the bind handler, with the unbind message as the
                // fallback.
                if (error instanceof TimeoutError) {
                    Toast.makeText(getActivity(), getString(R.string.timeout_card_error), Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getActivity(), getString(R.string.internet_card_error), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.card_unbind_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The trackers and the payment manager are released before super.onDestroy; the manager
        // call fails if onViewCreated never ran.
        accessTokenTracker.stopTracking();
        profileTracker.stopTracking();
        manager.onDestroy();
        super.onDestroy();
    }

    /**
     * The first listener is the adapter's add-card action, which binds a new card for the stored
     * client ID; taps on existing cards do nothing.
     */
    private void setUpCards() {
        PaymentCardsPagerAdapter adapter = new PaymentCardsPagerAdapter(getActivity(), getActivity().getLayoutInflater(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.bindCard(UserData.getClientID(getActivity()));
            }
        }, new PaymentCardsPagerAdapter.onCardClickListener() {
            @Override
            public void onCardClick(Card card) {
            }
        });
        adapter.notifyDataSetChanged();
        // ViewPager takes the page margin in pixels, so the gap between cards is 20 px regardless
        // of screen density.
        mPager.setPageMargin(20);
        mPager.setAdapter(adapter);
    }

}
