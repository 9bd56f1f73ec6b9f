/*
 * Shows one venue's menu under a collapsing toolbar. The venue comes in as a Parcelable intent
 * extra and fills the header photo, title, address and a map marker; then a Volley menu request
 * for the venue's company is queued, tagged with this activity. On success, onResponse builds
 * category pages in a ViewPager, links the tabs to it and opens the category named in the intent.
 * On failure, a lasting snackbar offers a retry through loadMenu. The toolbar's order total is
 * read from the cached current order during setup and again on every resume.
 */
package com.jalrafen.coffee_automatization.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.adapter.CategoryAdapter;
import com.jalrafen.coffee_automatization.adapter.MenuFragmentStatePagerAdapter;
import com.jalrafen.coffee_automatization.cache.CompanyData;
import com.jalrafen.coffee_automatization.cache.OrderData;
import com.jalrafen.coffee_automatization.model.CurrentOrder;
import com.jalrafen.coffee_automatization.model.Menu;
import com.jalrafen.coffee_automatization.model.Venue;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.network.request.MenuAdvancedRequest;
import com.squareup.picasso.Picasso;

/**
 * The activity is its own Volley success and error listener, so both callbacks answer the request
 * queued in loadMenu.
 */
public class CollapsingMenuActivity extends BaseAppCompatActivity implements Response.Listener<Menu>, Response.ErrorListener {

	public final static String CATEGORY_ARG = "CATEGORY_ARG";
	public final static String CATEGORIES_ARG = "CATEGORIES_ARG";
	/**
	 * Index of the category to open first, read in onResponse; when the extra is absent it reads
	 * as -1, which lands on the first page.
	 */
	public final static String SELECTED_CATEGORY_ARG = "SELECTED_CATEGORY_ARG";
	public final static String GIFTS_ARG = "GIFTS_ARG";

	/**
	 * Created anew on each load error and kept so the retry action stays tied to it.
	 */
	private Snackbar  loadingSnackBar;

	private VolleyRequestQueue queue;
	private Context mContext;
	private Toolbar toolbar;
	private Venue venue;

	private ImageView photo, representationType;
	private TextView venueInfo, venueTitle;
	private MapFragment mapFragment;
	private ViewPager viewPager;
	private CollapsingToolbarLayout collapsingToolbar;

