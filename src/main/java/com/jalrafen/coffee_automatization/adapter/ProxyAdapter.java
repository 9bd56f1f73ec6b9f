/*
 * Lists Proxy entries from the given list, each row showing the entry's name and an image loaded
 * by Picasso. A fresh row is inflated on every getView call instead of reusing the recycled view,
 * and item ids are simply the positions. The list is stored as passed, so changes to it appear
 * after notifyDataSetChanged.
 */
package com.jalrafen.coffee_automatization.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.model.Proxy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProxyAdapter extends BaseAdapter {

    private List<Proxy> companies;
    private Context mContext;
    private LayoutInflater inflater;

    public ProxyAdapter(Context mContext, List<Proxy> companies) {
        this.mContext = mContext;
        this.companies = companies;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return companies.size();
    }

    @Override
    public Object getItem(int i) {
        return companies.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Proxy proxy = (Proxy) getItem(i);

        // Passing the parent with attachToRoot false applies the parent's layout params to the row
        // without adding it to the parent.
        View returnView = inflater.inflate(R.layout.company_item, viewGroup, false);
        TextView title = (TextView) returnView.findViewById(R.id.title);
        ImageView imageView = (ImageView) returnView.findViewById(R.id.company_image);

        title.setText(proxy.getName());
        // RGB_565 stores two bytes per pixel instead of four, halving bitmap memory at the cost of
        // transparency; fit and centerInside scale the image into the view without cropping.
        Picasso.with(mContext).load(proxy.getImage()).config(Bitmap.Config.RGB_565).fit().centerInside().into(imageView);
        BaseAppCompatActivity.coloringText(mContext, title);
        return returnView;
    }

}
