package com.jalrafen.coffee_automatization.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.adapter.ShareIntentListAdapter;
import com.jalrafen.coffee_automatization.cache.CompanyData;
import com.jalrafen.coffee_automatization.util.Helper;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareDialogFragment extends DialogFragment {

    public static final String TAG = "share-dialog-fragment-tag";

    /**
     * Assigned only in onResume from the current activity, so onActivityResult and the Facebook
     * branch of share rely on onResume having run first.
     */
    private SimpleFacebook mSimpleFacebook;
    /**
     * String resource id used as the screen name for every analytics event sent by this dialog and
     * by the network list it opens.
     */
    private int shareScreen;


    public static ShareDialogFragment newInstance() {
        return new ShareDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the presence of the "from_order" key matters, not its value; newInstance sets no
        // arguments, so that path always falls through to share_screen.
        if (getArguments() != null && getArguments().containsKey("from_order")) {
            shareScreen = R.string.advice_share_screen;
            Log.d("TAGG", "ADVICE");
        } else {
            shareScreen = R.string.share_screen;
            Log.d("TAGG", "NEADVICE");
        }

        // Set permissions
        Permission[] permissions = new Permission[]{
                Permission.PUBLISH_ACTION
        };

        // Create configuration
        SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
                .setAppId(getString(R.string.facebook_app_id))
                .setNamespace("sromkuapp")
                .setPermissions(permissions)
                .build();

        // The global configuration carries the app id and the publish permission, and it is set
        // here so it is in place before onResume calls getInstance.
        SimpleFacebook.setConfiguration(configuration);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to SimpleFacebook so its login or publish flow can finish after it
        // leaves the app.
        mSimpleFacebook.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        mSimpleFacebook = SimpleFacebook.getInstance(getActivity());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        AnalyticsTracker.sendEvent(getActivity(), shareScreen, "share_dialog_dismiss", "");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(CompanyData.getShareTitle(getActivity()))
                .setMessage(CompanyData.getShareDescription(getActivity()))
                .setIcon(R.drawable.ic_launcher)
                .setPositiveButton(getString(R.string.share),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The click is logged before parsing, so it is counted even when
                                // the share info cannot be used.
                                AnalyticsTracker.sendEvent(getActivity(), shareScreen, "share_dialog_click", "");
                                try {
                                    Log.e("TAGG", CompanyData.getShareInfo(getActivity()));
                                    // A JSON parse error, or any exception thrown while share
                                    // builds the list, is printed and swallowed, so the network
                                    // list simply does not appear.
                                    share(getActivity(), new JSONObject(CompanyData.getShareInfo(getActivity())));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                )
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        AnalyticsTracker.sendEvent(getActivity(), shareScreen, "share_dialog_dismiss", "");
                    }
                })
                .setCancelable(true);

        return builder.create();
    }


    public void share(final Context mContext, final JSONObject jsonObject) {
        final Intent shareQueryIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareQueryIntent.setType("image/*");
        final List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(shareQueryIntent, 0);

        List<ResolveInfo> resInfoFiltered = new ArrayList<>();

        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);

            Log.e("network", "" + ri.activityInfo.packageName);
            // This is a plain substring test, so any package whose name merely contains "vk",
            // "talk" and so on is kept; the kept entries stay in the package manager's order.
            if (ri.activityInfo.packageName.contains("vk")
                    || ri.activityInfo.packageName.contains("mms")
                    || ri.activityInfo.packageName.contains("sms")
                    || ri.activityInfo.packageName.contains("hangouts")
                    || ri.activityInfo.packageName.contains("facebook")
                    || ri.activityInfo.packageName.contains("twitter")
                    || ri.activityInfo.packageName.contains("telegram")
                    || ri.activityInfo.packageName.contains("whatsapp")
                    || ri.activityInfo.packageName.contains("messaging")
                    || ri.activityInfo.packageName.contains("talk")
                    ) {
                resInfoFiltered.add(ri);
            }
        }

        Collections.reverse(resInfo);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // The adapter receives only the filtered entries as an Object array; if no package
        // matched, the list dialog opens empty.
        final ShareIntentListAdapter adapter = new ShareIntentListAdapter(getActivity(), R.layout.social_adapter, resInfoFiltered.toArray());

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int postion) {
                // Items come back as Object, because the adapter was built from an array, and are
                // cast to ResolveInfo again.
                final ResolveInfo info = (ResolveInfo) adapter.getItem(postion);

                // optString yields an empty string when "text" is absent, so the post then starts
                // with a newline.
                String shareText = jsonObject.optString("text");

                final JSONArray urls = jsonObject.optJSONArray("urls");

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_SUBJECT, adapter.getContext().getString(R.string.appName));

                // The network code from Helper is used as an index into the "urls" array, so that
                // array must be ordered to match those codes; for example, code 2 takes the "url"
                // field of the third object.
                int choose = Helper.packageToSNCode(info.activityInfo.packageName);

                String url = urls.optJSONObject(choose).optString("url");
                // Example: text "Try us" and url U give "Try us\nU"; with promo_code "ABC", a
                // third line made of the share_promocode string, a space and "ABC" is appended.
                String sharePostText = shareText + "\n" + url;

                if (jsonObject.has("promo_code")) {
                    sharePostText += "\n" + adapter.getContext().getString(R.string.share_promocode) + " " + jsonObject.optString("promo_code");
                }

                intent.putExtra(Intent.EXTRA_TEXT, sharePostText);

                Uri imageURI = Helper.convertImageToURI(mContext);
                File file = new File(imageURI.getPath());

                // The image stream is attached only when the file behind Helper's URI exists, so a
                // missing image still leaves a text-only share.
                if (file.exists()) {
                    intent.putExtra(Intent.EXTRA_STREAM, Helper.convertImageToURI(mContext));
                }

                // Facebook gets no intent. The same text and link are published as a feed, and the
                // analytics event and dismissal wait for the publish to complete.
                if (info.activityInfo.packageName.contains("facebook")) {

                    OnPublishListener onPublishListener = new OnPublishListener() {
                        @Override
                        public void onComplete(String response) {
                            super.onComplete(response);
                            AnalyticsTracker.sendEvent(mContext, shareScreen, "share_fb", response);
                            dismiss();
                        }
                    };

                    Feed feed = new Feed.Builder()
                            .setName(mContext.getString(R.string.appName))
                            .setDescription(sharePostText)
                            .setLink(url)
                            .build();

                    mSimpleFacebook.publish(feed, true, onPublishListener);

                } else {
                    // For all other networks, the chosen package is logged, the explicit intent
                    // opens that app directly, and the fragment closes.
                    AnalyticsTracker.sendEvent(adapter.getContext(), shareScreen, "share_network_choice", info.activityInfo.packageName);
                    mContext.startActivity(intent);
                    dismiss();
                }
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the network list is logged as its own event, separate from cancelling
                // the first dialog.
                AnalyticsTracker.sendEvent(adapter.getContext(), shareScreen, "share_network_dialog_cancel", "");
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