	private MenuFragmentStatePagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_test_collapsing);

		mContext = this;
		// The venue extra must be present, because the lines below dereference it without a check.
		venue = getIntent().getParcelableExtra("venue");
		queue = VolleyRequestQueue.getInstance(mContext);
		toolbar = (Toolbar) findViewById(R.id.toolbar_1);
		representationType = (ImageView) findViewById(R.id.representation_type);
		photo = (ImageView) findViewById(R.id.backdrop);
		venueInfo = (TextView) findViewById(R.id.venue_info);
		venueTitle = (TextView) findViewById(R.id.venue_title);
		collapsingToolbar =
				(CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
		viewPager = (ViewPager) findViewById(R.id.test_viewpager);

		Picasso.with(mContext).load(venue.getPic()).fit().centerCrop().into(photo);
		venueInfo.setText(venue.getAddress());
		collapsingToolbar.setTitle(venue.getTitle());
		venueTitle.setText(venue.getTitle());
		// A transparent expanded title leaves venueTitle as the visible heading while expanded;
		// the toolbar title shows only once collapsed.
		collapsingToolbar.setExpandedTitleColor(getResources().getColor(R.color.transparent));



		representationType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's icon shows the view the next tap would bring back: hiding the photo
				// sets the photo icon, and showing it sets the map-marker icon.
				if(photo.getVisibility() == View.VISIBLE){
					photo.setVisibility(View.INVISIBLE);
					ImageViewAnimatedChange(CollapsingMenuActivity.this, representationType, R.drawable.ic_photo_white_24dp);
				}else{
					photo.setVisibility(View.VISIBLE);
					ImageViewAnimatedChange(CollapsingMenuActivity.this, representationType, R.drawable.ic_map_marker_circle_white_24dp);
				}


			}
		});

		// setUpMap needs venue, which is already read above, and loadMenu runs last so its
		// callbacks find the views already bound.
		setUpActionBar();
		setUpMap(venue);
		loadMenu();

		AnalyticsTracker.sendScreen(mContext, R.string.menuScreen);
	}

	private void loadMenu() {
		// Drops any request still pending under this activity's tag, so snackbar retries do not
		// pile up and deliver duplicate responses.
		queue.cancelAll(this);
		Request<Menu> request = new MenuAdvancedRequest(venue.getCompanyNamespace(), mContext, this, this);
		// The tag is what cancelAll here and in onDestroy matches on.
		request.setTag(this);
		queue.add(request);
	}

	private void setUpActionBar() {
		RelativeLayout orderLayout = (RelativeLayout) findViewById(R.id.order_layout);
		orderLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, MainActivity.class);
				// CLEAR_TOP brings an existing MainActivity in the task to the front and closes
				// the activities above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("order_fragment", true);
				overridePendingTransition(R.anim.right, R.anim.stay);
				startActivity(intent);
				AnalyticsTracker.sendEvent(mContext,R.string.menuScreen,"order_pressed","");
				// Finishes this screen through the override below, which also logs back_pressed
				// and plays the exit transition.
				onBackPressed();
			}
		});
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setElevation(0);

		if ("examplecafe".contains("demo")) {
			int color = Color.parseColor(CompanyData.getActionColor(this));
			findViewById(R.id.include).setBackgroundColor(color);

			Window window = getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// finally change the color
			if (Build.VERSION.SDK_INT >= 21) {
				window.setStatusBarColor(color);
			}

		}

		updateToolbar();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AnalyticsTracker.sendEvent(mContext,R.string.menuScreen,"back_pressed","");
		overridePendingTransition(R.anim.stay, R.anim.right);
	}

	/**
	 * Reads the total from cached order data, not from the network, so it reflects whatever was
	 * stored last.
	 */
	private void updateToolbar() {
		CurrentOrder currentOrder = OrderData.getCurrentOrder(mContext);
		TextView orderSumToolbar = (TextView) toolbar.findViewById(R.id.order_items);
		if (orderSumToolbar != null) {
			int sum;
			if (currentOrder != null && currentOrder.getFullPrice() != 0) {
				// The cast drops any fraction, so a total of 149.9 shows as 149; a missing order
				// or a total of 0 blanks the label.
				sum = (int) currentOrder.getFullPrice();
				orderSumToolbar.setText(String.format(getString(R.string.rubles), sum));
			} else {
				orderSumToolbar.setText("");
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home: // If the Home (up) button is pressed
				onBackPressed();
				AnalyticsTracker.sendEvent(mContext,R.string.menuScreen,"back_arrow_pressed","");
				overridePendingTransition(R.anim.stay, R.anim.right);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the cached order so the total is current when the user comes back from another
		// screen.
		updateToolbar();
	}

	@Override
	protected void onDestroy() {
		// Cancelling before teardown means no menu callback reaches this activity after it is
		// destroyed.
		queue.cancelAll(this);
		super.onDestroy();
	}

	private void setUpMap(Venue venue) {
		mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapview);
		final GoogleMap map = mapFragment.getMap();
		// If getMap returns null, no marker, camera move or button handler is set up at all.
		if (map != null) {
			map.setMyLocationEnabled(true);
			LatLng coordinate = new LatLng(venue.getLat(), venue.getLon());
			map.addMarker(new MarkerOptions()
					.visible(true)
					.position(coordinate)
					.title(venue.getTitle()));
			// Zoom 17 frames the venue at street level.
			CameraUpdate yourLocation = CameraUpdateFactory.newLatLngZoom(coordinate, 17);
			map.animateCamera(yourLocation);
			map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
				@Override
				public boolean onMyLocationButtonClick() {
					// getMyLocation can return null before a fix; the resulting exception is
					// caught and printed.
					try {
						Location location = map.getMyLocation();
						CameraUpdate yourLocation = CameraUpdateFactory
								.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()),
										17);
						map.animateCamera(yourLocation);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Returning true consumes the click, so the map's own my-location handling
					// does not also run.
					return true;
				}
			});
		}
	}

	/**
	 * Fades the view out, swaps the image only once it is invisible, then fades it back in, so the
	 * change is never seen mid-fade.
	 */
	public static void ImageViewAnimatedChange(Context c, final ImageView v, final int new_image) {
		final Animation anim_out = AnimationUtils.loadAnimation(c, android.R.anim.fade_out);
		final Animation anim_in  = AnimationUtils.loadAnimation(c, android.R.anim.fade_in);
		anim_out.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation animation) {}
			@Override public void onAnimationRepeat(Animation animation) {}
			@Override public void onAnimationEnd(Animation animation)
			{
				v.setImageResource(new_image);
				anim_in.setAnimationListener(new Animation.AnimationListener() {
					@Override public void onAnimationStart(Animation animation) {}
					@Override public void onAnimationRepeat(Animation animation) {}
					@Override public void onAnimationEnd(Animation animation) {}
				});
				v.startAnimation(anim_in);
			}
		});
		v.startAnimation(anim_out);
	}

    @Override
    public void onResponse(final Menu menu) {
		TabLayout tabLayout = (TabLayout) findViewById(R.id.test_tablayout);
		// The clicked category's page is its index plus one; the analytics label pairs the
		// category title with that index.
		adapter = new MenuFragmentStatePagerAdapter(getSupportFragmentManager(), mContext, menu.getMenu(), new CategoryAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				viewPager.setCurrentItem(position+1);
				AnalyticsTracker.sendEvent(mContext, R.string.categoriesScreen, "category_click", menu.getMenu().get(position).getInfo().getTitle() + "," + position);
			}
		});
		viewPager.setAdapter(adapter);
		// With fewer than four categories the tabs are fixed and share the width; otherwise the
		// layout's tab mode stays.
		if (menu.getMenu().size() < 4)
			tabLayout.setTabMode(TabLayout.MODE_FIXED);

		tabLayout.setupWithViewPager(viewPager);

		if ("examplecafe".contains("demo")) {
			int colorPrimary = Color.parseColor(CompanyData.getActionColor(mContext));
			tabLayout.setBackgroundColor(colorPrimary);
		}

		int selectedCategory = getIntent().getIntExtra(SELECTED_CATEGORY_ARG, -1);
		// The adapter's extra page shifts every category one place right. With the extra page, an
		// absent index of -1 becomes 0 and index 2 becomes page 3; without it, -1 is clamped to 0
		// by max.
		int realPosition = Math.max(0, selectedCategory + (adapter.hasExtraCategoryFragment() ? 1 : 0));
		// An index past the last page, for example 5 when there are three categories and one extra
		// page (4 pages), falls back to page 0.
		if (realPosition >= menu.getMenu().size() + (adapter.hasExtraCategoryFragment() ? 1 : 0))
			viewPager.setCurrentItem(0);
		else
			viewPager.setCurrentItem(realPosition);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Uses the action bar's elevation, set to 0 in setUpActionBar, so the tabs sit flush
			// with the toolbar with no shadow between them.
			tabLayout.setElevation(getSupportActionBar().getElevation());
		}


	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// An indefinite snackbar stays until the user acts on it; it is anchored to viewPager so
		// it appears over the menu area.
		loadingSnackBar =
				Snackbar
						.make(viewPager, getString(R.string.menu_loading_error), Snackbar.LENGTH_INDEFINITE);
		loadingSnackBar.setAction(getString(R.string.again), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The retry goes through loadMenu, which first cancels any request still pending.
				loadMenu();
			}
		});
		loadingSnackBar.show();
	}

}
