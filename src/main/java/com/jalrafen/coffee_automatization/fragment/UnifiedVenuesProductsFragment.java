/*
 * Lists the venues returned for one product ID. The ID is read from the host activity's intent
 * extra "PRODUCT_ID" and sent with a VenuesProductsRequest. Unlike the all-venues screen, success
 * and failure are handled by anonymous Volley listeners created fresh on every load. The success
 * listener receives the parsed VenueProduct list directly. Tapping a row unwraps its Venue with
 * getVenueInfo and opens CollapsingMenuActivity with it. Failures show an indefinite retry
 * snackbar. onDestroy cancels requests queued under this fragment and dismisses the snackbar.
 */
package com.jalrafen.coffee_automatization.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.CollapsingMenuActivity;
import com.jalrafen.coffee_automatization.adapter.VenueProductAdapter;
import com.jalrafen.coffee_automatization.model.Venue;
import com.jalrafen.coffee_automatization.model.unified.VenueProduct;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.network.request.VenuesProductsRequest;

import java.util.List;

public class UnifiedVenuesProductsFragment extends Fragment {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private VolleyRequestQueue mQueue;
    private Snackbar loadingSnackBar;
    private Context mContext;
    /**
     * Read from the activity's intent on attach and passed unchanged to the request. It is null if
     * the extra is missing.
     */
    private String productID;

    public static Fragment newInstance() {
        return new UnifiedVenuesProductsFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        // Reading this on attach means that re-attaching to another activity picks up that
        // activity's intent.
        productID = getActivity().getIntent().getStringExtra("PRODUCT_ID");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This needs mContext, which onAttach sets before onCreate runs.
        mQueue = VolleyRequestQueue.getInstance(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the all-venues layout, so the recycler and progress bar have the same ids as in
        // that screen.
        final View rootView = inflater.inflate(R.layout.fragment_unified_app_venues, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.venues_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        // Each view creation starts a new request.
        loadProductsVenues();

        return rootView;
    }

    private void loadProductsVenues() {
        // Every call, including a retry, builds a new request with new listeners.
        VenuesProductsRequest request = new VenuesProductsRequest(mContext, productID,
                new Response.Listener<List<VenueProduct>>() {
                    @Override
                    public void onResponse(List<VenueProduct> response) {
                        // The parsed list goes straight into the adapter. Clicks read rows back
                        // through adapter.getVenues().
                        final VenueProductAdapter adapter = new VenueProductAdapter(response, mContext);
                        adapter.setOnItemClickListener(new VenueProductAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Each row is a VenueProduct. Only its Venue is sent on, under the
                                // same "venue" key the all-venues screen uses, so the menu
                                // activity receives the same extra from either screen.
                                Venue venue = adapter.getVenues().get(position).getVenueInfo();
                                Intent intent = new Intent(mContext, CollapsingMenuActivity.class);
                                intent.putExtra("venue", venue);
                                UnifiedVenuesProductsFragment.this.startActivity(intent);
                            }
                        });
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setAdapter(adapter);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        // Each failure replaces this field, so only the newest snackbar is
                        // dismissed in onDestroy.
                        loadingSnackBar = Snackbar.make(recyclerView, getString(R.string.venues_loading_error), Snackbar.LENGTH_INDEFINITE);
                        loadingSnackBar.setAction(getString(R.string.again), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Re-enters the load, which builds a fresh request and shows the
                                // spinner again.
                                loadProductsVenues();
                            }
                        });
                        loadingSnackBar.show();
                    }
                }

        );
        // The fragment is the second argument here and is matched by cancelAll(this) in onDestroy.
        mQueue.add(request, this);
        progressBar.setVisibility(View.VISIBLE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops requests still queued under this fragment when it goes away.
        mQueue.cancelAll(this);

        if (loadingSnackBar != null) {
            loadingSnackBar.dismiss();
        }
    }

}
