/*
 * Collects a food rating, a service rating and a free-text comment for an order in an AlertDialog.
 * Send logs the values to analytics and delivers them by calling the host's onActivityResult
 * directly, with REVIEW_REQUEST_CODE, result code 1 and an Intent whose extras use the three
 * REVIEW_ keys. The host activity therefore has to be a MainActivity. Cancel and dismissal only
 * log the values. onStart recolors the two buttons once the dialog exists.
 */
package com.jalrafen.coffee_automatization.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.activity.MainActivity;

/**
 * Диалоговое окно оставления отзыва на заказе
 */

public class ReviewDialogFragment extends DialogFragment {

    //region Переменные
    public static final String REVIEW_RATING_FOOD = "REVIEW_RATING_FOOD";
    /**
     * These are extra keys in the result Intent: the two ratings are floats from
     * RatingBar.getRating, and the comment is a String.
     */
    public static final String REVIEW_RATING_SERVICE = "REVIEW_RATING_SERVICE";
    public static final String REVIEW_COMMENT_KEY = "REVIEW_COMMENT";

    public static final String TAG = "REVIEW_DIALOG_FRAGMENT";

    /**
     * Request code passed with the result straight to MainActivity.onActivityResult. No activity
     * is started for it here, so the value only tells the host which result it is receiving.
     */
    public static final int REVIEW_REQUEST_CODE = 754;

    private Context context;

    private RatingBar foodRatingBar;
    private RatingBar serviceRatingBar;

    private EditText commentEditText;

    private View rootView;
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host activity is used as the builder's context.
        context = getActivity();
    }

    /**
     * Генерируем окно для отзыва заказа
     */

    @Override
    public
    @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        // The rating and comment views are kept in fields because the button and dismiss listeners
        // read them when they fire.
        rootView = getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_fragment_review, null);

        rootView.requestFocus();

        //  Находим элементы вью для загрузки данных об оценках и комментарии отзыва
        foodRatingBar = (RatingBar) rootView.findViewById(R.id.dialog_fragment_review_rating_food);
        serviceRatingBar = (RatingBar) rootView.findViewById(R.id.dialog_fragment_review_rating_service);

        commentEditText = (EditText) rootView.findViewById(R.id.dialog_fragment_review_edit_text);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Set as the dismiss listener. It logs the same summary as the Cancel button, under
        // cancel_click.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AnalyticsTracker.sendEvent(getActivity(), R.string.reviewScreen, "cancel_click", "food: " + foodRatingBar.getRating() + ", service: " + serviceRatingBar.getRating() + ", comment: " + commentEditText.getText().toString());
            }
        });

        //  Установка заголовка
        builder.setTitle(getString(R.string.how_was_your_order))
                .setView(rootView)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Summary format: food 4.0, service 5.0 and comment ok give "food: 4.0,
                        // service: 5.0, comment: ok", since getRating returns a float.
                        AnalyticsTracker.sendEvent(getActivity(), R.string.reviewScreen, "cancel_click", "food: " + foodRatingBar.getRating() + ", service: " + serviceRatingBar.getRating() + ", comment: " + commentEditText.getText().toString());
                        dialog.dismiss();
                    }
                })
                //  Сохранение данных отзыва и отправка данных отзыва
                .setPositiveButton(getString(R.string.send), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logged before the result is delivered, so the event carries the values
                        // as sent. The cast that follows requires the host to be a MainActivity.
                        AnalyticsTracker.sendEvent(getActivity(), R.string.reviewScreen, "send_click", "food: " + foodRatingBar.getRating() + ", service: " + serviceRatingBar.getRating() + ", comment: " + commentEditText.getText().toString());

                        ((MainActivity) getActivity()).onActivityResult(REVIEW_REQUEST_CODE, 1,
                                new Intent()
                                        .putExtra(REVIEW_RATING_FOOD, foodRatingBar.getRating())
                                        .putExtra(REVIEW_RATING_SERVICE, serviceRatingBar.getRating())
                                        .putExtra(REVIEW_COMMENT_KEY, commentEditText.getText().toString()));

                        //  Закрываем диалоговое окно
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // AlertDialog buttons exist only once the dialog is shown, which super.onStart does, so
        // recoloring happens here rather than in onCreateDialog. getDialog is null when the
        // fragment is not shown as a dialog.
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            BaseAppCompatActivity.coloringButtonText(getContext(), dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.button_gray));
        }
    }
}
