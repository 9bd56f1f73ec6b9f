/*
 * Loads a list of products from the server and shows it so the user can pick one to return to the
 * calling screen. onCreate wires the views and starts the first load; later loads come from
 * pull-to-refresh. The activity itself is the request's success and error listener and the
 * adapter's button listener. A response replaces the adapter, and an error only stops the loading
 * indicators. Picking a product wraps it in a CurrentOrderItem and hands it back as the activity
 * result before going back.
 */
package com.jalrafen.coffee_automatization.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.adapter.MenuRecyclerViewAdapter;
import com.jalrafen.coffee_automatization.cache.ActivitiesCommunicationData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.model.CurrentOrderItem;
import com.jalrafen.coffee_automatization.model.Product;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.network.request.SharedItemsRequest;

import java.util.List;

/**
 * Activity that manage view with gift cards.
 */
public class SharedItemsActivity extends BaseAppCompatActivity implements Response.ErrorListener, Response.Listener<List<Product>>,
    MenuRecyclerViewAdapter.OnItemButtonCLickListener
{

  // request manager
  private VolleyRequestQueue queue;

  // activity context
  private Context mContext;

  // swipe to refresh object
  private SwipeRefreshLayout swipeRefreshLayout;

  // list of shared items
  private RecyclerView menuListView;

  private Toolbar toolbar;
  private ImageView orderIcon;
  private TextView bonusBalance;
  private TextView orderSumToolbar;
  private RelativeLayout orderLayout;

  private ProgressBar progressBar;

  @Override
  protected void onCreate(final Bundle savedInstanceState)
  {
    /**
     * Activity layout inflate
     * Initializing ActionBar, views, order button and swipe refresh listeners
     * and the request queue
     */

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_shared_items);
    mContext = this;
    // The queue comes from VolleyRequestQueue.getInstance rather than being built per activity.
    queue = VolleyRequestQueue.getInstance(SharedItemsActivity.this);

    toolbar = (Toolbar) findViewById(R.id.toolbar);
    orderIcon = (ImageView) findViewById(R.id.ic_order);
    bonusBalance = (TextView) findViewById(R.id.fragment_page_bonus);
    swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.fragment_page_swipe);
    menuListView = (RecyclerView) findViewById(R.id.fragment_page_list);
    progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    orderSumToolbar = (TextView) findViewById(R.id.order_items);
    orderLayout = (RelativeLayout) findViewById(R.id.order_layout);

    setUpActionBar();
    BaseAppCompatActivity.coloringProgressBar(mContext, progressBar);

    // Hides the bonus balance, order sum and order icon from the shared header layout.
    bonusBalance.setVisibility(View.GONE);
    orderSumToolbar.setVisibility(View.GONE);
    orderIcon.setVisibility(View.GONE);

    /*
     * Setting up menu list
     */
    menuListView.setHasFixedSize(true);
    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(SharedItemsActivity.this);
    menuListView.setLayoutManager(mLayoutManager);
    // The order layout may be absent from the layout, so it is only wired when found.
    if (orderLayout!= null)
    {
      orderLayout.setVisibility(View.VISIBLE);
      orderLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view){
          Intent intent = new Intent(SharedItemsActivity.this, MainActivity.class);
          // Records 1 through ActivitiesCommunicationData before MainActivity starts.
          ActivitiesCommunicationData.setFromFragment(SharedItemsActivity.this, 1);
          // CLEAR_TOP makes an existing MainActivity come forward with the screens above it closed
          // instead of stacking a new copy.
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
          startActivity(intent);
          AnalyticsTracker.sendEvent(SharedItemsActivity.this, R.string.menuScreen, "order_pressed", "");
          // The left-slide transition is set here by hand, while the intent asks for no default
          // animation.
          SharedItemsActivity.this.overridePendingTransition(R.anim.left, R.anim.stay);
        }
      });
    }

    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
    {
      @Override
      public void onRefresh()
      {
        // A refresh passes false because the swipe layout already shows its own spinner.
        loadItems(false);
      }
    });

    /**
     * Loading items information
     */
    loadItems(true);
    BaseAppCompatActivity.coloringToolbar(mContext, toolbar);
  }

  private void loadItems(Boolean first)
  {
    // The progress bar appears only on the first load; refreshes rely on the swipe spinner.
    if (first) progressBar.setVisibility(View.VISIBLE);

    SharedItemsRequest request = new SharedItemsRequest(SharedItemsActivity.this, SharedItemsActivity.this, mContext);
    // Tags the request with this activity so the queue can cancel requests by that tag.
    request.setTag(SharedItemsActivity.this);
    queue.add(request);
  }

  @Override
  public void onErrorResponse(VolleyError error)
  {
    // Both indicators are stopped on failure; the list keeps whatever adapter it had, or stays
    // empty on a first load.
    progressBar.setVisibility(View.INVISIBLE);
    swipeRefreshLayout.setRefreshing(false);
  }

  @Override
  public void onResponse(List<Product> response)
  {
    progressBar.setVisibility(View.INVISIBLE);
    swipeRefreshLayout.setRefreshing(false);
    // A new adapter is built for every response, so each refresh replaces the whole list rather
    // than merging into it.
    MenuRecyclerViewAdapter adapter = new MenuRecyclerViewAdapter(response, SharedItemsActivity.this, SharedItemsActivity.this);
    menuListView.setAdapter(adapter);
  }


  /**
   * Setting up toolbar
   */
  private void setUpActionBar()
  {

    setSupportActionBar(toolbar);
    /**
     * Enabling Up / Back navigation
     */
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
      case android.R.id.home:
      {
        // app icon in action bar clicked; go back
        onBackPressed();
        return true;
      }
      default:
      {
        return super.onOptionsItemSelected(item);
      }
    }
  }

  /**
   * Called when a click happens on a button in the menu
   * Returns the chosen product as an order item to the calling activity.
   *
   * @param item product
   */

  @Override
  public void onClick(final Product item, final View rootView, final int preAuthPosition)
  {
    // The current shop id picks which price of the product is used.
    final String venueId = UserData.getShopId(mContext);

    AnalyticsTracker.sendEvent(mContext, R.string.giftScreen, "gift_card_add", item.getId());

    CurrentOrderItem currentOrderItem = new CurrentOrderItem();
    currentOrderItem.setPic(item.getPic());
    currentOrderItem.setTitle(item.getTitle());
    // Every picked product goes back with a quantity of 1; the caller can change it.
    currentOrderItem.setQuantity(1);
    currentOrderItem.setItemID(item.getId());
    currentOrderItem.setPrice(item.getPrice(venueId));
    currentOrderItem.setPoints(item.getPoints());
    currentOrderItem.setGroupModifiers(item.getGroupModifiers());
    currentOrderItem.setSingleModifiers(item.getSingleModifiers());

    Intent intent = new Intent();
    // The caller reads the chosen item from the "item" extra.
    intent.putExtra("item", currentOrderItem);

    // The result must be set before leaving, since a result set after the activity finishes never
    // reaches the caller.
    setResult(RESULT_OK, intent);
    onBackPressed();

  }

}
