/*
 * Loads the city list with a CitiesRequest, shows it in a single-column RecyclerView and, on a
 * tap, saves the chosen city and restarts the app from SplashActivity in a fresh task. This
 * activity is the request's callback: successResponse parses the JSON with LoganSquare and
 * errorResponse shows a retry snackbar. A parse failure is passed to errorResponse as well, so
 * network and parse failures share the same retry path.
 */
package com.jalrafen.coffee_automatization.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.adapter.CitiesAdapter;
import com.jalrafen.coffee_automatization.cache.AppConfigData;
import com.jalrafen.coffee_automatization.cache.LoadedData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.callback.CitiesLoadingCallback;
import com.jalrafen.coffee_automatization.model.City;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.network.request.CitiesRequest;

import java.util.List;

public class CityChooseActivity extends BaseAppCompatActivity implements CitiesLoadingCallback {
  private RecyclerView recyclerView;
  private Snackbar loadingSnackBar;
  private ProgressBar progressBar;
  private Context mContext;
  private VolleyRequestQueue queue;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_city_choose);
    queue = VolleyRequestQueue.getInstance(this);
    mContext = this;
    recyclerView = (RecyclerView) findViewById(R.id.cities_recycler_view);
    recyclerView.setHasFixedSize(true);
    // A grid with a span count of 1 lays the cities out as one column.
    recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
    progressBar = (ProgressBar) findViewById(R.id.progress_bar_load_cities);
    coloringProgressBar(mContext, progressBar);
    loadCities();
    AnalyticsTracker.sendScreen(mContext, R.string.cityScreen);
  }

  /**
   * Each call enqueues a new request and shows the spinner; both callbacks hide it again, and the
   * snackbar's retry action calls this method.
   */
  private void loadCities() {
    queue.add(new CitiesRequest(this, this));
    progressBar.setVisibility(View.VISIBLE);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if (loadingSnackBar != null) loadingSnackBar.dismiss();
  }

  @Override public void errorResponse(VolleyError error) {
    progressBar.setVisibility(View.GONE);
    // The snackbar is indefinite, so it stays until the user retries or onDestroy dismisses it.
    loadingSnackBar =
        Snackbar.make(recyclerView, mContext.getString(R.string.cities_loading_error), Snackbar.LENGTH_INDEFINITE);
    loadingSnackBar.setAction(getString(R.string.again), new View.OnClickListener() {
      @Override public void onClick(View view) {
        loadCities();
      }
    });
    loadingSnackBar.show();
    error.printStackTrace();
  }

  @Override public void successResponse(String response) {
    progressBar.setVisibility(View.GONE);
    try {
      // Malformed JSON makes parseList throw, which the catch below turns into a VolleyError for
      // the retry snackbar.
      final List<City> cities = LoganSquare.parseList(response, City.class);
      CitiesAdapter adapter = new CitiesAdapter(cities, this);
      adapter.setOnItemClickListener(new CitiesAdapter.OnItemClickListener() {
        @Override public void onItemClick(View view, int position) {
          // Before the switch, the first-run loading flag is set and the stored menu is emptied.
          UserData.setFirstRunLoadingFlag(mContext, true);
          LoadedData.setMenu(mContext, "");
          // The saved city is read before setSavedCity overwrites it: empty means a first choice
          // and sends city_changed, otherwise the change came from settings and sends
          // city_changed_from_settings.
          if (TextUtils.isEmpty(AppConfigData.getSavedCity(CityChooseActivity.this))) {
            AnalyticsTracker.sendEvent(mContext, R.string.cityScreen, "city_changed",
                cities.get(position).getCity());
          } else {
            AnalyticsTracker.sendEvent(mContext, R.string.cityScreen, "city_changed_from_settings",
                cities.get(position).getCity());
          }
          AppConfigData.setSavedCity(mContext, cities.get(position).getId());
          Intent i = new Intent(mContext, SplashActivity.class);
          // Clearing the task means SplashActivity starts fresh with the new city and back does
          // not lead to this list.
          i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
          i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
          startActivity(i);
          finish();
          overridePendingTransition(R.anim.left, R.anim.stay);
        }
      });
      recyclerView.setAdapter(adapter);
    } catch (Exception ex) {
      errorResponse(new VolleyError(ex));
    }
  }
}
