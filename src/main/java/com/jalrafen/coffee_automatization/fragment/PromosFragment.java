/*
 * Shows a read-only list of promos fetched from the server, with pull-to-refresh and a message
 * when the result is empty. onViewCreated wires the scroll and refresh listeners, binds the
 * adapter to the promos list and starts the first load; later loads come only from swipe refresh.
 * Loads are tagged with the host activity so onDestroy can cancel them.
 */
package com.jalrafen.coffee_automatization.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.adapter.PromosAdapter;
import com.jalrafen.coffee_automatization.model.Promo;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.network.request.PromosRequest;
import com.jalrafen.coffee_automatization.util.Helper;

import java.util.ArrayList;
import java.util.List;

public class PromosFragment extends Fragment {

    /**
     * Refilled in place by each successful load and shared with the adapter, which is notified
     * after the refill.
     */
    private ArrayList<Promo> promos;
    private ListView listView;
    private PromosAdapter adapter;
    private VolleyRequestQueue requestQueue;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    private TextView emptyPromos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        promos = new ArrayList<>();
        requestQueue = VolleyRequestQueue.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_promos, container, false);
        listView = (ListView) rootView.findViewById(R.id.promos_listview);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.promos_swipe_refresh_layout);
        progressBar = (ProgressBar) rootView.findViewById(R.id.promos_progress_bar);
        emptyPromos = (TextView) rootView.findViewById(R.id.promos_empty);
        BaseAppCompatActivity.coloringProgressBar(getActivity(), progressBar);
        // Only colored here; the empty message's visibility is set only after a successful load.
        BaseAppCompatActivity.coloringAdditionalText(getActivity(), emptyPromos);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The listeners and adapter must exist before loadPromos, because its callbacks use
        // swipeRefreshLayout and adapter.
        initListeners();
        initAdapter();
        loadPromos(true);
        super.onViewCreated(view, savedInstanceState);
    }

    private void initListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Refresh is allowed only when the first row is at the top; otherwise a downward
                // swipe scrolls the list.
                if (firstVisibleItem == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN,
                Color.BLUE, Color.YELLOW);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // false keeps the progress bar hidden, since the swipe spinner already shows
                // progress.
                loadPromos(false);
            }
        });
    }

    private void initAdapter() {
        adapter = new PromosAdapter(getActivity(), promos);
        listView.setAdapter(adapter);
    }

    /**
     * Earlier requests are not cancelled here, so overlapping loads each clear and refill promos,
     * and the response that arrives last sets the contents.
     */
    private void loadPromos(boolean first) {
        if (first)
            progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        PromosRequest promosRequest =
                new PromosRequest(getActivity(), new Response.Listener<List<Promo>>() {
                    @Override
                    public void onResponse(List<Promo> response) {
                        promos.clear();
                        // A null response leaves promos empty, which then shows the empty message.
                        if (response != null)
                            promos.addAll(response);

                        // For example, a response of zero items shows the empty message above a
                        // blank list, while three items hide it.
                        if (promos.isEmpty()) {
                            emptyPromos.setVisibility(View.VISIBLE);
                        } else {
                            emptyPromos.setVisibility(View.GONE);
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error, promos and the empty message keep their previous state; only
                        // the spinner, progress bar and list visibility are reset.
                        swipeRefreshLayout.setRefreshing(false);
                        listView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        Helper.logError(error.toString());
                        Toast.makeText(getActivity(), getString(R.string.internetFailed), Toast.LENGTH_LONG).show();
                    }
                });
        promosRequest.setTag(getActivity());
        requestQueue.add(promosRequest);
    }

    @Override
    public void onDestroy() {
        // Cancels the list loads, which carry the activity tag, so callbacks do not touch views
        // after the fragment is gone.
        requestQueue.cancelAll(getActivity());
        super.onDestroy();
    }
}
