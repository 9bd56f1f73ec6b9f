package com.jalrafen.coffee_automatization.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.cache.ActivitiesCommunicationData;
import com.jalrafen.coffee_automatization.cache.CompanyData;
import com.jalrafen.coffee_automatization.cache.ModulesData;
import com.jalrafen.coffee_automatization.cache.OrderData;
import com.jalrafen.coffee_automatization.cache.PromoData;
import com.jalrafen.coffee_automatization.callback.IOnNewIntent;
import com.jalrafen.coffee_automatization.callback.MaterialFragmentActivityCallback;
import com.jalrafen.coffee_automatization.callback.OnOrderBasketClickListener;
import com.jalrafen.coffee_automatization.fragment.HistoryOrdersFragment;
import com.jalrafen.coffee_automatization.fragment.MenuSlidePagerFragment;
import com.jalrafen.coffee_automatization.fragment.NewsAndPromosSlidePagerFragment;
import com.jalrafen.coffee_automatization.fragment.PlatiusWhiteLabelFragment;
import com.jalrafen.coffee_automatization.fragment.PresentsFragment;
import com.jalrafen.coffee_automatization.fragment.ProductFragment;
import com.jalrafen.coffee_automatization.fragment.ProfileFragment;
import com.jalrafen.coffee_automatization.fragment.PromoCodeFragment;
import com.jalrafen.coffee_automatization.fragment.SettingsFragment;
import com.jalrafen.coffee_automatization.fragment.ShareFragment;
import com.jalrafen.coffee_automatization.fragment.SingletoneMenuFragment;
import com.jalrafen.coffee_automatization.fragment.dialog.NewsDialogFragment;
import com.jalrafen.coffee_automatization.fragment.dialog.ReviewDialogFragment;
import com.jalrafen.coffee_automatization.model.CurrentOrder;
import com.jalrafen.coffee_automatization.model.News;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.network.request.ReviewPostRequest;
import com.jalrafen.coffee_automatization.notification.NotificationReceiver;
import com.jalrafen.coffee_automatization.util.Helper;

import java.util.ArrayList;

/**
 * Main screen: a drawer of screens (menu, history, news, promo codes, presents, share, Platius,
 * profile, settings) shown in one container, with the basket button leading to OrderActivity.
 * Screen indices of the "fragment" extra and ActivitiesCommunicationData.from_fragment:
 * 1 order, 2 history, 4 settings.
 */
