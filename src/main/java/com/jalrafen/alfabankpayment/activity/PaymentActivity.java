/*
 * Shows the card form from the "form_url" extra in a JavaScript-enabled WebView and returns the
 * result to PaymentManager. A navigation to any URL containing "orderId" finishes with RESULT_OK,
 * while Back finishes with RESULT_CANCELED. Both results carry the "alfa" flag and the "order_id"
 * extra received at launch. Pulling to refresh reloads the form.
 */
package com.jalrafen.alfabankpayment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.jalrafen.alfabankpayment.R;

public class PaymentActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private WebView webView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String formUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        getSupportActionBar().hide();
        webView = (WebView) findViewById(R.id.web_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        formUrl = getIntent().getStringExtra("form_url");
        swipeRefreshLayout.setOnRefreshListener(this);
        webView.setWebViewClient(new WebViewClient() {
            // Set once the completion URL is seen, so a page that finishes loading afterwards does
            // not show the toast or make the WebView visible again.
            private Boolean checked = false;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Stops the pull-to-refresh indicator after every page load, including the one
                // started by onRefresh.
                swipeRefreshLayout.setRefreshing(false);
                synchronized (this) {
                    if (!checked) {
                        Toast.makeText(PaymentActivity.this, getString(R.string.text_rules), Toast.LENGTH_LONG).show();
                        PaymentActivity.this.webView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL containing "orderId" counts as the form being done; the order id sent
                // back is the one this activity was started with, not one read from the URL.
                if (url.contains("orderId")) {
                        synchronized (this) {
                            checked = true;
                            view.setVisibility(View.GONE);
                            Intent intent = new Intent();
                            intent.putExtra("alfa", true);
                            intent.putExtra("order_id", getIntent().getStringExtra("order_id"));
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                }
                // The navigation still follows the default WebView handling while the activity
                // finishes.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(formUrl);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("alfa", true);
        intent.putExtra("order_id", getIntent().getStringExtra("order_id"));
        // Back counts as a cancel; PaymentManager turns result code 0 into onBindError.
        setResult(RESULT_CANCELED,intent);
        super.onBackPressed();
    }

    @Override
    public void onRefresh() {
        // Reloads the original form URL, not the page currently shown.
        webView.loadUrl(formUrl);
    }

}
