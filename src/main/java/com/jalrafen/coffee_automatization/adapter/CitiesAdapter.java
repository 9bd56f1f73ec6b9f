package com.jalrafen.coffee_automatization.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.model.City;

import java.util.List;

/**
 * One row per city name; a tap reports the row's position.
 */
public class CitiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<City> cities;
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public CitiesAdapter(List<City> cities, Context context) {
        this.cities = cities;
        this.mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TextView title = (TextView) holder.itemView.findViewById(R.id.city_name);
        title.setText(cities.get(position).getCity());
        BaseAppCompatActivity.coloringText(mContext, title);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
