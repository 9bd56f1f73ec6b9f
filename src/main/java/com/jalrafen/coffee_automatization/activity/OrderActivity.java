package com.jalrafen.coffee_automatization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.fragment.OrderFragment;

/**
 * Hosts OrderFragment, the only fragment added here: the time pickers take the first fragment of
 * the manager as the order screen. The toolbar views below are read by OrderFragment.
 */
public class OrderActivity extends BaseAppCompatActivity {

    /**
     * OrderFragment's code for PayPal results. Its low 16 bits (2) are the code PayPal is started
     * with, by OrderFragment through this activity or by the payment chooser.
     */
    private static final int PAYPAL_REQUEST_CODE = 131074;

    public RelativeLayout pointsLayout;
    public TextView pointsTextView;
    public RelativeLayout selectableGiftsLayout;
    public TextView selectableGiftsAmountTextView;
    public ImageView selectableGiftsImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.order);
        coloringToolbar(this, toolbar);

        pointsLayout = (RelativeLayout) findViewById(R.id.order_points_layout);
        pointsTextView = (TextView) findViewById(R.id.order_points_text);
        selectableGiftsLayout = (RelativeLayout) findViewById(R.id.selectable_gifts_layout);
        selectableGiftsAmountTextView = (TextView) findViewById(R.id.selectable_gifts_amount);
        selectableGiftsImageView = (ImageView) findViewById(R.id.selectable_gifts_image);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new OrderFragment()).commit();
        }
    }

    /**
     * FragmentActivity refuses codes above 16 bits, so PayPal is started with the low bits.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode == PAYPAL_REQUEST_CODE ? requestCode & 0xffff : requestCode);
    }

    /**
     * PayPal results and those of activities started from here (card binding, the address dialog)
     * go on to OrderFragment; results of fragments' own requests reach them through super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode & 0xffff) == (PAYPAL_REQUEST_CODE & 0xffff)) {
            requestCode = PAYPAL_REQUEST_CODE;
        } else if ((requestCode >> 16) != 0) {
            return;
        }
        getSupportFragmentManager().findFragmentById(R.id.container).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.right);
    }
}
