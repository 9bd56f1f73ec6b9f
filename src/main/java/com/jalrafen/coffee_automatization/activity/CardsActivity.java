/*
 * Shows the user's bound payment cards in a list where the last row adds a card and every other
 * row offers to unbind the tapped card. A PaymentManager, fetched again in each onResume, does the
 * binding and unbinding, and its listener reports each outcome with an analytics event and a
 * toast, rebuilding the list on success. Adding a card needs a stored user name and phone; if
 * either is empty, a UserInfoDialogFragment opens, and its callback updateOrderButtonStateDialog
 * starts binding once both are filled. Leaving by back or by the home arrow first stores marker 4
 * through ActivitiesCommunicationData.
 */
package com.jalrafen.coffee_automatization.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.jalrafen.alfabankpayment.PaymentManager;
import com.jalrafen.alfabankpayment.model.Card;
import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.adapter.CardsAdapter;
import com.jalrafen.coffee_automatization.cache.ActivitiesCommunicationData;
import com.jalrafen.coffee_automatization.cache.CompanyData;
import com.jalrafen.coffee_automatization.cache.PaymentTypesData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.callback.StripeCallback;
import com.jalrafen.coffee_automatization.fragment.dialog.UserInfoDialogFragment;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.network.request.ClientRequest;
import com.jalrafen.coffee_automatization.network.stripe.StripeUnbindRequest;
import com.jalrafen.coffee_automatization.util.Helper;

import java.util.List;

import org.json.JSONObject;

