package com.jalrafen.coffee_automatization.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.R;

/**
 * Share targets: each item is a ResolveInfo shown with its app's icon and label.
 */
public class ShareIntentListAdapter extends ArrayAdapter<Object> {

    private int layoutId;

    public ShareIntentListAdapter(Context context, int layoutId, Object[] items) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        ResolveInfo info = (ResolveInfo) getItem(position);
        PackageManager packageManager = getContext().getPackageManager();
        ((TextView) view.findViewById(R.id.itemText)).setText(info.loadLabel(packageManager));
        ((ImageView) view.findViewById(R.id.imageViewStart)).setImageDrawable(info.loadIcon(packageManager));
        return view;
    }
}
