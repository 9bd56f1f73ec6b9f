/*
 * Displays one news item taken from the intent extra "news": its title, text and an optional round
 * image. The OK button closes the screen. For news that has an id, it also adds one to the
 * showedTimes of the last entry in the PromoData list and saves the list. Analytics events are
 * sent when the screen is shown, on back and on OK.
 */
package com.jalrafen.coffee_automatization.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.cache.CompanyData;
import com.jalrafen.coffee_automatization.cache.PromoData;
import com.jalrafen.coffee_automatization.model.News;
import com.jalrafen.coffee_automatization.util.transformation.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PromoActivity extends BaseAppCompatActivity {
    private Context mContext;
    /**
     * Loaded from PromoData in onCreate; the OK handler changes only its last element and writes
     * the whole list back.
     */
    private List<News> list;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTracker.sendEvent(mContext, R.string.newsScreen, "back_pressed", "");
        overridePendingTransition(R.anim.stay, R.anim.right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        list = PromoData.getPromoData(mContext);
        // Read without a null check and used right away, so the starting intent must carry this
        // extra.
        final News newsItemLatest = getIntent().getParcelableExtra("news");
        AnalyticsTracker.sendScreen(mContext, R.string.newsScreen);
        // The layout is filled in before setContentView is called further down.
        View view = getLayoutInflater().inflate(R.layout.activity_promo, null);
        ((TextView) view.findViewById(R.id.newsTitle)).setText(newsItemLatest.getTitle());
        ((TextView) view.findViewById(R.id.newsText)).setText(newsItemLatest.getText());
        view.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed finishes the activity and sends back_pressed, so OK logs that
                // event before ok_pressed. The down animation set next replaces the one set in
                // onBackPressed.
                onBackPressed();
                overridePendingTransition(R.anim.stay, R.anim.down);
                // Only news with an id is counted, and the counter updated is the list's last
                // entry, not one matched by id. For example, a showedTimes of 2 becomes 3 and is
                // saved. The list must be non-empty here.
                if (newsItemLatest.getId() != null) {
                    int showedTimes = list.get(list.size() - 1).getShowedTimes() + 1;
                    list.get(list.size() - 1).setShowedTimes(showedTimes);
                    PromoData.setPromoData(mContext, list);
                }
                AnalyticsTracker.sendEvent(mContext, R.string.newsScreen, "ok_pressed", "");
            }
        });
        ImageView imageView = (ImageView) view.findViewById(R.id.picture);
        // With a null or blank image URL the view is hidden. Otherwise the image is scaled to the
        // view size, center-cropped and cut to a circle.
        if (!(newsItemLatest.getImageUrl() == null || newsItemLatest.getImageUrl().trim().isEmpty()))
            Picasso.with(imageView.getContext()).load(newsItemLatest.getImageUrl()).fit().centerCrop().transform(new CircleTransform()).into(imageView);
        else
            imageView.setVisibility(View.GONE);
        // Called once the inflated view is fully configured.
        setContentView(view);
        if ("samplecafe".contains("demo")) {
            int defaultColor = Color.parseColor(CompanyData.getActionColor(this));

            //Set up the action bar color
            Drawable colorDrawable = new ColorDrawable(defaultColor);
            Drawable bottomDrawable = new ColorDrawable(getResources().getColor(android.R.color.transparent));
            LayerDrawable ld = new LayerDrawable(new Drawable[]{colorDrawable, bottomDrawable});
            getSupportActionBar().setBackgroundDrawable(ld);

            //Set the color of the Status Bar
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(defaultColor);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
