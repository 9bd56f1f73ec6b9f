/*
 * Shows the user's past orders in a pull-to-refresh list, starting from the locally stored history
 * and then replacing it with a Volley request's result. The fragment is both the error and the
 * success listener of that request, so every load ends in onErrorResponse or onResponse, and each
 * one hides the spinner, stops the refresh animation and rebuilds the list adapter through
 * setUpHistory. Requests are tagged with the fragment itself, which lets a new load and
 * onDestroyView cancel any pending one. Tapping a row opens the order's detail screen with the
 * order serialized into the intent.
 */
package com.jalrafen.coffee_automatization.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.activity.HistoryOrderActivity;
import com.jalrafen.coffee_automatization.adapter.HistoryOrdersAdapter;
import com.jalrafen.coffee_automatization.cache.ActivitiesCommunicationData;
import com.jalrafen.coffee_automatization.cache.LoadedData;
import com.jalrafen.coffee_automatization.database.OrdersHistoryDataBase;
import com.jalrafen.coffee_automatization.model.OrderHistory;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.network.request.OrdersHistoryNewRequest;

import java.io.IOException;
import java.util.List;

/**
 * Handles its own network callbacks, so the request built in loadHistory passes this instance as
 * both listeners.
 */
public class HistoryOrdersFragment extends Fragment implements Response.ErrorListener, Response.Listener<List<OrderHistory>> {

    private List<OrderHistory> ordersHistory;
    private TextView historyEmptyTextView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Snackbar loadingSnackBar;
    private HistoryOrdersAdapter historyAdapter;
    private ListView historyListView;
    private ProgressBar progressBar;
    private Context mContext;
    /**
     * True until the first load finishes, either way; it keeps the success snackbar from showing
     * for the automatic first load.
     */
    private Boolean isFirstLoad;

    public HistoryOrdersFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Stored history fills the list at once, before the network answers.
        ordersHistory = OrdersHistoryDataBase.readHistoryFromDataBase(mContext);
        historyAdapter = new HistoryOrdersAdapter(mContext, ordersHistory, LoadedData.getVenues(mContext));
        isFirstLoad = true;
        AnalyticsTracker.sendScreen(mContext, R.string.historyScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent, so the layout's root layout params are not applied against a
        // container.
        View rootView = inflater.inflate(
                R.layout.orders_history_swipe_refresh_layout, null);

        historyListView = (ListView) rootView.findViewById(R.id.listView);
        swipeRefreshLayout =
                (SwipeRefreshLayout) rootView.findViewById(R.id.orders_history_swipe_layout);
        historyEmptyTextView = (TextView) rootView.findViewById(R.id.orders_history_empty);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        BaseAppCompatActivity.coloringProgressBar(mContext, progressBar);

        // The shadow view belongs to the hosting activity, not this layout, so it is looked up
        // through getActivity().
        getActivity().findViewById(R.id.shadow).setVisibility(View.VISIBLE);

        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHistory();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHistory();
            }
        });
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes ordersHistory directly; this holds because setUpHistory
                // always builds the adapter from that same list.
                ActivitiesCommunicationData.setChosenOrder(mContext, position);
                Intent intent = new Intent(mContext, HistoryOrderActivity.class);
                intent.putExtra("notification", false);
                intent.putExtra("frommenu", true);
                AnalyticsTracker.sendEvent(mContext, R.string.historyScreen,
                        "order_selected", ordersHistory.get(position).getOrderID() + ", " + position);
                // If serialization throws, the trace is printed and the activity still starts,
                // only without the "order" extra.
                try {
                    intent.putExtra("order", LoganSquare.serialize(ordersHistory.get(position)));

                } catch (IOException e) {
                    e.printStackTrace();
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.left, R.anim.stay);
            }
        });
        historyListView.setAdapter(historyAdapter);
        // Runs on every new view, so returning from the back stack also refreshes the list.
        loadHistory();
    }

    private void loadHistory() {
        AnalyticsTracker.sendEvent(mContext, R.string.historyScreen, "history_update", "");
        // Any pending history request from this fragment is dropped first, so only the newest load
        // can reach the callbacks.
        VolleyRequestQueue.getInstance(mContext).cancelAll(this);
        Request<List<OrderHistory>> request = new OrdersHistoryNewRequest(mContext, this, this);
        request.setTag(this);
        VolleyRequestQueue.getInstance(mContext).add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        progressBar.setVisibility(View.GONE);
        // Clearing the flag here means that after a failed first load, a later successful retry
        // does show its success snackbar.
        isFirstLoad = false;
        swipeRefreshLayout.setRefreshing(false);
        loadingSnackBar = Snackbar.make(getView(), getString(R.string.history_refresh_error), Snackbar.LENGTH_LONG);
        loadingSnackBar.setAction(getString(R.string.again), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadHistory();
            }
        });
        loadingSnackBar.show();
        // Rebuilds the list from the history already held, so the screen still shows stored orders
        // after a failure.
        setUpHistory();
    }

    @Override
    public void onResponse(List<OrderHistory> response) {
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        // Gets the previous list and the server list before the field is replaced, so this call
        // must stay ahead of the assignment.
        OrdersHistoryDataBase.UpdateDatabase(ordersHistory, response, mContext);
        ordersHistory = response;
        setUpHistory();
        loadingSnackBar = Snackbar.make(getView(), getString(R.string.history_refresh_success), Snackbar.LENGTH_SHORT);
        // On the first load the snackbar is made but not shown; e.g. opening the screen shows
        // nothing, while a later pull-to-refresh shows the success message.
        if (!isFirstLoad) {
            loadingSnackBar.show();
        }
        isFirstLoad = false;
    }

    private void setUpHistory() {
        // The empty-state text shows only for a non-null empty list; a null list hides it as well
        // as the rows.
        historyEmptyTextView.setVisibility(ordersHistory != null && ordersHistory.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter is built instead of updating the old one, because ordersHistory may now
        // point at a different list object.
        historyAdapter = new HistoryOrdersAdapter(mContext, ordersHistory, LoadedData.getVenues(mContext));
        historyListView.setAdapter(historyAdapter);

    }


    @Override
    public void onDestroyView() {
        // Pending callbacks touch the views, so they are cancelled with them; onViewCreated reloads.
        VolleyRequestQueue.getInstance(mContext).cancelAll(this);
        super.onDestroyView();
    }
}
