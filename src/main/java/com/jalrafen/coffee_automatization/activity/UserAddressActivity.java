package com.jalrafen.coffee_automatization.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.adapter.UserAddressAdapter;
import com.jalrafen.coffee_automatization.cache.UserData;

/**
 * Saved delivery addresses. The list is rebuilt on resume, so edits made in the address screen
 * show on return.
 */
public class UserAddressActivity extends BaseAppCompatActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_frame_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.user_address);
        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        listView.setAdapter(new UserAddressAdapter(this, UserData.getUserAddresses(this), getLayoutInflater(), false));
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
