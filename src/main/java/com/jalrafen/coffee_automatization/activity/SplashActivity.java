/*
 * Runs the app's startup sequence. It resets per-session order state, captures push extras, and
 * then uses the cached app config to choose a path: fetch the config, hand off to city or company
 * choice, or fire the parallel data loads. The four gating loads (company info, modules, venues,
 * menu) each set their own flag or the shared error flag, then call checkState. checkState
 * navigates once, either when all four flags hold or as soon as one load fails. provideRequests is
 * re-entered by the config and proxy responses after they cache their results, and each pass then
 * takes a later branch. A failed config or proxy call shows a retry dialog that clears the flags
 * and starts a new pass.
 */
package com.jalrafen.coffee_automatization.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bluelinelabs.logansquare.LoganSquare;
import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.parse.ParsePush;
import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.cache.AppConfigData;
import com.jalrafen.coffee_automatization.cache.CompanyData;
import com.jalrafen.coffee_automatization.cache.GiftsData;
import com.jalrafen.coffee_automatization.cache.LoadedData;
import com.jalrafen.coffee_automatization.cache.OrderData;
import com.jalrafen.coffee_automatization.cache.PromoData;
import com.jalrafen.coffee_automatization.cache.ProxyData;
import com.jalrafen.coffee_automatization.cache.PushesData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.database.ModifiersChoiceDataBase;
import com.jalrafen.coffee_automatization.database.OrdersHistoryDataBase;
import com.jalrafen.coffee_automatization.model.Category;
import com.jalrafen.coffee_automatization.model.DeliveryType;
import com.jalrafen.coffee_automatization.model.GroupModifier;
import com.jalrafen.coffee_automatization.model.Menu;
import com.jalrafen.coffee_automatization.model.News;
import com.jalrafen.coffee_automatization.model.OrderHistory;
import com.jalrafen.coffee_automatization.model.OrderHistoryItem;
import com.jalrafen.coffee_automatization.model.OrderHistoryModifier;
import com.jalrafen.coffee_automatization.model.Proxy;
import com.jalrafen.coffee_automatization.model.SingleModifier;
import com.jalrafen.coffee_automatization.model.Venue;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.network.request.AboutCompanyRequest;
import com.jalrafen.coffee_automatization.network.request.AppConfigRequest;
import com.jalrafen.coffee_automatization.network.request.ClientEmailRequest;
import com.jalrafen.coffee_automatization.network.request.GiftsRequest;
import com.jalrafen.coffee_automatization.network.request.MenuCascadeRequest;
import com.jalrafen.coffee_automatization.network.request.MenuRequest;
import com.jalrafen.coffee_automatization.network.request.ModulesRequest;
import com.jalrafen.coffee_automatization.network.request.PaymentTypesRequest;
import com.jalrafen.coffee_automatization.network.request.ProxyRequest;
import com.jalrafen.coffee_automatization.network.request.RegisterRequest;
import com.jalrafen.coffee_automatization.network.request.ShareGetUrlRequest;
import com.jalrafen.coffee_automatization.network.request.VenuesRequest;
import com.jalrafen.coffee_automatization.network.request.WalletBalanceRequest;
import com.jalrafen.coffee_automatization.notification.NotificationReceiver;
import com.jalrafen.coffee_automatization.util.Helper;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * First screen. Loads venues & app config
 */
public class SplashActivity extends BaseAppCompatActivity {

    /**
     * Shared Volley queue; requests added with this activity as tag are dropped together by
     * cancelAll at the start of each provideRequests pass.
     */
    private VolleyRequestQueue queue;
    private Context mContext;
    /**
     * Retry dialog created by errorMessage and kept here so onPause, onResume and onStop can hide
     * it and show it again.
     */
    private AlertDialog dialog;
    /**
     * Set only when onPause dismisses a dialog that was visible, so onResume shows it again in
     * just that case and not after the user closed it.
     */
    private boolean dialogHiddenOnPause = false;
    /**
     * Set in onStart and subtracted from the current time when leaving the splash, giving the
     * startup duration sent to analytics.
     */
    private long startTime;

    /**
     * The push fields are filled in onCreate only when the launching intent carries from_push, and
     * startingMainActivity forwards them to the next screen.
     */
    private String head;
    private String body;
    private int pushType;
    private String analyticsID;
    /**
     * Read only for the plain and review push types; whether it is non-null also decides whether
     * push_type is forwarded.
     */
    private String extraData;

