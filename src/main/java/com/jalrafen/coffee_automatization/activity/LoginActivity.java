/*
 * Login screen that sends the typed login and password through the shared Volley queue. When the
 * reply text is exactly "ok", it marks the user as logged in and restarts at the splash screen.
 * Any other reply text is shown to the user as a toast. Each tap cancels earlier requests tagged
 * "login" before queueing a new one, so only the latest tap's reply is handled. The demo button
 * skips the request and marks the user as logged in at once.
 */
package com.jalrafen.coffee_automatization.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.cache.ProxyData;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.network.request.LoginRequest;
import com.jalrafen.coffee_automatization.util.Helper;

public class LoginActivity extends BaseAppCompatActivity {

    private Button loginButton;
    private Button demoButton;
    private EditText loginEditText;
    private EditText passwordEditText;
    private Context mContext;
    private ProgressBar progressBar;
    /**
     * Shared queue taken from the singleton accessor in onCreate. It must be set before any tap,
     * because the login listener uses it.
     */
    private VolleyRequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_login);
        mContext = this;
        queue = VolleyRequestQueue.getInstance(mContext);
        initViews();
        setUpOnClickListeners();
    }

    private void initViews() {
        loginButton = (Button) findViewById(R.id.login_button);
        demoButton = (Button) findViewById(R.id.demo_button);
        loginEditText = (EditText) findViewById(R.id.login);
        passwordEditText = (EditText) findViewById(R.id.password);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        coloringProgressBar(mContext, progressBar);
    }

    private void setUpOnClickListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner stays visible until one of the two callbacks hides it. On success it
                // is hidden after finish() has already been called on this screen.
                progressBar.setVisibility(View.VISIBLE);
                // Volley delivers no callbacks for cancelled requests, so a second tap drops the
                // first request's reply instead of handling two.
                queue.cancelAll("login");
                LoginRequest loginRequest = new LoginRequest(LoginActivity.this, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply is compared as plain text. A reply such as "Wrong password" is
                        // not "ok", so it goes to the toast branch and appears exactly as the
                        // server sent it.
                        if (response.equals("ok")) {
                            ProxyData.setLogin(mContext, true);
                            Intent i = new Intent(mContext, SplashActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                            // SplashActivity instead of stacking a second copy. finish() then
                            // removes this screen so back does not return to login.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                            overridePendingTransition(R.anim.stay, R.anim.right);
                        } else {
                            Helper.toast(mContext, response);
                        }
                        progressBar.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network or server failures show one fixed message, whatever the cause in
                        // volleyError.
                        Helper.toast(mContext, getString(R.string.internetFailed));
                        progressBar.setVisibility(View.GONE);
                    }
                }, loginEditText.getText().toString(), passwordEditText.getText().toString());
                // This tag is what lets cancelAll("login") above find the request on the next tap.
                loginRequest.setTag("login");
                queue.add(loginRequest);
            }
        });
        demoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the user as logged in without contacting the server. The progress bar only
                // shows for the moment before this screen finishes.
                ProxyData.setLogin(mContext, true);
                progressBar.setVisibility(View.VISIBLE);
                Intent i = new Intent(mContext, SplashActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.stay, R.anim.right);
            }
        });
    }
}