public class CardsActivity extends BaseAppCompatActivity
    implements UserInfoDialogFragment.UserInfoSetUpListener {
  /**
   * Request code checked in onActivityResult; a RESULT_OK result with this code is not passed on
   * to the payment manager.
   */
  public static final int STRIPE_CARD_ADDING = 2;
  /**
   * Set in onCreate and again in onResume; used as the context for analytics, the UserData and
   * PaymentTypesData stores, and dialogs.
   */
  private Context mContext;
  /**
   * Assigned only in setUpPayment, which runs from onResume, so it is null until the first
   * onResume; onDestroy and the list click handlers read it.
   */
  private PaymentManager manager;
  private VolleyRequestQueue queue;

  /**
   * The marker is stored before super.onBackPressed finishes the activity.
   */
  @Override public void onBackPressed() {
    ActivitiesCommunicationData.setFromFragment(mContext, 4);
    super.onBackPressed();
    AnalyticsTracker.sendEvent(mContext, R.string.cardsScreen, "back_pressed", "");
    // Called after the finish so the slide-out animation applies to this exit.
    this.overridePendingTransition(R.anim.stay, R.anim.right);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Calls super.onBackPressed and not this class's onBackPressed, so only back_arrow_pressed
      // is recorded and back_pressed is not sent as well.
      case android.R.id.home:
        ActivitiesCommunicationData.setFromFragment(mContext, 4);
        super.onBackPressed();
        AnalyticsTracker.sendEvent(mContext, R.string.cardsScreen, "back_arrow_pressed", "");
        this.overridePendingTransition(R.anim.stay, R.anim.right);
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mContext = this;
    queue = VolleyRequestQueue.getInstance(mContext);
    AnalyticsTracker.sendScreen(mContext, R.string.cardsScreen);
    // Enables the up arrow so that a tap on it arrives as android.R.id.home in
    // onOptionsItemSelected.
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    if ("".contains("demo")) {
      int color = Color.parseColor(CompanyData.getActionColor(mContext));
      Drawable colorDrawable = new ColorDrawable(color);
      Drawable bottomDrawable =
          new ColorDrawable(getResources().getColor(android.R.color.transparent));
      LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });
      getSupportActionBar().setBackgroundDrawable(ld);
      Window window = getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.setStatusBarColor(color);
      }
    }
    // The layout must be set before listViewSetup, which looks up R.id.listView in it.
    setContentView(R.layout.activity_cards);
    listViewSetup();
  }

  @Override protected void onResume() {
    super.onResume();
    mContext = this;
    // Runs on every resume, so the manager and its listener are fetched again each time the screen
    // comes back to the foreground.
    setUpPayment();
  }

  @Override protected void onDestroy() {
    // The manager is released before the activity's own teardown.
    manager.onDestroy();
    super.onDestroy();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == STRIPE_CARD_ADDING && resultCode == Activity.RESULT_OK) {
      final ProgressDialog progressDialog = new ProgressDialog(mContext);
      progressDialog.setMessage(getString(R.string.card_binding));
      progressDialog.setCancelable(false);
      progressDialog.show();
    } else {
      // Any other result goes to super and then to the manager, which handles results of the card
      // flow it started; an exception from either is printed and swallowed so the screen stays
      // open.
      try {
        super.onActivityResult(requestCode, resultCode, data);
        manager.onActivityResult(requestCode, resultCode, data);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Gets the manager with the register, status, reverse and unbind request constants, a user-agent
   * string and this activity, then installs one listener for all bind and unbind outcomes.
   * Successes rebuild the list; errors only report, and network errors map TimeoutError to the
   * timeout message, NetworkError to the connection message and anything else to the generic bind
   * or unbind error.
   */
  private void setUpPayment() {
    manager = PaymentManager.getInstance(Constants.REQUEST_REGISTER, Constants.REQUEST_STATUS,
        Constants.REQUEST_REVERSE, Constants.REQUEST_UNBIND, "User-agent", this);
    manager.setAlfaBankListener(new PaymentManager.AlfaBankListener() {
      @Override public void onBindSuccess(Card card) {
        // A new adapter is built, so the freshly bound card appears in the list.
        listViewSetup();
        AnalyticsTracker.sendEvent(mContext, R.string.cardsScreen, "add_card_success",
            card.getCardType() + "");
        Toast.makeText(getApplicationContext(), mContext.getString(R.string.card_bind_success),
            Toast.LENGTH_SHORT).show();
      }

      @Override public void onBindError(String message) {
        AnalyticsTracker.sendEvent(mContext, R.string.cardsScreen, "add_card_failed",
            message + "");
        Toast.makeText(getApplicationContext(), mContext.getString(R.string.card_bind_error),
            Toast.LENGTH_SHORT).show();
      }

      @Override public void onBindNetworkError(VolleyError error) {
        AnalyticsTracker.sendEvent(mContext, R.string.cardsScreen, "add_card_failed",
            error.toString() + "");
        if (error instanceof TimeoutError) {
          Toast.makeText(getApplicationContext(), mContext.getString(R.string.timeout_card_error),
              Toast.LENGTH_SHORT).show();
        } else if (error instanceof NetworkError) {
          Toast.makeText(getApplicationContext(), mContext.getString(R.string.internet_card_error),
              Toast.LENGTH_SHORT).show();
        } else {
          Toast.makeText(getApplicationContext(), mContext.getString(R.string.card_bind_error),
              Toast.LENGTH_SHORT).show();
        }
      }

      @Override public void onUnbindSuccess(Card card) {
        listViewSetup();
        AnalyticsTracker.sendEvent(mContext, R.string.cardsScreen, "remove_card_success",
            card.getCardType() + "");
        // Resets the stored payment selection to -1 after a card is removed.
        PaymentTypesData.setPayment(mContext, -1);
        Toast.makeText(getApplicationContext(), mContext.getString(R.string.card_unbind_success),
            Toast.LENGTH_SHORT).show();
      }

      @Override public void onUnbindError(String message) {
        AnalyticsTracker.sendEvent(mContext, R.string.cardsScreen, "remove_card_failed",
            message + "");
        Toast.makeText(getApplicationContext(), mContext.getString(R.string.card_unbind_error),
            Toast.LENGTH_SHORT).show();
      }

      @Override public void onUnbindNetworkError(VolleyError error) {
        AnalyticsTracker.sendEvent(mContext, R.string.cardsScreen, "remove_card_failed",
            error.toString() + "");
        if (error instanceof TimeoutError) {
          Toast.makeText(getApplicationContext(), mContext.getString(R.string.timeout_card_error),
              Toast.LENGTH_SHORT).show();
        } else if (error instanceof NetworkError) {
          Toast.makeText(getApplicationContext(), mContext.getString(R.string.internet_card_error),
              Toast.LENGTH_SHORT).show();
        } else {
          Toast.makeText(getApplicationContext(), mContext.getString(R.string.card_unbind_error),
              Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  /**
   * Builds a new CardsAdapter on each call and attaches the click handler again; runs from
   * onCreate and after every successful bind or unbind. Rows other than the last are treated as
   * index i into PaymentManager.getCards.
   */
  private void listViewSetup() {
    CardsAdapter cardsAdapter = new CardsAdapter(CardsActivity.this);
    ListView listView = (ListView) findViewById(R.id.listView);
    listView.setAdapter(cardsAdapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only the last row adds a card: if the adapter has 3 rows, tapping row 2 starts adding,
        // while rows 0 and 1 open the unbind prompt.
        if (i == adapterView.getCount() - 1) {
          String userName = UserData.getUserName(mContext);
          String userPhone = UserData.getUserPhone(mContext);
          // Name and phone are compared with the R.string.empty resource; when both are missing,
          // the combined message is shown instead of either single one.
          if (userName.equals(getString(R.string.empty)) && userPhone.equals(
              getString(R.string.empty))) {
            Helper.toast(CardsActivity.this, getString(R.string.needNameAndPhone));
            namePhoneDialog();
          } else if (userName.equals(getString(R.string.empty))) {
            Helper.toast(CardsActivity.this, getString(R.string.needName));
            namePhoneDialog();
          } else if (userPhone.equals(getString(R.string.empty))) {
            Helper.toast(CardsActivity.this, getString(R.string.needPhone));
            namePhoneDialog();
          } else {
            // The result arrives later through onBindSuccess, onBindError or onBindNetworkError in
            // the listener set in setUpPayment.
            manager.bindCard(UserData.getClientID(mContext));
            AnalyticsTracker.sendEvent(mContext, R.string.cardsScreen, "add_card_pressed", "");
          }
        } else {
          // A final copy of the row index for the dialog listeners, since the inner onClick
          // parameter i hides the outer one.
          final int position = i;
          AlertDialog adb = new AlertDialog.Builder(mContext).create();
          adb.setCancelable(true);
          // The prompt quotes the text of the tapped row's itemText view, so the user sees which
          // card will be removed.
          adb.setMessage(getString(R.string.areYouSureCancelCard)
              + "\n"
              + ((TextView) view.findViewById(R.id.itemText)).getText()
              + " ?");
          adb.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.noOrderButton),
              new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialogInterface, int i) {
                  AnalyticsTracker.sendEvent(mContext, R.string.cardsScreen,
                      "remove_card_popup_canceled",
                      PaymentManager.getCards(mContext).get(position).getCardType() + ", " + position);
                }
              });

          adb.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yesOrderButton),
              new DialogInterface.OnClickListener() {
                @Override public void onClick(final DialogInterface dialog, int which) {
                  // The card list is read again at click time. If it has no card at position, the
                  // dialog is just closed.
                  List<Card> cards = PaymentManager.getCards(mContext);
                  // The size check keeps the event from throwing when the list has shrunk: with
                  // one card left and position 1, the label sent is ", 1".
                  AnalyticsTracker.sendEvent(mContext, R.string.cardsScreen, "remove_card_popup_ok",
                      (cards.size() > position ? cards.get(position).getCardType() + ", " : ", ") + position);
                  AnalyticsTracker.sendEvent(mContext, R.string.cardsScreen, "remove_card_pressed",
                      "");
                  if (cards.size() <= position) {
                    dialog.dismiss();
                  } else {
                    if ("candycoff".contains("noonoodles")) {
                      final ProgressDialog progressDialog = new ProgressDialog(mContext);
                      progressDialog.setMessage(getString(R.string.card_unbinding));
                      progressDialog.setCancelable(false);
                      progressDialog.show();
                      queue.add(new StripeUnbindRequest(mContext, new StripeCallback() {
                        @Override public void successResponse(boolean bind, JSONObject response) {
                          PaymentManager.removeCard(PaymentManager.getCards(mContext).get(position),
                              mContext);
                          listViewSetup();
                          AnalyticsTracker.sendEvent(mContext, R.string.cardsScreen,
                              "remove_card_success", "stripe");
                          PaymentTypesData.setPayment(mContext, -1);
                          Toast.makeText(getApplicationContext(),
                              mContext.getString(R.string.card_unbind_success), Toast.LENGTH_SHORT)
                              .show();
                          progressDialog.dismiss();
                        }

                        @Override public void errorResponse(boolean bind, VolleyError error) {
                          progressDialog.dismiss();
                        }
                      }, PaymentManager.getCards(mContext).get(position).getClientId()));
                    } else {
                      // The outcome comes back through onUnbindSuccess, onUnbindError or
                      // onUnbindNetworkError, which rebuild the list or report the error.
                      manager.unbindCard(PaymentManager.getCards(mContext).get(position));
                    }
                  }
                }
              });
          adb.show();
          // Unlike the positive button, this reads getCards at position without a size check, so
          // it relies on the row index matching a stored card.
          AnalyticsTracker.sendEvent(mContext, R.string.cardsScreen, "remove_card_popup_show",
              PaymentManager.getCards(mContext).get(position).getCardType() + ", " + position);
          // Buttons are tinted after show because an AlertDialog creates its buttons only when
          // shown; before that getButton returns null.
          coloringButtonText(mContext, adb.getButton(AlertDialog.BUTTON_POSITIVE));
          coloringButtonText(mContext, adb.getButton(AlertDialog.BUTTON_NEGATIVE));
        }
      }
    });
  }

  /**
   * Passes this activity as callback so that, once the user saves details,
   * updateOrderButtonStateDialog continues the add-card action; the events are logged under the
   * order screen.
   */
  private void namePhoneDialog() {
    AnalyticsTracker.sendEvent(mContext, R.string.orderScreen, "profile_click", "");
    AnalyticsTracker.sendScreen(mContext, R.string.userInfoScreen);
    UserInfoDialogFragment userInfoDialog = UserInfoDialogFragment.newInstance();
    userInfoDialog.setCallback(CardsActivity.this);
    userInfoDialog.show(getSupportFragmentManager(), "UserInfoDialogFragment");
  }

  /**
   * Reads name and phone again and only when both are non-empty sends a ClientRequest and starts
   * binding with the client ID, so the add-card tap resumes without another tap; if either is
   * still empty, nothing happens.
   */
  @Override public void updateOrderButtonStateDialog() {
    String userName = UserData.getUserName(mContext);
    String userPhone = UserData.getUserPhone(mContext);
    if (!userPhone.equals(getString(R.string.empty)) && !userName.equals(
        getString(R.string.empty))) {
      queue.add(new ClientRequest(mContext));
      manager.bindCard(UserData.getClientID(mContext));
    }
  }
}
