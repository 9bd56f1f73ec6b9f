/*
 * Backs a ListView of the user's saved delivery addresses, built from a list of Street entries
 * that the adapter holds and edits in place. Each row shows the address text and a labelled city,
 * while the comment line is filled but kept hidden. Outside dialog mode a tap opens
 * DeliveryAddressActivity to edit that address, and a long press asks whether to delete it. A
 * confirmed delete updates the shared list, the saved delivery street and the addresses stored
 * through UserData together, and every dialog outcome is logged through AnalyticsTracker.
 */
package com.jalrafen.coffee_automatization.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.activity.DeliveryAddressActivity;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.model.Street;

import java.util.List;

public class UserAddressAdapter extends BaseAdapter {

    /**
     * Shared with the caller and changed in place when a row is deleted, so the caller sees the
     * removal too.
     */
    private List<Street> addressList;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * When true, rows get no click or long-click listeners, so the list only displays addresses.
     */
    private boolean isDialog;

    /**
     * Intent extra key under which the tapped Street is passed to DeliveryAddressActivity.
     */
    public static final String STREET_EXTRA = "STREET_EXTRA";

    public UserAddressAdapter(Context context, List<Street> addressList, LayoutInflater inflater, boolean isDialog) {
        super();
        this.addressList = addressList;
        this.inflater = inflater;
        this.mContext = context;
        this.isDialog = isDialog;
    }

    /**
     * Caches the row's child views in the row's tag so a recycled row skips the findViewById
     * lookups.
     */
    static class ViewHolder {
        TextView address;
        TextView comment;
        TextView city;
    }

    @Override
    public int getCount() {
        return addressList.size();
    }

    @Override
    public Object getItem(int position) {
        return addressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across deletions.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // A null view means no row is available for reuse, so one is inflated and its holder
        // attached; otherwise the holder stored in the tag is reused.
        if (view == null) {

            view = inflater.inflate(R.layout.user_address_item, parent, false);

            holder = new ViewHolder();

            holder.address = (TextView) view.findViewById(R.id.user_address_item_address);
            holder.city = (TextView) view.findViewById(R.id.user_address_item_city);
            holder.comment = (TextView) view.findViewById(R.id.user_address_item_comment);

            view.setTag(holder);
        } else {

            holder = (ViewHolder) view.getTag();

        }

        // Captured as final so the listeners below still hold this Street after the list has
        // changed.
        final Street address = (Street) getItem(position);

        holder.address.setText(address.getAddress().toString());
        holder.city.setText(String.format("г. %s", address.getAddress().getCity()));
        holder.comment.setText(String.format("%s %s", mContext.getString(R.string.user_address_comment), address.getAddress().getComment()));
        // The comment text is set but always hidden here.
        holder.comment.setVisibility(View.GONE);

        if (!isDialog) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // The dialog is built on each long press, so it always refers to the row's
                    // current address.
                    final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
                    dialog.setMessage(mContext.getString(R.string.delete_user_address));

                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // The saved delivery street is compared before the removal, because
                            // after it get(position) would return a different entry; if the
                            // deleted address was the current delivery street, the saved choice is
                            // cleared.
                            if (UserData.getDeliveryStreet(mContext) != null && UserData.getDeliveryStreet(mContext).equals(
                                    addressList.get(position))) {
                                UserData.setDeliveryStreet(mContext, null);
                            }

                            // Remove, refresh, then save, so the list on screen and the stored
                            // addresses match.
                            addressList.remove(position);
                            UserAddressAdapter.this.notifyDataSetChanged();
                            UserData.setUserAddresses(mContext, addressList);
                            d.dismiss();
                            AnalyticsTracker.sendEvent(mContext, R.string.addresses_remove_screen, "ok_click", String.format("%s, %s",
                                    address.getAddress().getCity(), address.getAddress().toString()));
                        }
                    });
                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, mContext.getString(android.R.string.cancel),
                                     new DialogInterface.OnClickListener() {
                                         @Override
                                         public void onClick(DialogInterface dialog, int which) {
                                             dialog.dismiss();
                                             AnalyticsTracker.sendEvent(mContext, R.string.addresses_remove_screen, "cancel_click", String.format(
                                                     "%s, %s", address.getAddress().getCity(), address.getAddress().toString()));
                                         }
                                     });
                    // Cancelling with back or a tap outside fires this listener rather than the
                    // negative button, so it is logged as its own event.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            AnalyticsTracker.sendEvent(mContext, R.string.addresses_remove_screen, "dismiss_click", String.format(
                                    "%s, %s", address.getAddress().getCity(), address.getAddress().toString()));

                        }
                    });
                    dialog.setCancelable(true);
                    dialog.show();

                    AnalyticsTracker.sendEvent(mContext, R.string.addresses_screen, "long_click", String.format("%s, %s",
                            address.getAddress().getCity(), address.getAddress().toString()));

                    // getButton returns the dialog's buttons only once show() has run, so they are
                    // styled after it.
                    BaseAppCompatActivity.coloringButtonText(mContext, dialog.getButton(AlertDialog.BUTTON_POSITIVE));
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(mContext.getResources().getColor(R.color.button_gray));
                    // Returning true consumes the long press, so the ordinary click listener does
                    // not also fire.
                    return true;
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent editIntent = new Intent(mContext, DeliveryAddressActivity.class);
                    editIntent.putExtra("USER_ADDRESS_ADD_TAG", true);
                    // Street must be Serializable or Parcelable for this putExtra call to compile;
                    // the boolean extra is read by the opened activity.
                    editIntent.putExtra(STREET_EXTRA, address);

                    AnalyticsTracker.sendEvent(mContext, R.string.addresses_screen, "address_item_click", String.format("%s, %s",
                            address.getAddress().getCity(), address.getAddress().toString()));

                    mContext.startActivity(editIntent);
                }
            });
        }

        // The theme colours are applied on every bind, so recycled rows get them as well.
        BaseAppCompatActivity.coloringText(mContext, holder.address);
        BaseAppCompatActivity.coloringAdditionalText(mContext, holder.comment);
        BaseAppCompatActivity.coloringAdditionalText(mContext, holder.city);
        return view;
    }
}
