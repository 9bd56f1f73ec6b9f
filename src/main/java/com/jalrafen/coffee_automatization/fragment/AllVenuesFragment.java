/*
 * Shows every venue from the LoadedData cache in a one-column RecyclerView. onCreateView inflates
 * the layout, initViews finds the list, and setUpVenues reads the venues for the host activity,
 * wraps them in an AllVenuesAdapter and attaches it. The item click listener it sets does nothing.
 */
package com.jalrafen.coffee_automatization.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.adapter.AllVenuesAdapter;
import com.jalrafen.coffee_automatization.cache.LoadedData;
import com.jalrafen.coffee_automatization.model.Venue;

import java.util.List;

public class AllVenuesFragment extends Fragment {

    private RecyclerView recyclerView;
    private List<Venue> venues;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_unified_app_venues, container, false);
        initViews(mainView);
        setUpVenues();
        return mainView;
    }

    private void initViews(final View mainView) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.venues_recycler_view);
    }

    /**
     * Must run after initViews, because it uses the RecyclerView found there. The venue list is
     * kept in a field and is also handed to the adapter.
     */
    private void setUpVenues(){
        venues = LoadedData.getVenues(getActivity());
        AllVenuesAdapter adapter = new AllVenuesAdapter(venues, getActivity());
        adapter.setOnItemClickListener(new AllVenuesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.setAdapter(adapter);
    }
}
