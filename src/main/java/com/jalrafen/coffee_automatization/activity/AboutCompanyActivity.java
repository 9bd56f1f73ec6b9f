package com.jalrafen.coffee_automatization.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.cache.CompanyData;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.network.request.AboutCompanyRequest;

import org.json.JSONObject;

/**
 * Company name, description, phone and site. The stored values show at once and are refreshed
 * from the company info request.
 */
public class AboutCompanyActivity extends BaseAppCompatActivity {

    private TextView nameTextView, descriptionTextView, phoneTextView, siteTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_company);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.about_company);

        nameTextView = (TextView) findViewById(R.id.about_company_name);
        descriptionTextView = (TextView) findViewById(R.id.about_company_description);
        phoneTextView = (TextView) findViewById(R.id.about_company_phone);
        siteTextView = (TextView) findViewById(R.id.about_company_site);
        setUpViews();

        VolleyRequestQueue.getInstance(this).add(new AboutCompanyRequest(this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only non-empty values replace the stored ones, as at start-up.
                if (!TextUtils.isEmpty(response.optString("app_name"))) {
                    CompanyData.setAppName(AboutCompanyActivity.this, response.optString("app_name"));
                }
                if (!TextUtils.isEmpty(response.optString("description"))) {
                    CompanyData.setDescription(AboutCompanyActivity.this, response.optString("description"));
                }
                if (!TextUtils.isEmpty(response.optString("phone"))) {
                    CompanyData.setPhone(AboutCompanyActivity.this, response.optString("phone"));
                }
                if (!TextUtils.isEmpty(response.optString("site"))) {
                    CompanyData.setSite(AboutCompanyActivity.this, response.optString("site"));
                }
                setUpViews();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }), this);
    }

    @Override
    protected void onDestroy() {
        VolleyRequestQueue.getInstance(this).cancelAll(this);
        super.onDestroy();
    }

    private void setUpViews() {
        String name = CompanyData.getAppName(this);
        nameTextView.setText(TextUtils.isEmpty(name) ? getString(R.string.appName) : name);
        descriptionTextView.setText(CompanyData.getDescription(this));
        phoneTextView.setText(CompanyData.getPhone(this));
        siteTextView.setText(CompanyData.getSite(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.right);
    }
}
