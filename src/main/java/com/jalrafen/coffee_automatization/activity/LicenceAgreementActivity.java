/*
 * Shows the payment-rules page in a web view and lets the user accept or decline it, sending
 * analytics for the screen, for scrolling and for each button. Accepting sets the stored
 * confidence-policy flag to false and returns RESULT_OK. Declining returns RESULT_CANCELED. Both
 * buttons and the back key close the screen through the base back handling, and accept and back
 * also play the stay/right exit animation.
 */
package com.jalrafen.coffee_automatization.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.Button;

import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.cache.CompanyData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.view.CustomWebView;

public class LicenceAgreementActivity extends BaseAppCompatActivity {

    /**
     * Kept so the anonymous listeners below can pass this activity as the context for analytics
     * and user data. onResume sets it again.
     */
    private Context mContext;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(1);
        overridePendingTransition(R.anim.stay, R.anim.right);
        AnalyticsTracker.sendEvent(getApplicationContext(), R.string.confidenceScreen, "back_pressed", "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        AnalyticsTracker.sendScreen(mContext, R.string.confidenceScreen);
        setContentView(R.layout.activity_licence_agreement);

        CustomWebView mWebView = (CustomWebView) findViewById(R.id.webView);
        // Every call to onScroll from the custom web view sends a separate "scrolled" event, so
        // one long scroll can produce several events.
        mWebView.setOnScrollChangedCallback(new CustomWebView.OnScrollChangedCallback() {
            public void onScroll() {
                AnalyticsTracker.sendEvent(mContext, R.string.confidenceScreen, "scrolled", "");
            }
        });
        // With LOAD_CACHE_ELSE_NETWORK a cached copy of the page is used whenever one exists, and
        // the network is used only when there is none. A page loaded once can then show again
        // without a connection.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.loadUrl(Constants.PAYMENT_RULES_URL);

        Button buttonAccept = (Button) findViewById(R.id.buttonAccept);
        buttonAccept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is written before the screen closes, so the caller can read the new
                // value as soon as it gets the result.
                UserData.setConfidencePolicyFlag(mContext, false);
                setResult(RESULT_OK);
                // Calling the outer class's super implementation skips this class's own
                // onBackPressed override. Its back_pressed event and setResult(1) do not run, and
                // RESULT_OK stays the result.
                LicenceAgreementActivity.super.onBackPressed();
                overridePendingTransition(R.anim.stay, R.anim.right);
                AnalyticsTracker.sendEvent(mContext, R.string.confidenceScreen, "accept_button_pressed", "");
            }
        });

        Button buttonDecline = (Button) findViewById(R.id.buttonDecline);
        buttonDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the result before closing makes RESULT_CANCELED the code the caller
                // receives.
                setResult(RESULT_CANCELED);
                // This path skips the override in the same way, and unlike accept it plays no
                // custom exit animation.
                LicenceAgreementActivity.super.onBackPressed();
                AnalyticsTracker.sendEvent(mContext, R.string.confidenceScreen, "decline_button_pressed", "");

            }
        });

        if ("candycoff".contains("demo")) {
            int color = Color.parseColor(CompanyData.getActionColor(this));
            Drawable statusBarAdditionLayer = new ColorDrawable(color);
            Drawable toolbarTransparentLayer = new ColorDrawable(getResources().getColor(android.R.color.transparent));
            LayerDrawable myDrawable = new LayerDrawable(new Drawable[] {statusBarAdditionLayer, toolbarTransparentLayer});

            getSupportActionBar().setBackgroundDrawable(myDrawable);

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= 21) {
                window.setStatusBarColor(color);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mContext = this;
    }
}
