/*
 * Loads the list of venues over Volley when the activity is created and, on success, places an
 * AllVenuesFragment in the container; the response string itself is not read here. On failure an
 * indefinite snackbar offers a retry that sends the same request again, and the snackbar held in
 * the field is dismissed in onDestroy. The activity is both the context and the
 * VenuesLoadingCallback given to AllVenuesRequest, so its errorResponse and successResponse
 * receive the outcome.
 */
package com.jalrafen.coffee_automatization.activity;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.VolleyError;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.callback.VenuesLoadingCallback;
import com.jalrafen.coffee_automatization.fragment.AllVenuesFragment;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.network.request.AllVenuesRequest;

public class VenuesActivity extends BaseAppCompatActivity implements VenuesLoadingCallback {

    private Menu menu;
    private VolleyRequestQueue queue;
    private Snackbar loadingSnackBar;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        this.menu = menu;
        // The map action is inflated from the shared main menu but hidden here; selecting it is
        // consumed and does nothing.
        menu.findItem(R.id.action_map).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                overridePendingTransition(R.anim.stay, R.anim.right);
                break;
            case R.id.action_map:
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_venues_test);

        // getInstance hands back the app's shared request queue rather than a queue owned by this
        // activity.
        queue = VolleyRequestQueue.getInstance(this);
        loadVenues();
    }

    private void loadVenues(){
        // Each call builds a new request, so a retry after an error sends a fresh one.
        AllVenuesRequest request = new AllVenuesRequest(this, this);
        queue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An indefinite snackbar stays until dismissed, so it is closed here when the activity
        // goes away.
        if(loadingSnackBar != null){
            loadingSnackBar.dismiss();
        }
    }

    @Override
    public void errorResponse(VolleyError volleyError) {
        // Each error builds a new snackbar and stores it in loadingSnackBar, replacing the
        // reference to any earlier one.
        loadingSnackBar = Snackbar.make(findViewById(R.id.container), getString(R.string.venues_loading_error), Snackbar.LENGTH_INDEFINITE);
        loadingSnackBar.setAction(getString(R.string.again), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadVenues();
            }
        });
        loadingSnackBar.show();
        volleyError.printStackTrace();
    }

    @Override
    public void successResponse(String response) {
        try {
            // A fragment is added on success unless the container already holds one. Committing
            // after state is saved is allowed; the venues are loaded again if that state is lost.
            if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.container, new AllVenuesFragment()).commitAllowingStateLoss();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