    /**
     * Gating flags: each one is set by the matching response listener, and checkState waits for
     * all four. The error flag instead lets checkState proceed as soon as any gating load fails,
     * so a failure never stalls the splash.
     */
    public boolean menuLoaded;
    public boolean shopsLoaded;
    public boolean deliveryTypesLoaded;
    public boolean modulesLoaded;
    public boolean errorInMenuShopsInfoLoading;

    /**
     * Ensures checkState navigates at most once per pass. proxyRequest also sets it when leaving
     * for ProxyActivity, so a late gating response cannot open a second screen.
     */
    private boolean isReady = false;

    @Override
    protected  void onResume(){
        super.onResume();
        // Re-shows the retry dialog that onPause hid; the isFinishing check avoids showing a
        // window for an activity that is already going away.
        if (dialogHiddenOnPause) {
            dialogHiddenOnPause = false;
            if (dialog != null && !isFinishing()) {
                dialog.show();
            }
        }
        if ("candycoff".contains("redcup") ||
                "candycoff".contains("sushitake")
                ){
            AppEventsLogger.activateApp(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //Branch init - handle branch links
        Branch branch = Branch.getInstance();
        // Passes the intent data so that a link which opened the app is resolved; on success the
        // referring parameters are cached through UserData as a string, and on error the stored
        // value is left unchanged.
        branch.initSession( new Branch.BranchReferralInitListener(){
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    UserData.setBranchInfo(SplashActivity.this, referringParams.toString());
                }
            }
        }, this.getIntent().getData(), this);
        // Startup timing starts here and not in onCreate, so it is reset each time the activity
        // comes back to the foreground.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onNewIntent(Intent intent){
        // Replacing the stored intent lets the next onStart hand the new link data to Branch; the
        // push extras read in onCreate are not read again for the new intent.
        this.setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if(getSupportActionBar() != null)
            getSupportActionBar().hide();
        mContext = this;
        queue = VolleyRequestQueue.getInstance(mContext);
        // All gating flags start cleared, so checkState waits for fresh responses or for the
        // cached data that provideRequests counts as loaded.
        menuLoaded = false;
        shopsLoaded = false;
        deliveryTypesLoaded = false;
        errorInMenuShopsInfoLoading = false;

        Fabric.with(this, new Crashlytics());

        // Push details are copied into fields here because the intent may be replaced later
        // through onNewIntent, while startingMainActivity still needs these values.
        if (getIntent().getBooleanExtra("from_push", false)) {
            head = getIntent().getStringExtra("push_head");
            body = getIntent().getStringExtra("push_body");
            pushType = getIntent().getIntExtra("push_type", -1);
            analyticsID = getIntent().getStringExtra("analytics_id");
            // Extra data is only read for the plain and review push types, so for other types
            // extraData stays null and push_type is not forwarded.
            if (pushType == NotificationReceiver.TYPE_JUST_PUSH || pushType == NotificationReceiver.TYPE_REVIEW_PUSH) {
                extraData = getIntent().getStringExtra("extra_data");
            }
        }

        AnalyticsTracker.sendScreen(mContext, R.string.splashScreen);
        AnalyticsTracker.sendDimension(mContext, R.string.splashScreen, UserData.getClientID(mContext),
                UserData.getUserPhone(mContext), UserData.getUserName(mContext), UserData.getUserMail(mContext));
        AnalyticsTracker.sendEvent(mContext, R.string.startScreen, "app_started", "" + UserData.getClientID(mContext));
        // Clears session state before anything loads: the gift balance goes to 0, and any
        // unfinished order and its error flag are reset.
        GiftsData.setGiftsCurrentBalance(mContext, 0);
        OrderData.clearCurrentOrder(mContext);
        OrderData.setErrorFlag(mContext, false);
        // Resets the stored timestamp of each cached delivery type to 0; on a first run no types
        // are cached yet and the loop is skipped.
        if (CompanyData.getDeliveryTypes(mContext)!=null){
            for (DeliveryType type : CompanyData.getDeliveryTypes(mContext)) {
                UserData.setTimestamp(mContext, type.getId(), 0L);
            }
        }
        provideRequests();
    }

