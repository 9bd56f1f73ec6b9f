/*
 * Shows a single-column list of venues. Creating the view queues an AllVenuesRequest on the
 * VolleyRequestQueue and shows a progress bar. The fragment is handed to that request and
 * implements VenuesLoadingCallback, whose two methods handle the outcome. On success it builds the
 * list from venues read out of LoadedData. On error it hides the spinner and shows an indefinite
 * snackbar whose action re-runs the load. Tapping a row opens CollapsingMenuActivity with that
 * venue. onDestroy cancels whatever was queued under this fragment and dismisses any error
 * snackbar.
 */
package com.jalrafen.coffee_automatization.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.CollapsingMenuActivity;
import com.jalrafen.coffee_automatization.adapter.AllVenuesAdapter;
import com.jalrafen.coffee_automatization.cache.LoadedData;
import com.jalrafen.coffee_automatization.callback.VenuesLoadingCallback;
import com.jalrafen.coffee_automatization.model.Venue;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.network.request.AllVenuesRequest;

import java.util.List;

public class UnifiedVenuesFragment extends Fragment implements VenuesLoadingCallback {
    /**
     * The host activity, stored in onAttach. It is used for the queue, the adapter and the
     * intents.
     */
    private Context mContext;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private VolleyRequestQueue mQueue;
    /**
     * The most recent error snackbar, kept so onDestroy can dismiss it. It is null until the first
     * error.
     */
    private Snackbar loadingSnackBar;

    public static Fragment newInstance() {
        return new UnifiedVenuesFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This must be set here because onCreate, which runs after onAttach, passes it to
        // VolleyRequestQueue.getInstance.
        this.mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQueue = VolleyRequestQueue.getInstance(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_unified_app_venues, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.venues_recycler_view);
        // Tells RecyclerView that adapter changes will not change its own size, so it can skip
        // some layout passes.
        recyclerView.setHasFixedSize(true);
        // A span count of 1 lays the venues out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        // The load starts whenever the view is created, so a recreated view issues a fresh
        // request.
        loadVenues();

        return rootView;
    }

    private void loadVenues() {

        // The fragment is passed both into the request and as the second argument to add.
        // onDestroy passes the same object to cancelAll.
        mQueue.add(new AllVenuesRequest(mContext, this), this);
        progressBar.setVisibility(View.VISIBLE);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mQueue.cancelAll(this);

        if (loadingSnackBar != null) {
            loadingSnackBar.dismiss();
        }
    }

    @Override
    public void errorResponse(VolleyError error) {
        progressBar.setVisibility(View.GONE);
        // LENGTH_INDEFINITE keeps the message up until the user taps retry or it is dismissed in
        // onDestroy.
        loadingSnackBar = Snackbar.make(recyclerView, getString(R.string.venues_loading_error), Snackbar.LENGTH_INDEFINITE);
        loadingSnackBar.setAction(getString(R.string.again), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry queues a new request and shows the spinner again. A later error replaces
                // loadingSnackBar, so only the newest snackbar stays tracked.
                loadVenues();
            }
        });
        loadingSnackBar.show();
        error.printStackTrace();
    }

    @Override
    public void successResponse(String response) {
        try {
            // The response string is not parsed here. The list is read from LoadedData instead.
            final List<Venue> venues = LoadedData.getVenues(mContext);
            final AllVenuesAdapter adapter = new AllVenuesAdapter(venues, mContext);
            adapter.setOnItemClickListener(new AllVenuesAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position is looked up in the adapter's own list when the click happens.
                    Venue venue = adapter.getVenues().get(position);
                    Intent intent = new Intent(mContext, CollapsingMenuActivity.class);
                    // putExtra with an object requires Venue to be Parcelable or Serializable. It
                    // is passed under the key "venue".
                    intent.putExtra("venue", venue);
                    UnifiedVenuesFragment.this.startActivity(intent);
                }
            });
            progressBar.setVisibility(View.GONE);
            recyclerView.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
