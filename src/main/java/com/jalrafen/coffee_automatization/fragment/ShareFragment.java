/*
 * Shows the company's share title, description and promo code, lets the user copy the promo code,
 * and opens a chooser of messaging and social apps to share a message. onCreate picks the
 * analytics screen id from the "from_order" argument and configures the Facebook library; onResume
 * then fetches the SimpleFacebook instance that share() and onActivityResult use, so sharing
 * relies on onResume having run. The share data is a JSON string from CompanyData with "text",
 * "urls" and optional "promo_code". share() appends the chosen app's URL and the promo code to the
 * text, then either publishes a Facebook feed or starts the chosen app's send activity, and each
 * step records an analytics event under shareScreen.
 */
package com.jalrafen.coffee_automatization.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.adapter.ShareIntentListAdapter;
import com.jalrafen.coffee_automatization.cache.CompanyData;
import com.jalrafen.coffee_automatization.callback.MaterialFragmentActivityCallback;
import com.jalrafen.coffee_automatization.util.Helper;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareFragment extends Fragment {

    /**
     * Set only when the host activity implements the callback interface and null otherwise, which
     * is why every use below is null-checked.
     */
    private MaterialFragmentActivityCallback callback;
    /**
     * Built once in onCreate and shown after each share; it stays null when there is no callback
     * to supply a root view.
     */
    private Snackbar snackbar;
    private SimpleFacebook mSimpleFacebook;
    /**
     * String resource id passed as the screen argument of every analytics event sent from this
     * fragment.
     */
    private int shareScreen;
    private TextView title;
    private TextView description;
    private TextView promocode;
    private Button share;

    /**
     * Casts getActivity() rather than the parameter; once super.onAttach has returned, both refer
     * to the same host.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getActivity() instanceof MaterialFragmentActivityCallback) {
            callback = (MaterialFragmentActivityCallback) getActivity();
        }
    }

    /**
     * onAttach runs before onCreate, so callback is already known here when the snackbar is built.
     */
    public void onCreate(Bundle b) {
        super.onCreate(b);
        if (callback != null) {
            snackbar = Snackbar.make(callback.getRootView(), getString(R.string.you_shared), Snackbar.LENGTH_LONG);
        }
        // Only the presence of the key matters and its value is ignored; for example, arguments
        // holding "from_order" select advice_share_screen for analytics.
        if (getArguments() != null && getArguments().containsKey("from_order")) {
            shareScreen = R.string.advice_share_screen;
            Log.d("TAGG", "ADVICE");
        } else {
            shareScreen = R.string.share_screen;
            Log.d("TAGG", "NEADVICE");
        }
        Permission[] permissions = new Permission[]{
                Permission.PUBLISH_ACTION};

        // The configuration is set statically on SimpleFacebook and has to be in place before
        // getInstance is called in onResume.
        SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
                .setAppId(getString(R.string.facebook_app_id))
                .setNamespace("sromkuapp")
                .setPermissions(permissions)
                .build();

        SimpleFacebook.setConfiguration(configuration);
    }

    /**
     * The JSON must hold a "urls" array indexed by the code Helper derives from a package name;
     * "text" and "promo_code" are optional, and a missing "text" yields an empty string.
     */
    public void share(final JSONObject jsonObject) {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("image/*");
        // Lists every installed activity that accepts a send intent of image type.
        List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(share, 0);
        List<ResolveInfo> shareIntents = new ArrayList<>();
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            Log.e("network", "" + ri.activityInfo.packageName);

            // Matching is by substring of the package name, so any package containing for example
            // "sms" or "talk" qualifies; apps matching none of these are left out, and if none
            // match the dialog is empty.
            if (ri.activityInfo.packageName.contains("vk") ||
                    ri.activityInfo.packageName.contains("mms") ||
                    ri.activityInfo.packageName.contains("sms") ||
                    ri.activityInfo.packageName.contains("hangouts") ||
                    ri.activityInfo.packageName.contains("facebook") ||
                    ri.activityInfo.packageName.contains("twitter") ||
                    ri.activityInfo.packageName.contains("telegram") ||
                    ri.activityInfo.packageName.contains("whatsapp") ||
                    ri.activityInfo.packageName.contains("messaging") ||
                    ri.activityInfo.packageName.contains("talk"))
                shareIntents.add(ri);
        }
        Collections.reverse(resInfo);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The adapter keeps the order of the filtered list, so the clicked index maps straight
        // back to its ResolveInfo.
        final ShareIntentListAdapter adapter = new ShareIntentListAdapter(getActivity(), R.layout.social_adapter, shareIntents.toArray());
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                ResolveInfo info = (ResolveInfo) adapter.getItem(item);
                String shareMessage = jsonObject.optString("text");
                JSONArray array = jsonObject.optJSONArray("urls");
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                i.setType("image/*");
                i.putExtra(Intent.EXTRA_SUBJECT, ShareFragment.this.getString(R.string.appName));
                // The returned code is used as the index into "urls"; for example, a code of 2
                // appends the "url" of the third array entry.
                int pos = Helper.packageToSNCode(info.activityInfo.packageName);
                String lastUrl = array.optJSONObject(pos).optString("url");
                // For example, text "Try it" and URL "u" give "Try it\nu", followed by a
                // promo-code line when "promo_code" is present.
                shareMessage += "\n" + lastUrl;
                if (jsonObject.has("promo_code")) {
                    shareMessage += "\n" + ShareFragment.this.getString(R.string.share_promocode) + " " + jsonObject.optString("promo_code");
                }
                i.putExtra(Intent.EXTRA_TEXT, shareMessage);
                // The image stream is attached to the intent, but the Facebook branch below does
                // not use the intent at all.
                i.putExtra(Intent.EXTRA_STREAM, Helper.convertImageToURI(getActivity()));

                // Facebook gets a feed published through SimpleFacebook instead of the intent; the
                // analytics event and snackbar wait for onComplete.
                if (info.activityInfo.packageName.contains("facebook")) {
                    OnPublishListener onPublishListener = new OnPublishListener() {
                        @Override
                        public void onComplete(String postId) {
                            super.onComplete(postId);
                            AnalyticsTracker.sendEvent(ShareFragment.this.getActivity(), shareScreen, "share_fb", postId);
                            if (snackbar != null) snackbar.show();
                        }
                    };
                    Feed feed = new Feed.Builder()
                            .setName(ShareFragment.this.getString(R.string.appName))
                            .setDescription(shareMessage)
                            .setLink(lastUrl)
                            .build();
                    mSimpleFacebook.publish(feed, true, onPublishListener);
                } else {
                    // For the other apps the share counts as done as soon as their activity is
                    // started, so the snackbar shows right away.
                    AnalyticsTracker.sendEvent(ShareFragment.this.getActivity(), shareScreen, "share_network_choice", info.activityInfo.packageName);
                    getActivity().startActivity(i);
                    if (snackbar != null) snackbar.show();
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface item) {
                // Cancelling the chooser only records the event and closes the dialog.
                AnalyticsTracker.sendEvent(getActivity(), shareScreen, "share_network_dialog_cancel", "");
                item.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * Forwarding is needed so SimpleFacebook can finish the login or publish flow it started from
     * this fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Facebook activity result
        mSimpleFacebook.onActivityResult(requestCode, resultCode, data);
    }

    public void onResume() {
        super.onResume();
        mSimpleFacebook = SimpleFacebook.getInstance(getActivity());
    }


    /**
     * The views are kept in fields so onViewCreated can fill them and attach listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_share, container, false);

        title = (TextView) rootView.findViewById(R.id.title);
        description = (TextView) rootView.findViewById(R.id.description);
        promocode = (TextView) rootView.findViewById(R.id.promocode);
        share = (Button) rootView.findViewById(R.id.share_button);

        //COLORING
        BaseAppCompatActivity.coloringText(getActivity(), title);
        BaseAppCompatActivity.coloringAdditionalText(getActivity(), description);
        BaseAppCompatActivity.coloringButtonText(getActivity(), share);
        BaseAppCompatActivity.coloringTextToBase(getActivity(), promocode);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Title and description come from cached company data. The promo code is parsed from the
        // share-info JSON, and a parse failure leaves the field unset and is only printed.
        title.setText(CompanyData.getShareTitle(getActivity()));
        description.setText(CompanyData.getShareDescription(getActivity()));
        try {
            promocode.setText(new JSONObject(CompanyData.getShareInfo(getActivity())).optString("promo_code"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Copies whatever promo code text is currently displayed rather than reading the cache
        // again.
        promocode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipMan = (ClipboardManager) getActivity().getSystemService(
                        Context.CLIPBOARD_SERVICE
                );

                clipMan.setPrimaryClip(ClipData.newPlainText("promocode", promocode.getText()));
                if(callback != null)
                Snackbar.make(callback.getRootView(), getString(R.string.promocode_copied), Snackbar.LENGTH_LONG).show();
            }
        });

        // The button only exists once the view has been inflated
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged before the JSON is parsed; any exception from parsing or
                // from share() is only printed, so the dialog simply does not open.
                AnalyticsTracker.sendEvent(getActivity(), shareScreen, "share_dialog_click", "");
                try {
                    share(new JSONObject(CompanyData.getShareInfo(getActivity())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