    /**
     * Runs one pass of the startup decision. It is called from onCreate, from the retry button,
     * and again from the config and proxy responses once their results are cached, so later calls
     * land in a later branch.
     */
    private void provideRequests() {
        // Runs before isReady is cleared, so it navigates only if the current flags already allow
        // it and no navigation has happened yet in this pass.
        checkState();
        // Drops requests still pending from an earlier pass, so their listeners cannot set flags
        // for the new one.
        queue.cancelAll(this);
        isReady = false;
        // Indexing uses the menu cached by an earlier session and runs before any request, so it
        // never sees the menu being loaded now.
        indexAllProductsInOrder();
        if ("candycoff".contains("demo") && !ProxyData.getLogin(mContext) && ProxyData.getSelectedCompany(mContext).equals("")) {
            Intent i = new Intent(mContext,LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            AnalyticsTracker.sendTime(mContext, R.string.startScreen, System.currentTimeMillis()-startTime, "app_started", UserData.getClientID(mContext));
            overridePendingTransition(R.anim.left, R.anim.stay);
        }
        else {
            // Three cases: with no cached config, fetch it; with cities and companies both enabled
            // but no company list loaded yet, fetch that list; otherwise start the data loads.
            if (!AppConfigData.getAppConfigLoaded(mContext)) {
                Request<JSONObject> request =
                        new AppConfigRequest(mContext,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // Both values default to false when the keys are missing,
                                        // which sends the flow straight to the data loads.
                                        boolean needToLoadProxy = response.optBoolean("has_companies");
                                        boolean needToChooseCity = response.optBoolean("has_cities");

                                        AppConfigData.setHaveCities(mContext,response.optBoolean("has_cities"));
                                        AppConfigData.setHaveCompanies(mContext, response.optBoolean("has_companies"));
                                        // Marking the config as loaded before re-entering is what
                                        // moves the next provideRequests pass past this branch
                                        // instead of sending the config request again.
                                        AppConfigData.setAppConfigLoaded(mContext, true);
                                        AppConfigData.Keys.setKeys(mContext, response.optJSONObject("keys"));
                                        // Makes the next successful checkState preselect a venue;
                                        // checkState clears the flag again, so this happens once
                                        // after each fresh config load.
                                        UserData.setFirstRunLoadingFlag(mContext, true);
                                        // Cities take priority over companies: with has_cities
                                        // true the app goes to city choice and no proxy request is
                                        // made from here.
                                        if (needToChooseCity || "candycoff".contains("hey")) {
                                            Intent intent = new Intent(mContext, CityChooseActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                            overridePendingTransition(R.anim.left, R.anim.stay);
                                        } else {
                                            if (needToLoadProxy) {
                                                proxyRequest();
                                            } else {
                                                // With has_cities false the proxy branch cannot
                                                // match in the next pass, so that pass starts the
                                                // data loads.
                                                provideRequests();
                                            }

                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                error.printStackTrace();
                                Log.e("splash_android", "app_config_failure0");
                                errorMessage();
                            }
                        });
                // Tagged with the activity so that cancelAll in a later pass, such as one started
                // by the retry button, removes it if it is still pending.
                request.setTag(this);
                queue.add(request);
                Log.e("splash_android", "app_config_send0");
            } else if (AppConfigData.getHaveCities(mContext) && !ProxyData.getProxyLoaded(mContext) && AppConfigData.getHaveCompanies(mContext)) {
                proxyRequest();
            } else  {
                // Clears the login flag that the login screen check at the top of this method
                // reads, before data loading begins.
                ProxyData.setLogin(mContext, false);
                // Cached venues and menu count as loaded, so a slow or failed refresh of those
                // does not hold back startup. Their responses still overwrite the cache. An empty
                // cache parses to an empty list, which is no cached venue.
                List<Venue> cachedVenues = LoadedData.getVenues(mContext);
                if (cachedVenues!=null && !cachedVenues.isEmpty()){
                    shopsLoaded=true;
                }
                if (LoadedData.getMenu(mContext)!=null) {
                    menuLoaded = true;
                }
                // The four gating loads run in parallel and may finish in any order, since each
                // only sets its flag and calls checkState.
                aboutCompanyRequest();
                modulesRequest();
                venuesRequest();
                menuRequest();
                // These requests are added without listeners in this class, so their results never
                // feed checkState and never delay navigation.
                queue.add(new AppConfigRequest(mContext));
                Log.e("splash_android", "app_config_send1");
                queue.add(new RegisterRequest(mContext));
                Log.e("splash_android", "register_send");
                queue.add(new GiftsRequest(mContext));
                Log.e("splash_android", "gifts_send");
                queue.add(new PaymentTypesRequest(mContext));
                Log.e("splash_android", "payment_send");
                // The client email is sent only while UserData reports that it has not been sent
                // yet.
                if (!UserData.getDataSend(mContext)) {
                    queue.add(new ClientEmailRequest(mContext));
                    Log.e("splash_android", "client_email__send");
                }


            }
        }
    }

    private void updateNewsStartNumbers() {
    }

    /**
     * Final step of every normal path through checkState: updates promo counters, picks the next
     * screen, forwards push data and closes the splash.
     */
    private void startingMainActivity(){
        List<News> news = PromoData.getPromoData(mContext);
        // Each stored promo item counts one more app start and is marked as not yet shown this
        // session, then the whole list is written back. For example, an item with start count 2 is
        // stored with 3.
        for (int i=0; i<news.size(); i++){
            news.get(i).setStartCount(news.get(i).getStartCount()+1);
            news.get(i).setShowedInThisSession(false);
        }
        PromoData.setPromoData(mContext, news);

        Intent i;
        // The venue chooser opens only when the company requires picking a venue at startup and no
        // shop id is stored; with a stored shop the app goes to MainActivity directly.
        if(CompanyData.getPickUpVenueAtStartup(mContext) && TextUtils.isEmpty(UserData.getShopId(mContext))) {
            i = new Intent(mContext, ChooseVenueActivity.class);
        } else {
            i = new Intent(mContext, MainActivity.class);
        }
        // Push data is forwarded only when both head and body are non-empty; push_type goes with
        // it only when there is extra data, so for other push types the next screen receives only
        // head and body.
        if (!TextUtils.isEmpty(head) && !TextUtils.isEmpty(body)) {
            i.putExtra("push_head", head);
            i.putExtra("push_body", body);
            if (extraData!=null) {
                i.putExtra("extra_data", extraData);
                i.putExtra("push_type", pushType);
            }
            AnalyticsTracker.sendEvent(mContext, R.string.pushScreen, "push_opened", body + "|" + analyticsID);
        }
        // Clearing the task makes the new screen the root of a fresh task, so Back does not return
        // to the splash.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
        finish();
        // Uses startTime from onStart, so the reported duration covers the time since the activity
        // last became visible.
        AnalyticsTracker.sendTime(mContext, R.string.startScreen, System.currentTimeMillis()-startTime, "app_started", UserData.getClientID(mContext));
        overridePendingTransition(R.anim.left, R.anim.stay);
    }

    /**
     * Called only when the config or proxy request fails; gating load failures never reach this
     * dialog and instead let checkState continue with cached data.
     */
    private void errorMessage() {

        // No dialog is built for a finishing activity, since a window cannot be shown for it.
        if (mContext != null && !((Activity) mContext).isFinishing()) {

            dialog = new AlertDialog.Builder(mContext).create();
            dialog.setCancelable(true);

            dialog.setMessage(getString(R.string.appCannotConnect));
            // Try again clears the gating state and reruns the whole pass; provideRequests then
            // cancels any requests still pending under this activity's tag.
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.tryAgain), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    AnalyticsTracker.sendEvent(mContext, R.string.splashScreen, "popup_try_again_click", "" + UserData.getClientID(mContext));
                    menuLoaded = false;
                    shopsLoaded = false;
                    deliveryTypesLoaded = false;
                    errorInMenuShopsInfoLoading = false;
                    provideRequests();
                }
            });

            // Exit only finishes the splash; pending requests stay in the shared queue, but their
            // callbacks run against a finished activity.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.exit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AnalyticsTracker.sendEvent(mContext, R.string.splashScreen, "popup_exit_click", "" + UserData.getClientID(mContext));
                    finish();
                }
            });
            dialog.show();
            AnalyticsTracker.sendEvent(mContext, R.string.splashScreen, "popup_show", "" + UserData.getClientID(mContext));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dismissed whenever the activity leaves the foreground, so it does not
        // outlive the visible screen. It is shown again on resume.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialogHiddenOnPause = true;
            }
            dialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Also dismissed on stop without touching dialogHiddenOnPause, so the flag set in onPause
        // still decides whether onResume shows the dialog again.
        if (dialog != null) {
            dialog.dismiss();
        }
    }



    /**
     * Decides when to leave the splash; it is called after every gating response and at the start
     * of each pass, and synchronized makes each flag check and isReady update one step.
     */
    private synchronized void checkState() {
        // Proceeds when all four gating loads succeeded, or as soon as any one failed; in the
        // failure case the app continues with whatever venue and menu data is cached.
        if ((menuLoaded && shopsLoaded && deliveryTypesLoaded && modulesLoaded) ||
                (errorInMenuShopsInfoLoading)) {
            // Later responses in the same pass find isReady already true and do nothing, so only
            // one screen is started.
            if (!isReady) {
                isReady = true;
                // The first-run flag is set by the config response and cleared here before
                // navigating, so venue preselection happens only once per config load.
                boolean firstTime = UserData.getFirstRunLoadingFlag(mContext);
                if(!firstTime){
                    Log.e("splash_android", "splash_android not first time");
                    startingMainActivity();
                }
                else {
                    Log.e("splash_android", "splash_android first time");
                    UserData.setFirstRunLoadingFlag(mContext, false);
                    Log.e("splash_android", "set first run flag false");
                    // Reads the venues just cached by venuesRequest, or the older cache if that
                    // load failed. For example, with venues A and B cached and no venue choice
                    // required, A's id becomes the stored shop id.
                    List<Venue> venues = LoadedData.getVenues(mContext);
                    // With a null or empty list no venue is preselected, and the app still
                    // navigates below.
                    if(venues!=null) {
                        if (!venues.isEmpty()) {
                            // When the company asks for a venue choice at startup, no shop is
                            // preselected and a previous company's shop is dropped.
                            // startingMainActivity then routes to ChooseVenueActivity because the
                            // shop id is empty.
                            if (!CompanyData.getPickUpVenueAtStartup(mContext)) {
                                if (!"candycoff".contains("noonoodles")) {
                                    UserData.setVenueTitle(mContext, venues.get(0).getTitle());
                                }
                                UserData.setShopId(mContext, venues.get(0).getId());
                            } else {
                                UserData.setShopId(mContext, "");
                            }
                        }
                    }
                    startingMainActivity();
                }
            }
        }
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Transitions are skipped on devices whose manufacturer name contains asus in any letter
        // case; every overridePendingTransition call in this class goes through this check.
        if (!Build.MANUFACTURER.toLowerCase().contains("asus")) {
            super.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The event is sent after the superclass handles Back, which for this activity normally
        // finishes it.
        AnalyticsTracker.sendEvent(mContext, R.string.splashScreen, "back_pressed", "");
    }

    /**
     * Runs once per install, guarded by the indexing flag: for each product in every stored order,
     * it resolves the recorded modifiers against the cached menu and saves them as choice data.
     */
    private void indexAllProductsInOrder(){
        if(!UserData.getIndexingFlag(mContext)) {
            Menu menu = LoadedData.getMenu(mContext);
            // With no cached menu the flag is still set, so order history stored before this point
            // is never indexed later.
            if (menu == null) {
                UserData.setIndexingFlag(mContext, true);

            } else {
                // Each stored order is walked item by item; a product that appears in several
                // orders is processed once for each time it appears.
                List<OrderHistory> history = OrdersHistoryDataBase.readHistoryFromDataBase(mContext);
                for (int i = 0; i < history.size(); i++) {
                    OrderHistory oneHistoryOrder = history.get(i);
                    List<OrderHistoryItem> productsInOrder = oneHistoryOrder.getItems();
                    for (int j = 0; j < productsInOrder.size(); j++) {
                        List<OrderHistoryModifier> groupModifiers = productsInOrder.get(j).getGroupModifiers();
                        List<OrderHistoryModifier> singleModifiers = productsInOrder.get(j).getSingleModifiers();
                        List<GroupModifier> groupModifierList = new ArrayList<>();
                        List<SingleModifier> singleModifierList = new ArrayList<>();
                        // A null modifier list gives an empty list, so every product is still
                        // written, even with no modifiers.
                        if (groupModifiers != null) {
                            for (int k = 0; k < groupModifiers.size(); k++) {
                                GroupModifier groupModifier = groupModifiers.get(k).getGroupModifier(mContext, productsInOrder.get(j).getId(), menu.getMenu());
                                groupModifierList.add(groupModifier);
                            }
                        }
                        if (singleModifiers != null) {
                            for (int k = 0; k < singleModifiers.size(); k++) {
                                SingleModifier singleModifier = singleModifiers.get(k).getSingleModifier(mContext, productsInOrder.get(j).getId(), menu.getMenu());
                                singleModifierList.add(singleModifier);
                            }
                        }
                        // Keyed by the product id, with the modifiers resolved against the current
                        // cached menu, not the menu in use when the order was placed.
                        ModifiersChoiceDataBase.addChoiceDataBase(productsInOrder.get(j).getId(), groupModifierList, singleModifierList, mContext);
                    }
                }
                // Set after the loop finishes, so if indexing throws partway through, the flag
                // stays false and indexing runs again on the next launch.
                UserData.setIndexingFlag(mContext, true);
            }
        }
    }


    /**
     * Loads company settings; its success listener is the only place that sets
     * deliveryTypesLoaded.
     */
    private void aboutCompanyRequest() {

        Request<JSONObject> request =
                new AboutCompanyRequest(mContext, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("splash_android","about_company_success "+ response.toString());
                        String description = response.optString("description");
                        String appName = response.optString("app_name");
                        String phone = response.optString("phone");
                        String site = response.optString("site");
                        Boolean promoCodeActive = response.optBoolean("promo_code_active", false);
                        // Stored before deliveryTypesLoaded is set, so when checkState preselects
                        // a venue it reads the value from this response.
                        CompanyData.setPickUpVenueAtStartup(mContext, response.optBoolean("pick_venue_at_startup", false));
                        CompanyData.setPromoCodeActive(mContext, promoCodeActive);
                        CompanyData.setBackEnd(mContext,response.optInt("back_end",0));
                        Boolean invitationFlag = response.optJSONObject("share_invitation").optBoolean("enabled");
                        CompanyData.setShareInvitationFlag(mContext, invitationFlag);
                        if (invitationFlag){
                            // Follow-up requests for the invite link and the wallet balance are
                            // added without listeners here, so they do not hold back navigation.
                            VolleyRequestQueue.getInstance(mContext).add(new ShareGetUrlRequest(mContext));
                        }
                        Boolean giftsFlag = response.optJSONObject("share_gift").optBoolean("enabled");
                        CompanyData.setShareGiftFlag(mContext, giftsFlag);
                        Boolean walletFlag = response.optJSONObject("wallet").optBoolean("enabled");
                        if (walletFlag){
                            VolleyRequestQueue.getInstance(mContext).add(new WalletBalanceRequest(mContext));
                        }
                        CompanyData.setWalletFlag(mContext, walletFlag);
                        JSONObject pushJSON = response.optJSONObject("push_channels");
                        String color = response.optJSONObject("colors").optString("action");

                        // Drops the first two characters and prefixes a hash, so a value
                        // "12ABCDEF" is stored as "#ABCDEF".
                        color = color.substring(2,color.length());
                        color = "#"+color;
                        Helper.logError("color: " + color);
                        CompanyData.setActionColor(mContext, color);


                        String pushCompany = pushJSON.optString("company");
                        String pushClient = pushJSON.optString("client");
                        String pushOrder = pushJSON.optString("order");
                        PushesData.setPushCompany(mContext, pushCompany);
                        PushesData.setPushClient(mContext, pushClient);
                        PushesData.setPushOrder(mContext, pushOrder);
                        // A failing company channel subscription is only logged, so the rest of
                        // the settings are still stored.
                        try {
                            if (!TextUtils.isEmpty(pushCompany)) {
                                ParsePush.subscribeInBackground(pushCompany);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The client channel is a format pattern filled in with the client id: for
                        // example, pattern client_%s with id 42 gives client_42. It is skipped
                        // while no client id is stored.
                        String clientID = UserData.getClientID(mContext);
                        if (!clientID.isEmpty()) {
                            ParsePush.subscribeInBackground(String.format(pushClient, clientID));
                        }

                        // A missing array gives an empty list, which still replaces the stored
                        // cities and emails, unlike the text fields below, which keep their old
                        // values when the response leaves them empty.
                        JSONArray citiesJson = response.optJSONArray("cities");
                        List<String> cities = new ArrayList<>();
                        for (int i=0; citiesJson != null && i<citiesJson.length(); i++){
                            cities.add(citiesJson.optString(i));
                        }
                        JSONArray emailsJson = response.optJSONArray("emails");
                        List<String> emails = new ArrayList<>();
                        for (int i=0; emailsJson != null && i<emailsJson.length(); i++){
                            emails.add(emailsJson.optString(i));
                        }

                        if (!TextUtils.isEmpty(description)) {
                            CompanyData.setDescription(mContext, description);
                        }
                        if (!TextUtils.isEmpty(phone)){
                            CompanyData.setPhone(mContext, phone);
                        }
                        if (!TextUtils.isEmpty(site)){
                            CompanyData.setSite(mContext, site);
                        }
                        if (!TextUtils.isEmpty(appName)){
                            CompanyData.setAppName(mContext, appName);
                        }
                        CompanyData.setDeliveryCities(mContext, cities);
                        CompanyData.setEmails(mContext, emails);
                        // Delivery types are stored as the raw string from the response.
                        CompanyData.setDeliveryTypes(mContext, response.optString("delivery_types"));
                        // Set last, after every setting is stored, so checkState and the screens
                        // after it see the complete company data.
                        deliveryTypesLoaded = true;
                        checkState();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("splash_android","about_company_failure "+((error != null) ? error.toString() : ""));
                        // Failure sets the shared error flag, so checkState proceeds without
                        // waiting for the other loads.
                        errorInMenuShopsInfoLoading = true;
                        if(error != null) {
                            error.printStackTrace();
                        }
                        checkState();
                    }
                });
        request.setTag(this);
        queue.add(request);
        Log.e("splash_android","about_company_send");
    }

    /**
     * Fetches the venue list; on success it replaces the cached venues and their count, which
     * checkState then uses for preselection.
     */
    private void venuesRequest() {
        Request<List<Venue>> request =
                new VenuesRequest(mContext, 0.0, 0.0,
                        new Response.Listener<List<Venue>>() {
                            @Override
                            public void onResponse(List<Venue> venues) {
                                // A serialization failure here only skips the log line; the venues
                                // are still cached below.
                                try {
                                    Log.e("splash_android","venues_success "+LoganSquare.serialize(venues,Venue.class));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // The venue count is cached next to the list so it can be read
                                // without parsing the list.
                                LoadedData.setVenues(mContext, venues);
                                LoadedData.setVenuesSize(mContext, venues.size());
                                AnalyticsTracker.sendEvent(mContext, R.string.startScreen, "venues_load_success", "");
                                shopsLoaded = true;
                                checkState();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("splash_android","venues_failure "+((error != null) ? error.toString() : ""));
                        error.printStackTrace();
                        // Failure sets the shared error flag, so checkState continues with any
                        // venues cached earlier.
                        errorInMenuShopsInfoLoading = true;
                        AnalyticsTracker.sendEvent(mContext, R.string.startScreen,"venues_load_failed", error.getLocalizedMessage());
                        checkState();
                    }
                });
        request.setTag(this);
        queue.add(request);
        Log.e("splash_android","venues_send");
    }

    /**
     * The response content is only logged; success matters only for the gating flag.
     */
    private void modulesRequest() {

        queue.add(new ModulesRequest(mContext, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.e("splash_android","modules_success "+response.toString());
                // modulesLoaded is not cleared by the retry button, so after one success it stays
                // true for the rest of this activity's life.
                modulesLoaded = true;
                checkState();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("splash_android","modules_failure "+((error != null) ? error.toString() : ""));
                errorInMenuShopsInfoLoading = true;
                checkState();
            }
        }));
        Log.e("splash_android","modules_send");
    }

    /**
     * Two request variants. The cascade variant sets menuLoaded only when caching succeeds; the
     * other sets it after any response, even when serialization failed and the error flag was
     * raised.
     */
    private void menuRequest() {


        if ("candycoff".contains("cosmotheca")) {
            Request<Menu> request =
                    new MenuCascadeRequest(mContext, new Response.Listener<Menu>() {
                        @Override
                        public void onResponse(Menu response) {
                            Log.e("splash_android","menu_success "+response.toString());
                            try {
                                // The menu is cached as its serialized form, which
                                // LoadedData.getMenu reads back on later launches.
                                LoadedData.setMenu(mContext, LoganSquare.serialize(response));
                                menuLoaded = true;
                            } catch (IOException e) {
                                e.printStackTrace();
                                errorInMenuShopsInfoLoading = true;
                            }
                            checkState();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("splash_android","menu_failure "+((error != null) ? error.toString() : ""));
                            errorInMenuShopsInfoLoading = true;
                            checkState();
                        }
                    });
            request.setTag(this);
            queue.add(request);

        } else {
            Request<Menu> request =
                    new MenuRequest(mContext, new Response.Listener<Menu>() {
                        @Override
                        public void onResponse(Menu menu) {
                            Log.e("splash_android","menu_success "+menu.toString());
                            try {
                                // Each category gets its default group modifier before
                                // serialization, so the cached menu already includes those
                                // defaults.
                                for (Category category: menu.getMenu()) {
                                    Menu.setDefaultGroupModifier(category);
                                }
                                LoadedData.setMenu(mContext, LoganSquare.serialize(menu));
                            } catch (IOException e) {
                                e.printStackTrace();
                                errorInMenuShopsInfoLoading = true;
                            }
                            // Sent with a fixed value of -1 instead of a measured duration.
                            AnalyticsTracker.sendTime(mContext, R.string.loadMenuScreen, -1L, "menu_loading", UserData.getClientID(mContext));
                            menuLoaded = true;
                            checkState();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("splash_android","menu_failure "+((error != null) ? error.toString() : ""));
                            errorInMenuShopsInfoLoading = true;
                            if(error != null) {
                                error.printStackTrace();
                                AnalyticsTracker.sendEvent(mContext, R.string.startScreen,"menu_load_failed", error.getLocalizedMessage());
                            } else {
                                AnalyticsTracker.sendEvent(mContext, R.string.startScreen,"menu_load_failed", "error");
                            }
                            checkState();
                        }
                    });
            request.setTag(this);
            queue.add(request);

        }
        Log.e("splash_android","menu_send");
    }

    /**
     * Fetches the company list; the Integer result is compared with 1 to choose between the
     * company chooser and automatic selection.
     */
    private void proxyRequest() {
        Request<Integer> request =
                new ProxyRequest(mContext, new Response.Listener<Integer>() {
                    @Override
                    public void onResponse(Integer response) {
                        // For example, a result of 3 opens ProxyActivity, while a result of 1 or 0
                        // continues the startup here with the first company.
                        if (response > 1) {
                            ProxyData.setProxyLoaded(mContext, true);
                            // Set so that any gating response still pending cannot also navigate
                            // after the switch to ProxyActivity.
                            isReady = true;
                            Intent i = new Intent(mContext, ProxyActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                            AnalyticsTracker.sendTime(mContext, R.string.startScreen, System.currentTimeMillis() - startTime, "app_started", UserData.getClientID(mContext));
                            if (!Build.MANUFACTURER.toLowerCase().contains("asus")) {
                                overridePendingTransition(R.anim.left, R.anim.stay);
                            }
                        } else {
                            // Marking the proxy as loaded before re-entering keeps the next pass
                            // from calling proxyRequest again.
                            ProxyData.setProxyLoaded(mContext, true);
                            List<Proxy> companies = ProxyData.getProxyList(mContext);
                            // The first company's namespace is selected only when the list has a
                            // non-null first entry with a namespace; otherwise the stored
                            // selection stays as it was.
                            if (companies != null && companies.size() != 0 && companies.get(0) != null && companies.get(0).getNamespace() != null) {
                                ProxyData.setSelectedCompany(SplashActivity.this, companies.get(0).getNamespace());
                            }
                            provideRequests();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any failure, including a network error, shows the retry dialog; Try
                        // again reruns provideRequests, which calls this request again while the
                        // proxy is still not loaded.
                        errorMessage();
                    }
                });
        request.setTag(this);
        queue.add(request);
        Log.e("splash_android", "proxy_send");
    }
}
