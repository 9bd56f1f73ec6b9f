/*
 * Lists news items fetched by a Volley request, with pull-to-refresh. onCreate creates the backing
 * list and gets the shared request queue, and onCreateView finds the views. onViewCreated wires
 * the listeners, attaches the adapter over that same list and starts the first load. Each
 * successful response refills the list in place and notifies the adapter, while a failure shows a
 * toast. Requests are tagged with the activity and cancelled in onDestroy.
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
import com.jalrafen.coffee_automatization.adapter.NewsAdapter;
import com.jalrafen.coffee_automatization.model.News;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.network.request.NewsRequest;
import com.jalrafen.coffee_automatization.util.Helper;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment {

	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView listView;
	private ProgressBar progressBar;
	private VolleyRequestQueue requestQueue;
	private NewsAdapter adapter;
	/**
	 * Cleared and refilled in place on each response and never reassigned; it is the list handed
	 * to the adapter.
	 */
	private ArrayList<News> news;
	private TextView emptyPromos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		news = new ArrayList<>();
		requestQueue = VolleyRequestQueue.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_news, container, false);
		listView = (ListView) rootView.findViewById(R.id.promos_listview);
		swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.promos_swipe_refresh_layout);
		progressBar = (ProgressBar) rootView.findViewById(R.id.promos_progress_bar);
		emptyPromos = (TextView) rootView.findViewById(R.id.promos_empty);
		BaseAppCompatActivity.coloringProgressBar(getActivity(), progressBar);
		BaseAppCompatActivity.coloringAdditionalText(getActivity(), emptyPromos);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// Order matters: the listeners and the adapter must exist before loadPromos, because its
		// callbacks use swipeRefreshLayout and the adapter.
		initListeners();
		initAdapter();
		loadPromos(true);

		super.onViewCreated(view, savedInstanceState);
	}

	private void initListeners() {

		listView.setOnScrollListener(new ListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// pull-to-refresh only when the list is at its top
				if (firstVisibleItem == 0) {
					swipeRefreshLayout.setEnabled(true);
				} else {
					swipeRefreshLayout.setEnabled(false);
				}
			}
		});

		swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Passing false keeps the progress bar hidden, since the swipe spinner already
				// shows progress.
				loadPromos(false);
			}
		});
	}

	private void initAdapter() {
		adapter = new NewsAdapter(getActivity(), news);
		listView.setAdapter(adapter);
	}

	private void loadPromos(boolean first) {
		// The progress bar shows only on the first load, but the list is hidden on every load
		// until a response or error arrives.
		if (first) {
			progressBar.setVisibility(View.VISIBLE);
		}
		listView.setVisibility(View.GONE);
		NewsRequest promosRequest = new NewsRequest(getActivity(), new Response.Listener<List<News>>() {
			@Override
			public void onResponse(List<News> response) {
				// A null response is treated as empty: the list is cleared and the empty label is
				// shown.
				news.clear();
				if (response != null) {
					news.addAll(response);
				}
				if (news.isEmpty()) {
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
				// On failure the previous items stay in the list, the list is shown again and the
				// empty label is left as it was.
				swipeRefreshLayout.setRefreshing(false);
				listView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				Helper.logError(error.toString());
				Toast.makeText(getActivity(), getString(R.string.internetFailed), Toast.LENGTH_LONG).show();
			}
		});
		// The activity tag is what onDestroy's cancelAll matches, so any request with that tag is
		// cancelled there.
		promosRequest.setTag(getActivity());
		requestQueue.add(promosRequest);
	}

	@Override
	public void onDestroy() {
		requestQueue.cancelAll(getActivity());
		super.onDestroy();
	}

}
