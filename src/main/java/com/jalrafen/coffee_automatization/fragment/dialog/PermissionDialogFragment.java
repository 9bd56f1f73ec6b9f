package com.jalrafen.coffee_automatization.fragment.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.R;

/**
 * Диалоговое окно запроса разрешения на совершиние действий с приватными данными, разрешение на которые не запрашивается автоматически при установке
 * приложения
 */
@SuppressLint("ValidFragment")
public class PermissionDialogFragment extends DialogFragment {

    //region Переменные

    public static final String TAG = "permission-dialog-fragment-tag";

    private AlertDialog mDialog;

    private String reason;
    //endregion


    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * The reason is kept in a field rather than in fragment arguments. It becomes the dialog's
     * description text.
     */
    @SuppressLint("ValidFragment")
    public PermissionDialogFragment (String reasonToAllow) {
        reason = reasonToAllow;
    }

    public PermissionDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //  region Подготовка диалога и переменных

        mDialog = new android.app.AlertDialog.Builder(getActivity()).create();

        //  Подготовка view макета, где отображается причина запроса разрения приложению и подготовка view-переменных для заполнения
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_permission_reason, null);

        TextView permissionsTitle = (TextView) rootView.findViewById(R.id.permission_dialog_title);
        TextView permissionReason = (TextView) rootView.findViewById(R.id.permission_dialog_description);

        permissionsTitle.setText(getString(R.string.permission_please));
        // Shows whichever reason was set last, whether by the constructor or by setReason.
        permissionReason.setText(getReason());
        //  endregion

        //  region Установка кнопок

        mDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.give_permission), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The permission hook runs before the dialog is dismissed.
                retryAskPermission();
                dialogInterface.dismiss();
            }
        });

        mDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.noOrderButton), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        //  endregion

        //  Если отменяем диалог кнопкой "Назад", то закрываем
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Back press and a touch outside the dialog, allowed by setCancelable(true), both
                // end here and close it.
                dialogInterface.dismiss();
            }
        });

        //  Установка кастомного макета для диалогового окна
        mDialog.setView(rootView);

        //  Задаём возможность отменять диалог при нажатии за его границами
        mDialog.setCancelable(true);
        return mDialog;
    }

    /**
     * Called by the positive button. It does nothing in this class.
     */
    public void retryAskPermission() {

    }
}
