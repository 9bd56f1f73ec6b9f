/*
 * Builds and runs the settings screen as a list of menu rows, each bundling a title, a row kind,
 * an icon and its own click action. onCreate makes an empty adapter and takes the shared request
 * queue; onViewCreated fills that adapter from getSettingsList, which picks rows from cached
 * company, payment, user and proxy data. Each row's action opens a dialog or an activity, or sends
 * a network request. The PayPal unbind request reports back through the PayPalCallback methods,
 * which share the progress dialog field with the row that started it and rebuild the list on
 * success.
 */
package com.jalrafen.coffee_automatization.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrafen.Finals;
import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.activity.CardsActivity;
import com.jalrafen.coffee_automatization.activity.CityChooseActivity;
import com.jalrafen.coffee_automatization.activity.LoginActivity;
import com.jalrafen.coffee_automatization.activity.ProxyActivity;
import com.jalrafen.coffee_automatization.activity.ReferenceActivity;
import com.jalrafen.coffee_automatization.activity.UserAddressActivity;
import com.jalrafen.coffee_automatization.adapter.SettingsAdapter;
import com.jalrafen.coffee_automatization.cache.AppConfigData;
import com.jalrafen.coffee_automatization.cache.CompanyData;
import com.jalrafen.coffee_automatization.cache.LoadedData;
import com.jalrafen.coffee_automatization.cache.PaymentTypesData;
import com.jalrafen.coffee_automatization.cache.ProxyData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.callback.PayPalCallback;
import com.jalrafen.coffee_automatization.fragment.dialog.ShareDialogFragment;
import com.jalrafen.coffee_automatization.fragment.dialog.UserInfoDialogFragment;
import com.jalrafen.coffee_automatization.model.DeliveryType;
import com.jalrafen.coffee_automatization.model.SettingsMenuItem;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.network.paypal.PayPalUnbindRequest;
import com.jalrafen.coffee_automatization.network.request.ProxyRequest;
import com.jalrafen.coffee_automatization.util.Helper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingsFragment extends Fragment implements UserInfoDialogFragment.UserInfoSetUpListener, PayPalCallback {

    //services
    private Context mContext;
    /**
     * Shared request queue, taken once in onCreate and used by the PayPal unbind and place change
     * rows.
     */
    private VolleyRequestQueue queue;

    //views
    private TextView clientIDTextView;
    /**
     * Created in onCreate with an empty list and refilled from getSettingsList whenever the menu
     * must change, so its contents always reflect the cached data at the last rebuild.
     */
    private SettingsAdapter adapter;

    //views
    private ListView listViewSettings;

    //dialog
    private ProgressDialog progressDialogPayPal;

    /**
     * Runs before any view exists, so the adapter and queue are ready by the time onViewCreated
     * and later click handlers use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host activity is kept as the context for every cache read, dialog and intent on this
        // screen.
        mContext = getActivity();
        adapter = new SettingsAdapter(mContext, new ArrayList<SettingsMenuItem>());
        queue = VolleyRequestQueue.getInstance(mContext);
        AnalyticsTracker.sendScreen(mContext, R.string.settingsScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's own root parameters decide its size rather
        // than the container's.
        final View rootView = inflater.inflate(R.layout.settings_listview_frame_layout, null);

        clientIDTextView = (TextView) rootView.findViewById(R.id.client_id_text_view);
        // Shows the translated label followed by the cached client id, joined by one space.
        clientIDTextView.setText(String.format("%s %s", getString(R.string.yourID), UserData.getClientID(mContext)));
        BaseAppCompatActivity.coloringText(mContext, clientIDTextView);

        if ("samplecafe".contains("demo")) {
            clientIDTextView.setTextColor(Color.parseColor(CompanyData.getActionColor(mContext)));
        }

        listViewSettings = (ListView) rootView.findViewById(R.id.listView);
        // Reaches into the host activity's layout, so that layout must contain a view with the
        // shadow id or this call fails before the view is returned.
        getActivity().findViewById(R.id.shadow).setVisibility(View.VISIBLE);
        return rootView;
    }

    /**
     * The list is filled here rather than in onCreateView, because the ListView field is only set
     * once onCreateView has run.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // An empty header view is added before setAdapter is called, which older platform versions
        // require. It also shifts every row position down by one.
        listViewSettings.addHeaderView(new View(mContext));
        final List<SettingsMenuItem> items = getSettingsList();
        // The adapter outlives the view, so it is cleared first; otherwise recreating the view
        // would append a second copy of every row.
        adapter.clear();
        adapter.addAll(items);
        listViewSettings.setAdapter(adapter);
        listViewSettings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Each row carries its own listener, so this handler only looks up the row and
            // forwards the click. It reads the row from the ListView's own adapter, which wraps
            // ours and accounts for the header offset.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ((SettingsMenuItem) adapterView.getAdapter().getItem(i))
                        .getOnClickListener()
                        .onClick(view);
            }
        });
    }

    /**
     * Required by UserInfoDialogFragment.UserInfoSetUpListener; this screen has no order button,
     * so nothing is done.
     */
    @Override
    public void updateOrderButtonStateDialog() {
        // NO_OP
    }

    /**
     * Shows the profile dialog, first removing any dialog already tagged with the same name in the
     * same transaction so two copies never stack. Adding the transaction to the back stack lets
     * the back key close the dialog.
     */
    private void profileSettingsDialog() {
        AnalyticsTracker.sendScreen(mContext, R.string.userInfoScreen);

        final FragmentTransaction ft = getFragmentManager().beginTransaction();
        final Fragment prev = getFragmentManager().findFragmentByTag("UserInfoDialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        final UserInfoDialogFragment userInfoDialog = UserInfoDialogFragment.newInstance();
        // Registers this fragment as the listener, which is why updateOrderButtonStateDialog must
        // exist here.
        userInfoDialog.setCallback(this);
        userInfoDialog.show(ft, "UserInfoDialogFragment");
    }

    /**
     * Shows a one-button dialog with the cached wallet balance. The balance is cast to int before
     * formatting, so 150.9 shows as 150.
     */
    private void walletSettingsDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        final View walletDialogView = getActivity().getLayoutInflater().inflate(R.layout.wallet_settings_dialog, null);

        double balance = UserData.getWalletBalance(mContext);
        ((TextView) walletDialogView.findViewById(R.id.balanceValueTextView)).setText(String.format("%d", (int) balance));

        dialog.setCancelable(true);
        dialog.setView(walletDialogView);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // Coloring is applied after show, because the dialog only creates its buttons then; before
        // that getButton would give nothing to color.
        BaseAppCompatActivity.coloringButtonText(mContext, dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Same replace-then-show pattern as the profile dialog, under its own tag, so repeated taps
     * leave one share dialog on screen.
     */
    private void shareDialog() {
        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        final Fragment previousFragment =
                getFragmentManager().findFragmentByTag("share-dialog-fragment-tag");
        if (previousFragment != null) transaction.remove(previousFragment);
        transaction.addToBackStack(null);
        final ShareDialogFragment fragment = ShareDialogFragment.newInstance();
        fragment.show(transaction, "share-dialog-fragment-tag");
    }

    /**
     * The progress dialog is not cancelable, so dismissing it here is what gives the screen back
     * when an unbind request fails. The list is left as it was.
     */
    @Override
    public void errorResponse(boolean binding, VolleyError error) {
        if (progressDialogPayPal != null) {
            progressDialogPayPal.dismiss();
        }
    }

    /**
     * The PayPal flag is saved on every success, even when the request did not come from this
     * fragment. A later rebuild of the list then hides or shows the unbind row to match.
     */
    @Override
    public void successResponse(boolean binding, JSONObject response) {
        PaymentTypesData.setHavePayPal(mContext, binding);
        // A non-null dialog means the unbind was started from this fragment. Only then is the
        // chosen payment reset to -1 and the adapter's menu built again.
        if (progressDialogPayPal != null) {
            progressDialogPayPal.dismiss();
            PaymentTypesData.setPayment(mContext, -1);
            Helper.toast(mContext, getString(R.string.paypalAccountUnbinded));
            final List<SettingsMenuItem> items = getSettingsList();
            adapter.clear();
            adapter.addAll(items);
        }
    }

    /**
     * Builds the rows in display order. Rows for share, address, city, cards, PayPal, wallet and
     * place change appear only when their cached flags allow; profile, write to us, reference and
     * notifications are always added. Each call returns a new list and reads the caches at that
     * moment.
     */
    private List<SettingsMenuItem> getSettingsList() {
        final List<SettingsMenuItem> items = new ArrayList<>();

        if (CompanyData.getShareInvitationFlag(mContext)) {
            items.add(new SettingsMenuItem(getString(R.string.share), SettingsMenuItem.SIMPLE_ITEM,
                    R.drawable.ic_share_black_24dp, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareDialog();
                    AnalyticsTracker.sendEvent(mContext, R.string.share_screen, "share_dialog_opened", "");
                }
            }));
        }

        items.add(new SettingsMenuItem(getString(R.string.yourProfile), SettingsMenuItem.SIMPLE_ITEM,
                R.drawable.ic_person_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                profileSettingsDialog();
                AnalyticsTracker.sendEvent(mContext, R.string.settingsScreen, "user_popup_show", "");
            }
        }));

        // The address row is offered only when the company's delivery types include the type with
        // id 2.
        if (DeliveryType.containsId(2L, CompanyData.getDeliveryTypes(mContext))) {
            items.add(new SettingsMenuItem(getString(R.string.user_address), SettingsMenuItem.SIMPLE_ITEM,
                    R.drawable.ic_home_black_24dp, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Intent intent = new Intent(mContext, UserAddressActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.left, R.anim.stay);
                }
            }));
        }

        if (AppConfigData.getHaveCities(mContext)) {
            items.add(new SettingsMenuItem(getString(R.string.choose_city), SettingsMenuItem.SIMPLE_ITEM,
                    R.drawable.ic_city_black_24dp,new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Intent intent = new Intent(mContext, CityChooseActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.left, R.anim.stay);
                    // The current activity is finished after the city chooser starts, so returning
                    // from that chooser does not land back on this screen.
                    getActivity().finish();
                }
            }));
        }

        if (PaymentTypesData.getCardFlag(mContext)) {
            items.add(new SettingsMenuItem(getString(R.string.cards), SettingsMenuItem.SIMPLE_ITEM,
                    R.drawable.ic_credit_card_black_24dp, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Intent cardsIntent = new Intent(mContext, CardsActivity.class);
                    cardsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(cardsIntent);
                    getActivity().overridePendingTransition(R.anim.left, R.anim.stay);
                    AnalyticsTracker.sendEvent(mContext, R.string.settingsScreen, "cards_show", "");
                }
            }));
        }

        // The unbind row needs both the PayPal payment option and a bound account. After a
        // successful unbind the saved flag becomes false, so the rebuilt list drops this row.
        if (PaymentTypesData.getPayPalFlag(mContext) && PaymentTypesData.getHavePayPal(mContext)) {
            items.add(new SettingsMenuItem(getString(R.string.paypalUnbind), SettingsMenuItem.PAYPAL_ITEM,
                    R.drawable.paypal, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is stored in the field, not a local, because successResponse and
                    // errorResponse use it both to dismiss it and to recognize that the unbind
                    // started here.
                    progressDialogPayPal = new ProgressDialog(mContext);
                    progressDialogPayPal.setMessage(getString(R.string.unbind_paypal));
                    progressDialogPayPal.setCancelable(false);
                    progressDialogPayPal.show();
                    // This fragment is passed as the callback, so the result arrives in
                    // successResponse or errorResponse with the binding flag.
                    queue.add(new PayPalUnbindRequest(mContext, SettingsFragment.this));
                    AnalyticsTracker.sendEvent(mContext, R.string.settingsScreen, "paypal_unbind", "");
                }
            }));
        }

        items.add(new SettingsMenuItem(getString(R.string.writeToUs), SettingsMenuItem.SIMPLE_ITEM,
                R.drawable.ic_insert_comment_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final List<String> emailList = CompanyData.getEmails(mContext);
                // EXTRA_CC expects a String array, so the cached list of company addresses is
                // copied into one of the same size. An empty list gives an empty array and no CC.
                final String[] emails = new String[emailList.size()];
                for (int i = 0; i < emailList.size(); ++i) {
                    emails[i] = emailList.get(i);
                }
                // The local part of the address is built from the base URL: the text after its
                // first "//" and before its first "." is placed after "support+". The address is
                // wrapped in a mailto URI so only mail apps match the SENDTO intent.
                final Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto",
                                "support+" +
                                        Finals.BASE_URL
                                                .substring(Finals.BASE_URL.indexOf("//") + 2, Finals.BASE_URL.indexOf(".")) + "@support.example", null));
                emailIntent.putExtra(Intent.EXTRA_CC, emails);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_subject));
                emailIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // When no installed app handles mailto, startActivity throws and a toast is shown
                // instead. The analytics event below is sent in both cases.
                try {
                    startActivity(emailIntent);
                    getActivity().overridePendingTransition(R.anim.left, R.anim.stay);
                } catch (final ActivityNotFoundException e) {
                    Helper.toast(mContext, getString(R.string.noMailClient));
                }
                AnalyticsTracker.sendEvent(mContext, R.string.settingsScreen, "write_to_us_show", "");
            }
        }));

        if (CompanyData.getWalletFlag(mContext)) {
            double balance = UserData.getWalletBalance(mContext);
            // The balance is truncated to int and put into the row title when the list is built,
            // so the title keeps that value until the next rebuild.
            items.add(new SettingsMenuItem(String.format(mContext.getString(R.string.wallet_type),
                    (int) balance), SettingsMenuItem.SIMPLE_ITEM, R.drawable.ic_wallet_black_24dp,
                    new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    walletSettingsDialog();
                    AnalyticsTracker.sendEvent(mContext, R.string.settingsScreen, "wallet_show", "");
                }
            }));
        }

        items.add(new SettingsMenuItem(getString(R.string.reference), SettingsMenuItem.SIMPLE_ITEM,
                R.drawable.ic_info_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(mContext, ReferenceActivity.class);
                startActivity(intent);

                AnalyticsTracker.sendEvent(mContext, R.string.settingsScreen, "about_app_show", "");
                getActivity().overridePendingTransition(R.anim.left, R.anim.stay);
            }
        }));

        // The place change row is shown only when more than one proxy is cached; with zero or one
        // there is nothing to switch to.
        final int count = ProxyData.getProxyList(mContext).size();
        if (count > 1) {
            items.add(new SettingsMenuItem(getString(R.string.changePlace), SettingsMenuItem.SIMPLE_ITEM,
                    R.drawable.ic_list_black_24dp, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This progress dialog is local and cancelable, unlike the PayPal one, and
                    // only the two listeners below dismiss it.
                    final ProgressDialog progressDialog = new ProgressDialog(mContext);
                    progressDialog.setMessage(getString(R.string.loading));
                    progressDialog.show();
                    AnalyticsTracker.sendEvent(mContext, R.string.settingsScreen, " Restaurant_change_click", "");

                    final Request<Integer> volleyRequest = new ProxyRequest(mContext, new Response.Listener<Integer>() {
                        @Override
                        public void onResponse(Integer response) {
                            progressDialog.dismiss();
                            // The cached menu is emptied before opening ProxyActivity, so the menu
                            // is loaded again for the newly chosen place.
                            LoadedData.setMenu(getActivity(),"");
                            final Intent i = new Intent(mContext, ProxyActivity.class);
                            // CLEAR_TOP together with finish removes this screen from the stack
                            // once the new activity starts.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.left, R.anim.stay);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Helper.toast(mContext, getString(R.string.internetFailed));
                            progressDialog.dismiss();
                        }
                    });
                    // A retry count of 0 and a backoff multiplier of 0 mean the request is tried
                    // only once, within the default timeout, before the error listener runs.
                    volleyRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, 0f));
                    queue.add(volleyRequest);
                }
            }));
        }

        items.add(new SettingsMenuItem(getString(R.string.sendNotifications), SettingsMenuItem.NOTIFICATION_ITEM,
                R.drawable.ic_message_alert_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inverts the stored notification flag, for example true to false, then asks the
                // adapter to redraw so the rows can show the new value. The event reports the flag
                // read back after the change.
                UserData.setNotificationsFlag(mContext, !UserData.getNotificationsFlag(mContext));
                adapter.notifyDataSetChanged();
                AnalyticsTracker.sendEvent(mContext, R.string.settingsScreen, "notification_pressed",
                        "" + UserData.getNotificationsFlag(mContext));
            }
        }));

        // Exit button only in the demo version
        if ("samplecafe".contains("demo")) {
            items.add(new SettingsMenuItem(getString(R.string.exit), SettingsMenuItem.SIMPLE_ITEM, 0,
                    new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    ProxyData.getEditor(mContext).clear().commit();
                    UserData.clearAll(mContext);

                    startActivity(intent);
                    getActivity().finish();

                    AnalyticsTracker.sendEvent(mContext, R.string.settingsScreen, "demo_exit", "");
                    getActivity().overridePendingTransition(R.anim.left, R.anim.stay);
                }
            }));
        }

        // The caller owns the returned list; callers copy it into the adapter with addAll rather
        // than keeping it.
        return items;
    }
}
