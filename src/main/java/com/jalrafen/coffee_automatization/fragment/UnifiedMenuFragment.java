/*
 * Fetches a unified menu with a GET request and shows it in a RecyclerView with pull-to-refresh.
 * loadMenu runs when the view is created and on every swipe. It parses the body into a JSONObject,
 * maps its "items" array to Item objects with LoganSquare, and setUpMenu installs a fresh adapter
 * whose clicks open UnifiedVenuesProductsActivity with the product id and title. onAttach sets
 * mContext, and onCreate uses it to fetch the request queue, so the attach, create and createView
 * order is relied on.
 */
package com.jalrafen.coffee_automatization.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.UnifiedVenuesProductsActivity;
import com.jalrafen.coffee_automatization.adapter.UnifiedMenuRecyclerViewAdapter;
import com.jalrafen.coffee_automatization.model.Item;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.network.request.PrettyBaseRequest;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnifiedMenuFragment extends Fragment {

    private View rootView;

    private Context mContext;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView menuListView;
    private ContentLoadingProgressBar progressBar;

    /**
     * Replaced on every successful load and handed to a new adapter; stays at the previous value
     * when the response lacks "items".
     */
    private List<Item> items;

    /**
     * Static, so all instances share it; each onCreate reassigns it from that fragment's context.
     */
    private static VolleyRequestQueue mQueue;

    public static UnifiedMenuFragment newInstance() {
        return new UnifiedMenuFragment();
    }

    public UnifiedMenuFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Must be set here because onCreate reads it to obtain the request queue.
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mQueue = VolleyRequestQueue.getInstance(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views must exist before loadMenu, which uses the progress bar and swipe layout.
        initViews(inflater, container);

        loadMenu();

        return rootView;
    }

    private void loadMenu() {
        // ContentLoadingProgressBar may delay showing or hiding to avoid a brief flash on fast
        // responses.
        progressBar.show();
        PrettyBaseRequest<JSONObject> request = new PrettyBaseRequest<JSONObject>(mContext
                , Request.Method.GET, Constants.UNIFIED_MENU_URL,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            JSONArray itemsJson = response.optJSONArray("items");
                            // A body without an "items" array shows a toast and leaves any current
                            // menu unchanged.
                            if (itemsJson == null) {
                                Toast.makeText(mContext, "ERRORKA", Toast.LENGTH_SHORT).show();
                            } else {
                                items = LoganSquare.parseList(itemsJson.toString(), Item.class);
                                setUpMenu();
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "ERRORKA", Toast.LENGTH_SHORT).show();
                        }
                        // Runs after both the success and the failure paths, stopping the spinner
                        // and the pull-to-refresh indicator.
                        progressBar.hide();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        volleyError.printStackTrace();
                        progressBar.hide();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }) {

            @Override
            protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Decodes the body bytes with the platform default charset and passes a null cache
                // entry, so nothing is cached. Malformed JSON becomes a ParseError and reaches the
                // error listener.
                Response<JSONObject> parsed;
                try {
                    parsed = Response.success(new JSONObject(new String(response.data)), null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    parsed = Response.error(new ParseError(response));
                }
                return parsed;
            }
        };


        mQueue.add(request, mContext);
    }

    private void setUpMenu() {

        // Each load builds a new adapter instead of updating the old one, so the whole list is
        // redrawn.
        final UnifiedMenuRecyclerViewAdapter adapter = new UnifiedMenuRecyclerViewAdapter(items, mContext);
        adapter.setOnItemClickListener(new UnifiedMenuRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String title, String productID) {
                Intent intent = new Intent(getActivity(), UnifiedVenuesProductsActivity.class);
                intent.putExtra("PRODUCT_ID", productID);
                intent.putExtra("TITLE", title);
                startActivity(intent);
            }
        });

        menuListView.setAdapter(adapter);
    }

    private void initViews(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(
                R.layout.fragment_page_test, container, false);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_page_swipe);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMenu();
            }
        });
        menuListView = (RecyclerView) rootView.findViewById(R.id.fragment_page_list);
        // Tells RecyclerView that changes to its items never change its own size, letting it skip
        // some layout passes.
        menuListView.setHasFixedSize(true);
        menuListView.setLayoutManager(new LinearLayoutManager(getActivity()));

        progressBar = (ContentLoadingProgressBar) rootView.findViewById(R.id.progress_bar_menu);
    }
}
