package com.jalrafen.coffee_automatization.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.ChooseVenueActivity;
import com.jalrafen.coffee_automatization.adapter.VenuesAdapter;
import com.jalrafen.coffee_automatization.cache.LoadedData;
import com.jalrafen.coffee_automatization.callback.VenuesFragmentCallback;
import com.jalrafen.coffee_automatization.model.Venue;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.network.request.VenuesRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Venue list of ChooseVenueActivity. The stored venues show at once and are reloaded; a tap goes
 * to the host's VenuesFragmentCallback, a load error to the host's errorResponse.
 */
public class VenuesFragment extends Fragment {

    private Context mContext;
    private List<Venue> venues;
    private VenuesAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View rootView = inflater.inflate(R.layout.listview_frame_layout, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.listView);

        venues = LoadedData.getVenues(mContext);
        if (venues == null) {
            venues = new ArrayList<>();
        }
        adapter = new VenuesAdapter(mContext, venues, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((VenuesFragmentCallback) getActivity()).onVenueClick(position, venues.get(position));
            }
        });

        VolleyRequestQueue.getInstance(mContext).add(new VenuesRequest(mContext, 0.0, 0.0,
                new Response.Listener<List<Venue>>() {
                    @Override
                    public void onResponse(List<Venue> response) {
                        LoadedData.setVenues(mContext, response);
                        LoadedData.setVenuesSize(mContext, response.size());
                        venues.clear();
                        venues.addAll(response);
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ((ChooseVenueActivity) getActivity()).errorResponse(error);
                    }
                }), this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        VolleyRequestQueue.getInstance(mContext).cancelAll(this);
        super.onDestroyView();
    }
}
