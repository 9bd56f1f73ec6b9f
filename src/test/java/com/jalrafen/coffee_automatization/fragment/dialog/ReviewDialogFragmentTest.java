package com.jalrafen.coffee_automatization.fragment.dialog;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.RatingBar;

import com.jalrafen.coffee_automatization.AppTestRunner;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.TestApp;
import com.jalrafen.coffee_automatization.Waits;
import com.jalrafen.coffee_automatization.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class ReviewDialogFragmentTest {

    @Test
    public void reviewPushAsksForRatingsAndSendsThem() throws Exception {
        TestApp.main(null);
        String orderId = TestApp.placeOrder(TestApp.basket("p1")).getString("order_id");
        TestApp.push("{\"type\": 3, \"head\": \"Как вам заказ?\", \"text\": \"Оцените заказ\", \"review\": {\"order_id\": \""
                + orderId + "\"}}");
        MainActivity main = TestApp.main(TestApp.tap());
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment review = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(ReviewDialogFragment.TAG);
        AlertDialog dialog = (AlertDialog) review.getDialog();
        ((RatingBar) dialog.findViewById(R.id.dialog_fragment_review_rating_food)).setRating(5);
        ((RatingBar) dialog.findViewById(R.id.dialog_fragment_review_rating_service)).setRating(4);
        ((EditText) dialog.findViewById(R.id.dialog_fragment_review_edit_text)).setText("Очень вкусно");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("Спасибо за отзыв!", ShadowToast.getTextOfLatestToast());
    }
}
