/*
 * Lets the user pick a venue from a VenuesFragment placed in the container, then saves the venue's
 * id and title in UserData and opens MainActivity in a new task, ending this screen. The fragment
 * reports taps through onVenueClick and load failures through errorResponse, which shows an
 * indefinite snackbar that onDestroy dismisses.
 */
package com.jalrafen.coffee_automatization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.VolleyError;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.callback.VenuesFragmentCallback;
import com.jalrafen.coffee_automatization.fragment.VenuesFragment;
import com.jalrafen.coffee_automatization.model.Venue;

public class ChooseVenueActivity extends BaseAppCompatActivity implements VenuesFragmentCallback {
  private Toolbar toolbar;
  private Snackbar loadingSnackBar;

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.main, menu);
    // The shared main menu has a map action; it is hidden here, and its case in
    // onOptionsItemSelected only consumes the event.
    menu.findItem(R.id.action_map).setVisible(false);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        super.onBackPressed();
        this.overridePendingTransition(R.anim.stay, R.anim.right);
        return true;
      case R.id.action_map:
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_choose_venue);
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    setUpActionBar();
    getSupportFragmentManager().beginTransaction().add(R.id.container, new VenuesFragment()).commit();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if (loadingSnackBar != null) loadingSnackBar.dismiss();
  }

  public void errorResponse(VolleyError error) {
    // An indefinite snackbar stays until dismissed, so the reference is kept for onDestroy to
    // close it.
    loadingSnackBar = Snackbar.make(findViewById(R.id.container), getString(R.string.venues_loading_error), Snackbar.LENGTH_INDEFINITE);
    loadingSnackBar.setAction(getString(R.string.again), new View.OnClickListener() {
      @Override public void onClick(View view) {
      }
    });
    loadingSnackBar.show();
    error.printStackTrace();
  }

  @Override public void onVenueClick(int position, Venue venue) {
    // Id and title are saved before MainActivity starts, so they are already stored when it opens.
    UserData.setShopId(this, venue.getId());
    UserData.setVenueTitle(this, venue.getTitle());

    Intent i = new Intent(ChooseVenueActivity.this, MainActivity.class);
    // NEW_TASK with CLEAR_TASK removes this activity and those below it, so back from MainActivity
    // does not return here.
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    startActivity(i);
    overridePendingTransition(R.anim.left, R.anim.stay);
    finish();
  }

  private void setUpActionBar() {
    setSupportActionBar(toolbar);
  }
}
