/*
 * Lists the companies stored in ProxyData. Picking one marks the proxy as loaded, stores that
 * company's namespace as the selected company and restarts the app flow at SplashActivity with the
 * first-run loading flag set. After a selection has been made, back and up record the value 4 with
 * ActivitiesCommunicationData.setFromFragment before finishing.
 */
package com.jalrafen.coffee_automatization.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.adapter.ProxyAdapter;
import com.jalrafen.coffee_automatization.cache.ActivitiesCommunicationData;
import com.jalrafen.coffee_automatization.cache.ProxyData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.model.Proxy;

import java.util.List;

public class ProxyActivity extends BaseAppCompatActivity {

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The action bar is hidden before the layout is set.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_proxy);
        setUpViews();
        // Up navigation is turned on only when a company was chosen on an earlier visit.
        if (ProxyData.getProxyLoaded(mContext)) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow always records 4 before finishing, unlike back, which does so only
                // after a selection.
                ActivitiesCommunicationData.setFromFragment(mContext, 4);
                super.onBackPressed();
                overridePendingTransition(R.anim.stay, R.anim.right);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setUpViews() {
        TextView titleTextView = (TextView) findViewById(R.id.welcome_textview);
        // Puts the app name into the welcome_proxy format string.
        titleTextView.setText(String.format(getString(R.string.welcome_proxy), getString(R.string.appName)));
        ListView companiesListView = (ListView) findViewById(R.id.list_view_shops);
        // The same final list feeds both the adapter and the click handler, so a row's position
        // indexes the right company.
        final List<Proxy> companies = ProxyData.getProxyList(this);
        ProxyAdapter proxyAdapter = new ProxyAdapter(this, companies);
        companiesListView.setAdapter(proxyAdapter);
        companiesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AnalyticsTracker.sendEvent(mContext, R.string.restaurantsScreen, "Restaurant_selected", companies.get(position).getNamespace());
                // The loaded flag is set before navigating, so on later visits this screen enables
                // up navigation and back records 4.
                ProxyData.setProxyLoaded(mContext, true);
                ProxyData.setSelectedCompany(ProxyActivity.this, companies.get(position).getNamespace());
                startingMainActivity();
            }
        });
    }

    private void startingMainActivity() {
        Intent intent = new Intent(this, SplashActivity.class);
        // Clears activities above an existing SplashActivity, and finish removes this screen, so
        // the app restarts from the splash screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The first-run loading flag is set before the splash screen starts.
        UserData.setFirstRunLoadingFlag(mContext, true);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.stay, R.anim.right);
    }

    @Override
    public void onBackPressed() {
        // Records 4 only when a company has already been chosen, so the first launch leaves that
        // value unchanged.
        if (ProxyData.getProxyLoaded(mContext))
            ActivitiesCommunicationData.setFromFragment(mContext, 4);
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.right);
    }
}