public class MainActivity extends BaseAppCompatActivity implements IOnNewIntent,
        MaterialFragmentActivityCallback, OnOrderBasketClickListener {

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private FloatingActionButton floatingActionButton;
    private View rootView;

    /**
     * Picasso config for menu pictures: 16-bit pixels when the heap is small.
     */
    public static Bitmap.Config getBitmapConfig() {
        return Runtime.getRuntime().maxMemory() < 64 * 1024 * 1024 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        coloringToolbar(this, toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.main_drawer_open, R.string.main_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        rootView = findViewById(R.id.main_root);
        floatingActionButton = (FloatingActionButton) findViewById(R.id.floating_action_button);
        coloringFloatingActionButton(this, floatingActionButton);

        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        coloringNavigationViewItems(this, navigationView);
        setUpNavigation();

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // A deep link or product extras open the product page first.
            if (intent.getData() != null || intent.hasExtra("PRODUCT_FROM_MENU") || intent.hasExtra("PRODUCT_FROM_ORDER")) {
                Fragment fragment = new ProductFragment();
                fragment.setArguments(intent.getExtras());
                getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
                updateFloatingButton(true);
            } else {
                selectScreen(R.id.main_nav_menu);
                handleIntent(intent);
                showNews();
            }
        } else if (getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof ProductFragment) {
            updateFloatingButton(true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Screens started from here leave the index of the screen to come back to.
        int index = ActivitiesCommunicationData.getFromFragment(this);
        ActivitiesCommunicationData.setFromFragment(this, -1);
        showScreen(index);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Public because ReviewDialogFragment hands its result here. Other plain request codes (card
     * binding, Facebook login) are passed on to the shown fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (requestCode == ReviewDialogFragment.REVIEW_REQUEST_CODE) {
            sendReview(data);
        } else if (requestCode >> 16 == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * PermissionManager asks through the activity, so the shown fragment gets the answer here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (requestCode >> 16 == 0 && fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns the deep-link URL the activity was opened with, or "" when there is none.
     */
    @Override
    public String onNewIntentCallback(Intent intent) {
        return intent.getData() != null ? intent.getDataString() : "";
    }

    @Override
    public void OnOrderBasketClick() {
        startActivity(new Intent(this, OrderActivity.class));
        overridePendingTransition(R.anim.left, R.anim.stay);
    }

    /**
     * The basket button shows when asked to or when the basket is not empty; the one-list menu
     * has its own basket bar instead.
     */
    @Override
    public void updateFloatingButton(Boolean isVisible) {
        CurrentOrder order = OrderData.getCurrentOrder(this);
        boolean visible = Boolean.TRUE.equals(isVisible) || (order != null && order.getCount() > 0);
        floatingActionButton.setImageResource(R.drawable.ic_add_shopping_cart_24dp);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnOrderBasketClick();
            }
        });
        floatingActionButton.setVisibility(visible && !"candycoff".contains("noonoodles") ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void showSnackbar(Snackbar snackbar) {
        snackbar.show();
    }

    @Override
    public void beginFragmentManagerTransaction(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
            // Pages stacked from the menu are not the deep-linked product.
            getIntent().setData(null);
        }
        transaction.commit();
        updateFloatingButton(fragment instanceof ProductFragment);
    }

    private void setUpNavigation() {
        Menu menu = navigationView.getMenu();
        menu.add(0, R.id.main_nav_menu, 0, R.string.main_nav_menu);
        menu.add(0, R.id.main_nav_history, 0, R.string.main_nav_history);
        menu.add(0, R.id.main_nav_news, 0, R.string.main_nav_news);
        if (CompanyData.getPromoCodeActive(this)) {
            menu.add(0, R.id.main_nav_promocode, 0, R.string.main_nav_promocode);
        }
        if (CompanyData.getShareGiftFlag(this)) {
            menu.add(0, R.id.main_nav_presents, 0, R.string.main_nav_presents);
        }
        if (CompanyData.getShareInvitationFlag(this)) {
            menu.add(0, R.id.main_nav_share, 0, R.string.main_nav_share);
        }
        if (ModulesData.hasModule(this, ModulesData.PLATIUS_WHITE_LABEL_MODULE)) {
            menu.add(0, R.id.main_nav_platius, 0, R.string.main_nav_platius);
        }
        menu.add(0, R.id.main_nav_profile, 0, R.string.main_nav_profile);
        menu.add(0, R.id.main_nav_settings, 0, R.string.main_nav_settings);
        menu.setGroupCheckable(0, true, true);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                drawerLayout.closeDrawers();
                selectScreen(item.getItemId());
                return true;
            }
        });
    }

    /**
     * Shows the drawer screen with this id, dropping pages stacked over the current one. Screens
     * switched off for the company are not in the drawer and are ignored.
     */
    private void selectScreen(int itemId) {
        MenuItem item = navigationView.getMenu().findItem(itemId);
        if (item == null) {
            return;
        }
        Fragment fragment;
        switch (itemId) {
            case R.id.main_nav_history:
                fragment = new HistoryOrdersFragment();
                break;
            case R.id.main_nav_news:
                fragment = new NewsAndPromosSlidePagerFragment();
                break;
            case R.id.main_nav_promocode:
                fragment = new PromoCodeFragment();
                break;
            case R.id.main_nav_presents:
                fragment = new PresentsFragment();
                break;
            case R.id.main_nav_share:
                fragment = new ShareFragment();
                break;
            case R.id.main_nav_platius:
                fragment = new PlatiusWhiteLabelFragment();
                break;
            case R.id.main_nav_profile:
                fragment = new ProfileFragment();
                break;
            case R.id.main_nav_settings:
                fragment = new SettingsFragment();
                break;
            default:
                if ("candycoff".contains("noonoodles")) {
                    fragment = new SingletoneMenuFragment();
                } else {
                    fragment = new MenuSlidePagerFragment();
                }
        }
        item.setChecked(true);
        setTitle(item.getTitle());
        // Menu pages show the basket button again through updateFloatingButton.
        floatingActionButton.setVisibility(View.GONE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction().replace(R.id.main_container, fragment).commit();
    }

    private void showScreen(int index) {
        if (index == 1) {
            OnOrderBasketClick();
        } else if (index == 2) {
            selectScreen(R.id.main_nav_history);
        } else if (index == 4) {
            selectScreen(R.id.main_nav_settings);
        }
    }

    /**
     * Screen extras and the push the app was opened from: a text push shows its full text, a
     * review push asks for a review of the order in extra_data.
     */
    private void handleIntent(Intent intent) {
        showScreen(intent.getBooleanExtra("order_fragment", false) ? 1 : intent.getIntExtra("fragment", 0));
        String extraData = intent.getStringExtra("extra_data");
        switch (intent.getIntExtra("push_type", -1)) {
            case NotificationReceiver.TYPE_JUST_PUSH:
                new AlertDialog.Builder(this)
                        .setTitle(intent.getStringExtra("push_head"))
                        .setMessage(TextUtils.isEmpty(extraData) ? intent.getStringExtra("push_body") : extraData)
                        .setPositiveButton(R.string.OK, null)
                        .show();
                break;
            case NotificationReceiver.TYPE_REVIEW_PUSH:
                new ReviewDialogFragment().show(getSupportFragmentManager(), ReviewDialogFragment.TAG);
                break;
        }
    }

    /**
     * Pops up the stored news not yet shown in this session that are still due: shown fewer than
     * repeat_count times, on the first start and then every repeat_every starts.
     */
    private void showNews() {
        ArrayList<News> news = new ArrayList<>();
        for (News item : PromoData.getPromoData(this)) {
            if (!item.isShowedInThisSession() && item.getShowedTimes() < item.getRepeatCount()
                    && (item.getRepeatEvery() <= 0 || (item.getStartCount() - 1) % item.getRepeatEvery() == 0)) {
                news.add(item);
            }
        }
        if (!news.isEmpty()) {
            NewsDialogFragment.newInstance(news).show(getSupportFragmentManager(), NewsDialogFragment.TAG);
        }
    }

    private void sendReview(Intent data) {
        VolleyRequestQueue.getInstance(this).add(new ReviewPostRequest(this,
                getIntent().getStringExtra("extra_data"),
                data.getFloatExtra(ReviewDialogFragment.REVIEW_RATING_FOOD, 0),
                data.getFloatExtra(ReviewDialogFragment.REVIEW_RATING_SERVICE, 0),
                data.getStringExtra(ReviewDialogFragment.REVIEW_COMMENT_KEY),
                new Response.Listener<Void>() {
                    @Override
                    public void onResponse(Void response) {
                        Helper.toast(MainActivity.this, getString(R.string.main_review_sent));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Helper.toast(MainActivity.this, getString(R.string.internetFailed));
                    }
                }));
    }
}
