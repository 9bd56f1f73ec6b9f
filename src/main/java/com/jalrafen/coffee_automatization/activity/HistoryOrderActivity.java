/*
 * Shows one past order from the order history: its number, status, payment state, items, total,
 * ready time, venue address and phone, and an optional venue map. onCreate loads the order through
 * getOrder, either from a JSON "order" extra or from the stored history at the chosen index, and
 * fills every view from that single order. From there the user can call the venue, cancel a new
 * order by picking a reason (sent as a ReturnRequest on the shared Volley queue), or repeat the
 * order into the current basket. onResume creates the cancel progress dialog and, once per intent,
 * shows the order-placed toast and share dialog. Back and Up both go through goBack, which
 * rebuilds the parent stack unless the intent marks it otherwise.
 */
package com.jalrafen.coffee_automatization.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bluelinelabs.logansquare.LoganSquare;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.adapter.HistoryAdapter;
import com.jalrafen.coffee_automatization.cache.ActivitiesCommunicationData;
import com.jalrafen.coffee_automatization.cache.CompanyData;
import com.jalrafen.coffee_automatization.cache.LoadedData;
import com.jalrafen.coffee_automatization.cache.OrderData;
import com.jalrafen.coffee_automatization.cache.PaymentTypesData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.database.OrdersHistoryDataBase;
import com.jalrafen.coffee_automatization.fragment.dialog.ShareDialogFragment;
import com.jalrafen.coffee_automatization.model.CurrentOrder;
import com.jalrafen.coffee_automatization.model.OrderHistory;
import com.jalrafen.coffee_automatization.model.Venue;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.network.request.ReturnRequest;
import com.jalrafen.coffee_automatization.util.Helper;
import com.jalrafen.coffee_automatization.view.CustomAlertDialog;

import java.io.IOException;
import java.util.Date;
import java.util.List;

