/*
 * Renders a list of settings entries and picks one of three row layouts by each item's type: a
 * plain picture row, a notifications row with a checkbox, or a PayPal row. Each row's text is
 * tinted through BaseAppCompatActivity.coloringAdditionalText once it is filled. The notifications
 * checkbox takes its state from UserData when the row is built and writes every toggle back to
 * UserData, so the stored flag, not the view, holds the setting.
 */
package com.jalrafen.coffee_automatization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.model.SettingsMenuItem;
import com.jalrafen.coffee_automatization.view.FilteredImageView;

import java.util.List;

public class SettingsAdapter extends ArrayAdapter<SettingsMenuItem> {

    private Context mContext;
    /**
     * Obtained once from the context's system service in the constructor and used for every row.
     */
    private LayoutInflater Inflater;

    public SettingsAdapter(Context context, List<SettingsMenuItem> objects ) {
        // The layout passed to the superclass is only a default; getView inflates its own layout
        // for each type.
        super(context, R.layout.item_with_pictures_settings, objects);
        this.mContext = context;
        Inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes straight from the model, so a row is built only when it matches one of
        // the SettingsMenuItem constants handled in getView.
        return getItem(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View newView = convertView;
        SettingsMenuItem menuItem = getItem(position);
        //Fill View from the item into a list View
        int viewType = getItemViewType(position);

        // Each case inflates a new layout on every call. A type outside the three cases leaves
        // newView as the convertView passed in, which may be null.
        switch (viewType) {
            case SettingsMenuItem.SIMPLE_ITEM:
                newView = Inflater.inflate(R.layout.item_with_pictures_settings, viewGroup, false);
                FilteredImageView imageView = (FilteredImageView) newView.findViewById(R.id.imageViewStart);
                TextView textView = (TextView) newView.findViewById(R.id.itemText);
                imageView.setImageResource(menuItem.getImageResource());
                textView.setText(menuItem.getTitle());
                BaseAppCompatActivity.coloringAdditionalText(mContext, textView);
            break;
            case SettingsMenuItem.NOTIFICATION_ITEM:
                newView = Inflater.inflate(R.layout.notifications, viewGroup, false);
                FilteredImageView imageNotifications = (FilteredImageView) newView.findViewById(R.id.imageViewStart);
                // This row ignores the item's image resource and always shows the same alert icon.
                imageNotifications.setImageResource(R.drawable.ic_message_alert_black_24dp);
                TextView notificationsTextView = (TextView) newView.findViewById(R.id.itemText);
                notificationsTextView.setText(menuItem.getTitle());
                CheckBox checkBox = (CheckBox) newView.findViewById(R.id.notifications_checkbox);
                // Any toggle is saved at once; isChecked is stored as it is.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked) {
                            UserData.setNotificationsFlag(mContext, true);
                        }
                        else {
                            UserData.setNotificationsFlag(mContext, false);
                        }
                    }
                });
                // The listener is attached before the checked state is restored, so restoring the
                // saved flag can invoke it, which writes the same value back to UserData.
                boolean notificationsFlag =UserData.getNotificationsFlag(mContext);
                if(notificationsFlag){
                    checkBox.setChecked(true);
                }
                else{
                    checkBox.setChecked(false);
                }
                BaseAppCompatActivity.coloringAdditionalText(mContext, notificationsTextView);
            break;
            case SettingsMenuItem.PAYPAL_ITEM:
                newView = Inflater.inflate(R.layout.paypal_add_account, viewGroup, false);
                ImageView imageViewPayPal = (ImageView)  newView.findViewById(R.id.imageViewStart);
                TextView textViewPayPal = (TextView) newView.findViewById(R.id.itemText);
                imageViewPayPal.setImageResource(menuItem.getImageResource());
                textViewPayPal.setText(menuItem.getTitle());
                BaseAppCompatActivity.coloringAdditionalText(mContext, textViewPayPal);
            break;
            }
        return newView;
    }
}
