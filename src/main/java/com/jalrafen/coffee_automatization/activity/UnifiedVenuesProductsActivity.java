package com.jalrafen.coffee_automatization.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.fragment.UnifiedVenuesProductsFragment;

/**
 * Venues that offer one product of the unified menu. The fragment reads "PRODUCT_ID" from this
 * intent; "TITLE" is the product's title.
 */
public class UnifiedVenuesProductsActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra("TITLE"));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, UnifiedVenuesProductsFragment.newInstance()).commit();
        }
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
