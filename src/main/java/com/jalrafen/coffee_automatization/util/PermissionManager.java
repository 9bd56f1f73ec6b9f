package com.jalrafen.coffee_automatization.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.callback.PermissionCallback;
import com.jalrafen.coffee_automatization.fragment.dialog.PermissionDialogFragment;

public class PermissionManager {

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True while the permission still has to be asked for.
     */
    public static boolean checkSelfPermission(Context context, String permission) {
        return !hasPermission(context, permission);
    }

    /**
     * Once the user has refused, the reason is shown first and the permission is asked again only
     * from its button; closing it otherwise reports onPermissionNotAsked. A fragment callback gets
     * the result in its own onRequestPermissionsResult.
     */
    public static void askPermission(BaseAppCompatActivity activity, int requestCode, String permission, String reason, PermissionCallback callback) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            ReasonDialogFragment dialog = new ReasonDialogFragment(reason);
            dialog.requestCode = requestCode;
            dialog.permission = permission;
            dialog.callback = callback;
            dialog.show(activity.getSupportFragmentManager(), PermissionDialogFragment.TAG);
        } else {
            requestPermission(activity, requestCode, permission, callback);
        }
    }

    private static void requestPermission(Activity activity, int requestCode, String permission, PermissionCallback callback) {
        if (callback instanceof Fragment) {
            ((Fragment) callback).requestPermissions(new String[]{permission}, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    @SuppressLint("ValidFragment")
    public static class ReasonDialogFragment extends PermissionDialogFragment {

        private int requestCode;
        private String permission;
        private PermissionCallback callback;
        private boolean asked;

        public ReasonDialogFragment(String reason) {
            super(reason);
        }

        @Override
        public void retryAskPermission() {
            asked = true;
            requestPermission(getActivity(), requestCode, permission, callback);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (!asked) {
                callback.onPermissionNotAsked(requestCode);
            }
        }
    }
}
