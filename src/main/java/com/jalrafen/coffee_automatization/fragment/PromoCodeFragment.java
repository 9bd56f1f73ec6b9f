/*
 * Shows the user's promo codes in a pull-to-refresh list, and lets them activate a new code typed
 * into an input row placed as the list's header. loadPromoCodes sends the list request tagged with
 * the host activity. The fragment itself listens for activation requests, which are tagged with
 * the fragment, so the class-level onResponse and onErrorResponse handle only activation results.
 * A successful activation clears the input and reloads the list, and each user step and outcome is
 * sent to AnalyticsTracker under the promo code screen.
 */
package com.jalrafen.coffee_automatization.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.adapter.PromoCodesAdapter;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.model.PromoCode;
import com.jalrafen.coffee_automatization.model.PromoCodeActivationResponse;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.network.request.ActivatePromoCodeRequest;
import com.jalrafen.coffee_automatization.network.request.PromoCodesRequest;

import java.util.ArrayList;
import java.util.List;

public class PromoCodeFragment extends Fragment implements Response.ErrorListener, Response.Listener<PromoCodeActivationResponse>, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, View.OnClickListener {

    /**
     * Backing list given to the adapter; loads clear and refill this same object in place, then
     * notify the adapter, instead of assigning a new list.
     */
    private ArrayList<PromoCode> promos;
    private ListView listView;
    private PromoCodesAdapter adapter;
    private VolleyRequestQueue requestQueue;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    private Button activateButton;
    private TextView promocodeTextview;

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
        // Makes the host activity's shadow view visible for this screen; nothing in this class
        // hides it again.
        getActivity().findViewById(R.id.shadow).setVisibility(View.VISIBLE);
        BaseAppCompatActivity.coloringProgressBar(getActivity(), progressBar);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AnalyticsTracker.sendScreen(getActivity(), R.string.promocodeScreen);
        listView.setOnScrollListener(this);
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN,
                Color.BLUE, Color.YELLOW);
        swipeRefreshLayout.setOnRefreshListener(this);

        View header = getActivity().getLayoutInflater().inflate(R.layout.view_promocode, null, false);
        activateButton = (Button) header.findViewById(R.id.price_button);
        // Stored as a TextView though cast to EditText; only getText, setText and a text watcher
        // are used, which TextView already provides.
        promocodeTextview = (EditText) header.findViewById(R.id.promocode);
        activateButton.setOnClickListener(this);

        adapter = new PromoCodesAdapter(getActivity(), promos);
        // The header is added before setAdapter because older ListView versions reject a header
        // added after an adapter is set.
        listView.addHeaderView(header);
        listView.setAdapter(adapter);
        promocodeTextview.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit, including the programmatic clear after a successful
                // activation, which reports an empty string.
                AnalyticsTracker.sendEvent(PromoCodeFragment.this.getActivity(), R.string.promocodeScreen, "promocode_text_changed", s.toString());
            }
        });
        // true shows the full-screen progress bar for the initial load.
        loadPromoCodes(true);
    }


    /**
     * first is true for the initial load and after activation, and false for swipe refresh, where
     * the swipe spinner already shows progress. The list stays hidden until a callback runs; both
     * callbacks stop the spinner, hide the progress bar and show the list again.
     */
    private void loadPromoCodes(boolean first) {
        // Loads carry the activity tag, so this drops any earlier list load still pending before a
        // new one is queued.
        requestQueue.cancelAll(getActivity());
        if (first)
            progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        PromoCodesRequest promosRequest =
                new PromoCodesRequest(UserData.getClientID(getActivity()), getActivity(), new Response.Listener<List<PromoCode>>() {
                    @Override
                    public void onResponse(List<PromoCode> response) {
                        promos.clear();
                        // A null response is treated as an empty list, since promos was already
                        // cleared.
                        if (response != null)
                            promos.addAll(response);
                        AnalyticsTracker.sendEvent(PromoCodeFragment.this.getActivity(), R.string.promocodeScreen, "load_promocodes_success", "");
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AnalyticsTracker.sendEvent(PromoCodeFragment.this.getActivity(), R.string.promocodeScreen, "load_promocodes_failure", "");
                        swipeRefreshLayout.setRefreshing(false);
                        listView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        // On failure, promos is left unchanged, so the previous items are shown
                        // again under the toast.
                        Toast.makeText(getActivity(), getString(R.string.internetFailed), Toast.LENGTH_LONG).show();
                    }
                });
        promosRequest.setTag(getActivity());
        requestQueue.add(promosRequest);
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // Concatenating with "" turns a null message into the text "null" instead of passing null
        // to the tracker.
        AnalyticsTracker.sendEvent(getActivity(), R.string.promocodeScreen, "code_activation_failure", "" + error.getLocalizedMessage());
        Toast.makeText(getActivity(), getString(R.string.sending_request_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(PromoCodeActivationResponse response) {
        // The server's message is shown for both success and failure.
        Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
        if (response.getSuccess()) {
            AnalyticsTracker.sendEvent(getActivity(), R.string.promocodeScreen, "code_activation_success", promocodeTextview.getText().toString());
            promocodeTextview.setText("");
            // Reloads with the progress bar so the list reflects the newly activated code.
            loadPromoCodes(true);
        } else {
            AnalyticsTracker.sendEvent(getActivity(), R.string.promocodeScreen, "code_activation_failure", promocodeTextview.getText().toString());
        }
    }

    @Override
    public void onRefresh() {
        loadPromoCodes(false);
    }

    @Override
    public void onDestroy() {
        requestQueue.cancelAll(getActivity());
        // Cancels both tag kinds: list loads tagged with the activity, and activation requests
        // tagged with this fragment.
        requestQueue.cancelAll(this);
        super.onDestroy();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Item 0 here is the header row, so pull-to-refresh is enabled only while the input row is
        // the first visible item; further down, a downward swipe scrolls the list instead.
        if (firstVisibleItem == 0) {
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Drops a pending list load before activating; the activation's own success path reloads
        // the list anyway.
        requestQueue.cancelAll(getActivity());
        ActivatePromoCodeRequest request = new ActivatePromoCodeRequest(this.getActivity(), UserData.getClientID(getActivity()),
                promocodeTextview.getText().toString(), this, this);
        // Tagged with the fragment rather than the activity, so a swipe refresh, which cancels
        // activity-tagged requests, leaves a pending activation running.
        request.setTag(this);
        requestQueue.add(request);
        // The input is sent as typed, and empty input goes as an empty string; no check is made
        // here.
        AnalyticsTracker.sendEvent(getActivity(), R.string.promocodeScreen, "activate_click", promocodeTextview.getText().toString());
    }
}