public class HistoryOrderActivity
	extends BaseAppCompatActivity
{
	/**
	 * The order being displayed; it is set once by getOrder and then read by every other method.
	 */
	private OrderHistory	order;
	private TextView		orderNumber;
	/**
	 * Venue list taken when the activity is created; its size decides whether the map is shown and
	 * which cancel dialog layout is used.
	 */
	private List<Venue>		venuesList;
	private TextView		venueView;
	private ListView		listViewOrder;
	private TextView		sumLabel;
	private TextView		timeView;
	private View			phoneLayout;
	private TextView		phoneLabel;
	private Button			buttonCancel;
	/**
	 * Created in onResume and shared by all cancel-reason handlers, which show it before queueing
	 * the request and pass it into the request.
	 */
	private ProgressDialog	progressDialog;
	private RelativeLayout	mapLayout;
	private VolleyRequestQueue	queue;
	private Context				mContext;
	private Toolbar				toolbar;
	/**
	 * Kept from onCreateOptionsMenu so the repeat item can be hidden when it is tapped.
	 */
	private Menu				menu;
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		setContentView( R.layout.activity_order_history );
		
		orderNumber = ( TextView ) findViewById( R.id.orderNumber );
		listViewOrder = ( ListView ) findViewById( R.id.listViewOrder );
		sumLabel = ( TextView ) findViewById( R.id.totalSumLabel );
		timeView = ( TextView ) findViewById( R.id.clockTitle );
		phoneLayout = findViewById( R.id.phoneLayout );
		phoneLabel = ( TextView ) findViewById( R.id.phoneTitle );
		
		mContext = this;
		
		queue = VolleyRequestQueue.getInstance( mContext );
		
		venuesList = LoadedData.getVenues( mContext );
		
		AnalyticsTracker.sendScreen(mContext, R.string.orderHistoryScreen);
		
		// getOrder must run before anything below, because the toolbar title and every view read
		// from order.
		getOrder();
		
		toolbar = ( Toolbar ) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        
        // An order without a server number falls back to its order ID, so the title reads "#" plus
        // whichever one is present; the same rule is used again for the orderNumber view.
        if (TextUtils.isEmpty(order.getNumber()))
        {
        	getSupportActionBar().setTitle(getString(R.string.order) + "#" + order.getOrderID());
        }
        else
        {
        	getSupportActionBar().setTitle(getString(R.string.order) + "#" + order.getNumber());
        }
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Helper.logError( "orderHistory: " + order.toString() );
		
		if (TextUtils.isEmpty(order.getNumber()))
		{
			orderNumber.setText( "#" + order.getOrderID() );
		}
		else
		{
			orderNumber.setText( "#" + order.getNumber() );
		}
		orderNumber.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
			}
		} );
		
		// updateData needs order and mContext, both set just above.
		updateData();
		
		HistoryAdapter adapter = new HistoryAdapter( mContext, order.getItems() );
		listViewOrder.setAdapter( adapter );
		// Called after the adapter is attached, so that the items can be measured for the list
		// height.
		Helper.setListViewHeightBasedOnChildren( listViewOrder, true );
		
		// The currency string depends on whether the fixed literal contains the marker; with these
		// literals the rubles string is used. The number comes from getFinalSum.
		sumLabel.setText( String.format( getString("candycoff".contains("noonoodles") ? R.string.pounds_short : R.string.rubles ), getFinalSum( order )));
		
		Log.e( "delivery time", "time: " + order.getDeliveryTime());
		
		// Date(long) expects milliseconds since the epoch, and getYear returns the year minus
		// 1900, so 70 means 1970.
		Date date = new Date(order.getDeliveryTime());
		
		Log.e( "year", "year: " + date.getYear());
		
		// Delivery time may come in seconds instead of milliseconds
		if (date.getYear() == 70 || date.getYear() == 1970)
		{
			// For example, a value of 1,500,000,000 read as milliseconds falls about 17 days after
			// the epoch, giving year 70; multiplying it by 1000 moves the date into 2017.
			date = new Date( order.getDeliveryTime()*1000L);
		}
		timeView.setText( getString( R.string.readyAt ) + " " + Helper.dateString( date ) );
		
		Venue venue = null;
		
		List<Venue> venues = LoadedData.getVenues( mContext );
		
		// Linear search by venue ID; the first match wins, and venue stays null if the order's
		// venue is not in the loaded list.
		for (Venue ven : venues )
		{
			if (ven.getId().equals( order.getVenueID() ))
			{
				venue = ven;
				break;
			}
		}
		
		final Venue finalVenue = venue;
		// The phone row becomes clickable and visible only when the venue was found and has a
		// non-empty phone; finalVenue exists because the click listener needs an effectively final
		// reference.
		if (venue != null && !TextUtils.isEmpty(venue.getCalledPhone()))
		{

			phoneLabel.setText( venue.getCalledPhone() );
			phoneLayout.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					AnalyticsTracker.sendEvent(HistoryOrderActivity.this, R.string.orderHistoryScreen, "call_click", "" + finalVenue.getCalledPhone());
					try
					{
						// ACTION_DIAL opens the dialer with the number filled in and does not
						// place the call; if no activity can handle it, the catch shows a toast
						// with the number.
						Intent callIntent = new Intent( Intent.ACTION_DIAL );
						callIntent.setData( Uri.parse( "tel:" + finalVenue.getCalledPhone() ) );
						startActivity( callIntent );
						overridePendingTransition( R.anim.stay, R.anim.right );
					}
					catch ( Exception ex )
					{
						Toast.makeText( HistoryOrderActivity.this, String.format( getString( R.string.cantCall ), finalVenue.getCalledPhone() ), Toast.LENGTH_LONG ).show();
					}
				}
			} );

			phoneLayout.setVisibility( View.VISIBLE );
		}
		else
			phoneLayout.setVisibility( View.GONE );
		
		venueView = ( TextView ) findViewById( R.id.venueTitle );
		
		// Delivery type 2 shows the order's own address instead of the venue's; a null address
		// leaves the field empty.
		if (order.getDeliveryType() == 2)
		{
			if (order.getAddress() != null)
			{
				venueView.setText( order.getAddress() );
			}
			else
			{
				venueView.setText( "" );
			}
		}
		else
		if (venue == null)
		{
			venueView.setText( getString( R.string.not_found ) );
			// Repeats the hide done above, which already happened because a null venue also fails
			// the phone check.
			findViewById( R.id.phoneLayout ).setVisibility( View.GONE );
		}
		else
		{
			venueView.setText( venue.getAddress() );
		}
		
		// The map is considered only when there is more than one venue and the order's venue was
		// found; otherwise the invite/map block is hidden. setUpMap applies further conditions of
		// its own.
		if (venuesList.size() > 1 && venue != null)
		{
			setUpMap( venue );
		}
		else
		{
			mapLayout = ( RelativeLayout ) findViewById( R.id.inviteLayout );
			mapLayout.setVisibility( View.GONE );
		}
		
		buttonCancel = ( Button ) findViewById( R.id.cancelButton );
		// Cancelling is offered only for new orders, and not when the back end is iiko.
		if (order.getStatus() == OrderData.ORDER_NEW && CompanyData.getBackEnd( mContext ) != CompanyData.IIKO_APP)
		{
			buttonCancel.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					// With one venue or none, the shorter cancel layout is used, and it gets no
					// handler for the second reason.
					cancelDialog( venuesList.size() <= 1 );
				}
			} );
		}
		else
		{
			buttonCancel.setVisibility( View.GONE );
		}
		
		// The colouring below depends on whether the fixed literal contains "demo"; with this
		// literal the block is skipped.
		if ("candycoff".contains("demo"))
		{
			int color = Color.parseColor( CompanyData.getActionColor( mContext ) );
			orderNumber.setTextColor( color );
			TextView totalLabel = ( TextView ) findViewById( R.id.totalLabel );
			totalLabel.setTextColor( color );
		}
		
		coloringToolbar(mContext, toolbar);
		coloringTextToBase(mContext, orderNumber);
		coloringTextToBase(mContext, (TextView) findViewById(R.id.totalLabel));
		coloringText(mContext, (TextView) findViewById(R.id.totalSumLabel) );
		coloringText(mContext, (TextView) findViewById(R.id.order) );
		coloringText(mContext, (TextView) findViewById(R.id.inviteTextView) );
		coloringAdditionalText(mContext, venueView );
		coloringAdditionalText(mContext, timeView );
		coloringAdditionalText(mContext, phoneLabel );
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// getOrder returns at once here when onCreate has already set order; it loads only if
		// order is still null.
		mContext = this;
		
		getOrder();

		// Created lazily, so a resume after the first one keeps the same dialog. It cannot be
		// dismissed by the user, which leaves it up until code dismisses it.
		if (progressDialog == null)
		{
			progressDialog = new ProgressDialog( this );
			progressDialog.setMessage( getString( R.string.cancelingOrder ) );
			progressDialog.setCancelable( false );
		}
		if (buttonCancel == null)
		{
			buttonCancel = ( Button ) findViewById( R.id.cancelButton );
		}
		
		// Each extra is removed after use, so the toast or share dialog appears once per intent
		// and not again on later resumes.
		if (getIntent().getBooleanExtra("new_order", false))
		{
			getIntent().removeExtra("new_order");
			orderPlacedPopup();
		}
		
		if (getIntent().getBooleanExtra("show_share", false))
		{
			getIntent().removeExtra("show_share");
			shareDialog();
		}
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * Public and re-runnable. It derives the status text and the paid/unpaid display from the
	 * order's current status and payment type.
	 */
	public void updateData()
	{
		TextView textViewStatus = ( TextView ) findViewById( R.id.orderStatus );
		int status = order.getStatus();
		// An unknown status changes neither the text nor its colour. Red is set only for the two
		// cancelled states and is never reset by the other branches.
		if (status == OrderData.ORDER_NEW)
		{
			textViewStatus.setText( mContext.getString( R.string.new_order ) );
		}
		else if (status == OrderData.ORDER_READY)
		{
			textViewStatus.setText( mContext.getString( R.string.order_ready ) );
		}
		else if (status == OrderData.ORDER_CANCELED_CLIENT)
		{
			textViewStatus.setText( mContext.getString( R.string.order_canceled_client ) );
			textViewStatus.setTextColor( Color.RED );
		}
		else if (status == OrderData.ORDER_CANCELED_BARISTA)
		{
			textViewStatus.setText( mContext.getString( R.string.order_canceled_barista ) );
			textViewStatus.setTextColor( Color.RED );
		}
		else if (status == OrderData.ORDER_CONFIRMED)
		{
			textViewStatus.setText( mContext.getString( R.string.order_confirmed ) );
		}
		
		int paymentType = order.getPaymentType();
		TextView textViewPayment = ( TextView ) findViewById( R.id.textViewPayment );
		ImageView imageViewPayment = ( ImageView ) findViewById( R.id.imageViewPayment );
		// Payment display: a ready order counts as paid, and a cancelled order as not paid. In any
		// other status, cash and card-to-courier show not paid, and every other payment type shows
		// paid.
		if (status == OrderData.ORDER_READY)
		{
			imageViewPayment.setImageResource( R.drawable.done );
			textViewPayment.setText( getString( R.string.payed ) );
		}
		else if (status != OrderData.ORDER_CANCELED_BARISTA && status != OrderData.ORDER_CANCELED_CLIENT)
		{
			if (paymentType == PaymentTypesData.CASH_TYPE || paymentType == PaymentTypesData.CARD_COURIER_TYPE)
			{
				imageViewPayment.setImageResource( R.drawable.undone );
				textViewPayment.setText( getString( R.string.notPayed ) );
			}
			else
			{
				imageViewPayment.setImageResource( R.drawable.done );
				textViewPayment.setText( getString( R.string.payed ) );
			}
		}
		else
		{
			imageViewPayment.setImageResource( R.drawable.undone );
			textViewPayment.setText( getString( R.string.notPayed ) );
		}
		
		coloringAdditionalText(mContext, textViewStatus);
		coloringText(mContext, textViewPayment);
	}
	
	/**
	 * Does nothing once order is set. It first tries to parse the JSON in the "order" extra with
	 * LoganSquare. If parsing throws IOException, or the extra is absent, it reads the whole
	 * history from the database and takes the entry at the index stored as the chosen order.
	 */
	private void getOrder()
	{
		if (order == null)
		{
			if (getIntent().hasExtra("order"))
			{
				try
				{
					order = LoganSquare.parse(getIntent().getStringExtra("order"), OrderHistory.class);
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
					List<OrderHistory> ordersHistory = OrdersHistoryDataBase.readHistoryFromDataBase( mContext );
					order = ordersHistory.get( ActivitiesCommunicationData.getChosenOrder( mContext ) );
				}
			}
			else
			{
				List<OrderHistory> ordersHistory = OrdersHistoryDataBase.readHistoryFromDataBase( mContext );
				order = ordersHistory.get( ActivitiesCommunicationData.getChosenOrder( mContext ) );
			}
		}
	}
	
	/**
	 * Sets up the map only for non-delivery orders (type other than 2) whose intent has neither
	 * the "frommenu" nor the "from_push" extra. In every other case it hides the invite layout.
	 */
	private void setUpMap(Venue venue)
	{
		if (order.getDeliveryType() != 2 &&
			!getIntent().hasExtra("frommenu") &&
			!getIntent().hasExtra( "from_push" ) && venue != null)
		{
			TextView inviteText = ( TextView ) findViewById( R.id.inviteTextView );
			inviteText.setText( getString( R.string.invite ) + " " + venue.getAddress() );
			
			MapFragment mapFragment = ( MapFragment ) getFragmentManager().findFragmentById( R.id.mapview );
			if (mapFragment != null)
			{
				final GoogleMap map = mapFragment.getMap();
				if (map != null)
				{
					map.setMyLocationEnabled( true );
					LatLng latLng = new LatLng( venue.getLat(), venue.getLon() );
					map.addMarker( new MarkerOptions().visible( true ).position( latLng ).title( venue.getTitle() ) );
					// Zoom level 17 is used both for the venue marker here and for the my-location
					// jump below.
					CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom( latLng, 17 );
					map.animateCamera( cameraUpdate );
					
					map.setOnMyLocationButtonClickListener( new GoogleMap.OnMyLocationButtonClickListener()
					{
						@Override
						public boolean onMyLocationButtonClick()
						{
							// getMyLocation can be null before a fix is available, which would
							// throw on getLatitude; the catch only logs it. Returning true
							// consumes the click, so the map's default my-location behaviour does
							// not also run.
							try
							{
								Location location = map.getMyLocation();
								CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom( new LatLng( location.getLatitude(), location.getLongitude() ), 17 );
								map.animateCamera( cameraUpdate );
							}
							catch ( Exception ex )
							{
								ex.printStackTrace();
							}
							return true;
						}
					} );
				}
			}
			final ScrollView scrollView = ( ScrollView ) findViewById( R.id.scrollView );
			
			// The scroll is posted so that it runs after the layout pass, when the map section has
			// its height and scrolling to the bottom brings it into view.
			scrollView.post( new Runnable()
			{
				@Override
				public void run()
				{
					scrollView.fullScroll( ScrollView.FOCUS_DOWN );
				}
			} );
		}
		else
		{
			( ( RelativeLayout ) findViewById( R.id.inviteLayout ) ).setVisibility( View.GONE );
		}
	}
	
	/**
	 * CurrentOrder.repeat builds a new basket from this order or returns null. On success the
	 * basket is stored as the current order and OrderActivity is opened with CLEAR_TOP, so an
	 * existing OrderActivity instance on the stack is reused instead of stacking a new one.
	 */
	public void checkOrderAndRepeatIfPossible()
	{
		// This is a local dialog, separate from the cancel progressDialog field; it is dismissed
		// on both paths.
		ProgressDialog progressDialog = new ProgressDialog( mContext );
		progressDialog.setMessage( getString( R.string.please_wait ) );
		progressDialog.show();
		Log.e( "repeat", order.toString() );
		CurrentOrder co = CurrentOrder.repeat( this, order );
		Log.e( "wow repeat not null", "" + ( co != null ) );
		// repeat has shown why the order cannot be repeated; the basket stays as it is.
		if (co == null)
		{
			progressDialog.dismiss();
			return;
		}
		OrderData.setCurrentOrder( mContext, co );
		progressDialog.dismiss();
		Intent intent = new Intent( mContext, OrderActivity.class );
		intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
		intent.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
		
		startActivity( intent );
		overridePendingTransition( R.anim.stay, R.anim.right );
	}
	
	/**
	 * Each reason row sends a ReturnRequest with a reason code: 0, 1 and 2 send an empty comment,
	 * and 3 sends the text typed in the reason field. Every path shows the shared progress dialog
	 * first, then logs the analytics event and closes the dialog. The progressDialog field is set
	 * in onResume, which runs before the user can tap any of these.
	 */
	public void cancelDialog(boolean oneVenue)
	{
		AnalyticsTracker.sendEvent(mContext, R.string.orderHistoryScreen, "cancel_order_button_pressed", order.getOrderID() + ", " + UserData.getClientID(mContext));
		
		final AlertDialog dialog = new CustomAlertDialog( this );
		View dialogView;
		if (oneVenue)
		{
			dialogView = getLayoutInflater().inflate( R.layout.cancel_one_venue_dialog, null );
		}
		else
		{
			dialogView = getLayoutInflater().inflate( R.layout.cancel_dialog, null );
		}
		final EditText reasonEditText = ( EditText ) dialogView.findViewById( R.id.reasonTextView );
		final Button cancelButton = ( Button ) dialogView.findViewById( R.id.cancelDialogButton );
		cancelButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				progressDialog.show();
				
				// The comment text is read at click time, so an empty field sends an empty string
				// with code 3.
				queue.add( new ReturnRequest( mContext, order, progressDialog, buttonCancel, HistoryOrderActivity.this, 3, reasonEditText.getText().toString() ) );
				AnalyticsTracker.sendEvent(mContext, R.string.orderHistoryScreen, "cancel_reason_pressed", 3 + ": " + reasonEditText.getText().toString());
				
				dialog.dismiss();
			}
		} );
		LinearLayout firstLayout = ( LinearLayout ) dialogView.findViewById( R.id.firstLayout );
		LinearLayout secondLayout = ( LinearLayout ) dialogView.findViewById( R.id.secondLayout );
		LinearLayout thirdLayout = ( LinearLayout ) dialogView.findViewById( R.id.thirdLayout );
		LinearLayout fourthLayout = ( LinearLayout ) dialogView.findViewById( R.id.fourthLayout );
		
		firstLayout.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				progressDialog.show();
				queue.add( new ReturnRequest( mContext, order, progressDialog, buttonCancel, HistoryOrderActivity.this, 0, "" ) );
				AnalyticsTracker.sendEvent(mContext, R.string.orderHistoryScreen, "cancel_reason_pressed", 0 + "");
				
				dialog.dismiss();
			}
		} );
		// Reason 1 gets a handler only in the multi-venue layout, which matches the oneVenue
		// choice made when the layout was inflated.
		if (!oneVenue)
		{
			secondLayout.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					progressDialog.show();
					queue.add( new ReturnRequest( mContext, order, progressDialog, buttonCancel, HistoryOrderActivity.this, 1, "" ) );
					AnalyticsTracker.sendEvent(mContext, R.string.orderHistoryScreen, "cancel_reason_pressed", 1 + "");
					
					dialog.dismiss();
				}
			} );
		}
		thirdLayout.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				progressDialog.show();
				queue.add( new ReturnRequest( mContext, order, progressDialog, buttonCancel, HistoryOrderActivity.this, 2, "" ) );
				AnalyticsTracker.sendEvent(mContext, R.string.orderHistoryScreen, "cancel_reason_pressed", 2 + "");
				
				dialog.dismiss();
			}
		} );
		// The fourth row does not send anything. It toggles the free-text field and its send
		// button between visible and gone, and the send button then uses code 3.
		fourthLayout.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				if (reasonEditText.getVisibility() == View.VISIBLE)
				{
					reasonEditText.setVisibility( View.GONE );
					cancelButton.setVisibility( View.GONE );
				}
				else
				{
					reasonEditText.setVisibility( View.VISIBLE );
					cancelButton.setVisibility( View.VISIBLE );
				}
			}
		} );
		
		dialog.setCancelable( true );
		dialog.setView( dialogView );
		dialog.show();
	}
	
	/**
	 * Delivery types 0 and 2 share the delivery message and type 1 gets the in-cafe message; any
	 * other type shows nothing.
	 */
	private void orderPlacedPopup()
	{
		switch (order.getDeliveryType())
		{
			case 0:
			case 2:
				Toast.makeText( this, getString( R.string.order_placed_delivery_id ), Toast.LENGTH_LONG ).show();
				break;
			case 1:
				Toast.makeText( this, getString( R.string.order_placed_in_cafe_id ), Toast.LENGTH_LONG ).show();
				break;
			default:
		}
	}
	
	/**
	 * Adds the delivery price to the total and drops the fraction when it is zero: 140 + 10 gives
	 * "150", while 140.5 + 10 gives "150.5". A double such as 150.25 is printed in Java's default
	 * form, with no rounding or fixed decimals.
	 */
	private String getFinalSum(OrderHistory order)
	{
		double sum = order.getTotal() + order.getDeliveryPrice();
		
		if ((sum - (int)sum) == 0)
		{
			return "" + ((int)sum);
		}
		else
		{
			return "" + sum;
		}
	}
	private void shareDialog()
	{
		// Any earlier share dialog with the same tag is removed in the same transaction before the
		// new one is shown, so only one copy exists. addToBackStack makes Back dismiss it and pop
		// the transaction.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag( "share-dialog-fragment-tag" );
		if (prev != null)
		{
			ft.remove( prev );
		}
		ft.addToBackStack( null );
		
		ShareDialogFragment newFragment = ShareDialogFragment.newInstance();
		
		Bundle args = new Bundle();
		args.putBoolean( "from_order", true );
		newFragment.setArguments( args );
		newFragment.show( ft, "share-dialog-fragment-tag" );
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Asks the shared queue to cancel its requests when the activity is destroyed; the cancel
		// requests hold this activity, its progress dialog and its cancel button.
		queue.cancelAll();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
	    switch (item.getItemId())
	    {
	        case android.R.id.home:
	        	goBack(true);
	        	break;
	        case R.id.action_repeat:
	        	// The repeat item is hidden before repeating, so a second tap cannot start a
	        	// second repeat; it is not made visible again here.
	        	menu.findItem( R.id.action_repeat ).setVisible( false );
	        	checkOrderAndRepeatIfPossible();
	        	AnalyticsTracker.sendEvent(mContext, R.string.orderHistoryScreen, "repeat_order_button_pressed", order.getOrderID() + ", " + UserData.getClientID(mContext));
	        	break;
	        default:
	        	result = super.onOptionsItemSelected(item);
	    }
		
	    return result;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);

		this.menu = menu;
		
		// Visibility of repeat depends on whether the fixed literal contains the marker; with
		// these literals the item is shown.
		if ("candycoff".contains("cosmotheca"))
		{
			menu.findItem( R.id.action_repeat ).setVisible( false );
		}
		else
		{
			menu.findItem( R.id.action_repeat ).setVisible( true );
		}
		
	    return super.onCreateOptionsMenu( menu );
	}
	
	/**
	 * findParent only picks the analytics event: true means the toolbar Up arrow and false means
	 * the system Back key. The navigation itself depends on the "notification" extra.
	 */
	void goBack(boolean findParent)
	{
		if (findParent)
		{
			AnalyticsTracker.sendEvent(mContext, R.string.orderHistoryScreen, "back_arrow_pressed", "");
		}
		else
		{
			AnalyticsTracker.sendEvent(mContext, R.string.orderHistoryScreen, "back_pressed", "");
		}
		// The default is true, so an intent without this extra also takes the rebuilt-parent path;
		// only an explicit false uses the plain Back behaviour.
		boolean fromPush = getIntent().getBooleanExtra("notification", true);
		if (fromPush)
		{
			try
			{
				// getParentActivityIntent returns null when no parent is declared, and putExtra
				// would then throw. That lands in the catch, which opens MainActivity directly and
				// records fragment 2 through ActivitiesCommunicationData instead of through the
				// intent extra.
				Intent upIntent = NavUtils.getParentActivityIntent(HistoryOrderActivity.this);
				upIntent.putExtra("fragment", 2);
				TaskStackBuilder stackBuilder = TaskStackBuilder.create(HistoryOrderActivity.this);
				stackBuilder.addNextIntentWithParentStack(upIntent);
				stackBuilder.startActivities();
				overridePendingTransition( R.anim.stay, R.anim.right );
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				Intent intent = new Intent(HistoryOrderActivity.this, MainActivity.class);
    			ActivitiesCommunicationData.setFromFragment( mContext, 2 );
    			startActivity(intent);
    			overridePendingTransition( R.anim.stay, R.anim.right );
			}
		}
		else
		{
			// Here the fragment choice is stored after the activity has been asked to finish, so
			// the previous screen reads it when it resumes.
			super.onBackPressed();
			ActivitiesCommunicationData.setFromFragment( mContext, 2 );
			overridePendingTransition( R.anim.stay, R.anim.right );
		}
	}
	
	@Override
	public void onBackPressed()
	{
		goBack(false);
	}
}
