/*
 * Lets the user send a gift item to a friend: the gift comes from the shared-items screen, or from
 * the first product of a server list, and the user enters the recipient's name and phone or picks
 * them from the contacts. After a payment method is chosen, the gift is posted to the server and
 * the SMS text it returns is handed to a messaging app. The item field holds the chosen gift and
 * decides the button's title and action, and it outlives the view, so setUpItem refills the
 * widgets each time. onCreate must run first, to set the queue, progress dialog and context.
 * onViewCreated then builds the PaymentManager that onActivityResult and the payment dialog rely
 * on.
 */
package com.jalrafen.coffee_automatization.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.jalrafen.alfabankpayment.PaymentManager;
import com.jalrafen.alfabankpayment.model.Card;
import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.activity.SharedItemsActivity;
import com.jalrafen.coffee_automatization.cache.ModulesData;
import com.jalrafen.coffee_automatization.cache.PaymentTypesData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.callback.PermissionCallback;
import com.jalrafen.coffee_automatization.fragment.dialog.PaymentChooseDialogFragment;
import com.jalrafen.coffee_automatization.model.CurrentOrderItem;
import com.jalrafen.coffee_automatization.model.GiftResponse;
import com.jalrafen.coffee_automatization.model.Product;
import com.jalrafen.coffee_automatization.model.module.type7.MivakoGift;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.network.request.SendGiftPostRequest;
import com.jalrafen.coffee_automatization.network.request.SharedItemsRequest;
import com.jalrafen.coffee_automatization.util.PermissionManager;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.List;

/**
 * Serves as its own listener for the gift-sending request, for the payment chooser dialog's
 * callbacks and for the permission helper's callbacks, so these results all come back to the
 * methods below.
 */
public class PresentsFragment extends Fragment implements Response.ErrorListener, Response.Listener<GiftResponse>, PaymentChooseDialogFragment.RequestValidateListener,
        PermissionCallback {

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell a
     * picked contact from a chosen gift.
     */
    private final static int PICK_CONTACT = 190;
    private final static int SHARED_ITEMS = 191;
    /**
     * Payment types offered on this screen, shared by all instances. Only types listed here are
     * turned into options in dialogPayment and accepted as the current choice in
     * setUpPaymentTitle.
     */
    private static int[] paymentTypes = {1};

    private ProgressDialog dialog;

    private Button button;
    private EditText name;
    private EditText phone;
    private TextView payment;
    private TextView screenTitle;

    private View itemView;
    private View rootView;
    private TextView orderElementTitle;
    private TextView orderElementQuantity;
    private TextView orderElementPrice;
    private TextView orderElementModifiers;
    private ImageView orderElementPic;

    private PaymentManager manager;

    private VolleyRequestQueue queue;

    private ImageView phonebook;
    private Context mContext;

    /**
     * The gift being sent, or null until one is loaded or chosen. While null, the main button
     * opens the gift picker instead of sending.
     */
    private CurrentOrderItem item = null;

    private ProgressBar progressBar;

    private Toolbar toolbar;

    /**
     * Kept so that setUpItem can detach the previous watchers before attaching new ones, because
     * it runs again each time a gift is loaded or picked.
     */
    private TextWatcher nameWatcher;
    private TextWatcher phoneWatcher;

    /**
     * The chosen gift comes back in onActivityResult under the SHARED_ITEMS code, as the "item"
     * extra.
     */
    private void openSharedItemsActivity() {
        Intent intent = new Intent(getActivity(), SharedItemsActivity.class);
        startActivityForResult(intent, SHARED_ITEMS);
    }

    /**
     * Fetches the product list and turns only its first entry into a single-quantity
     * CurrentOrderItem priced for the user's current shop. On failure, a snackbar offers a retry
     * that calls this method again.
     */
    private void loadGifts() {
        SharedItemsRequest request = new SharedItemsRequest(new Response.Listener<List<Product>>() {

            @Override
            public void onResponse(final List<Product> response) {
                // A null or empty list leaves item unchanged and only hides the spinner, so the
                // screen stays in its choose-a-gift state.
                if (response != null && response.size() > 0) {
                    String venueId = UserData.getShopId(mContext);
                    Product item = response.get(0);
                    // Fields are copied one by one from the Product into the order item. The price
                    // comes from getPrice(venueId), so it depends on which shop is stored in
                    // UserData.
                    PresentsFragment.this.item = new CurrentOrderItem();
                    PresentsFragment.this.item.setPic(item.getPic());
                    PresentsFragment.this.item.setTitle(item.getTitle());
                    PresentsFragment.this.item.setQuantity(1);
                    PresentsFragment.this.item.setItemID(item.getId());
                    PresentsFragment.this.item.setPrice(item.getPrice(venueId));
                    PresentsFragment.this.item.setPoints(item.getPoints());
                    PresentsFragment.this.item.setGroupModifiers(item.getGroupModifiers());
                    PresentsFragment.this.item.setSingleModifiers(item.getSingleModifiers());
                    PresentsFragment.this.setUpItem();

                    // setUpItem already calls setUpButtonTitle, which does the same work; this
                    // call sets the button title and the item row's visibility again from the same
                    // non-null item.
                    PresentsFragment.this.setUpCard();
                }

                progressBar.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                Snackbar snack = Snackbar.make(PresentsFragment.this.getView(), PresentsFragment.this.getString(R.string.gift_loading_error),
                        Snackbar.LENGTH_LONG).setAction(PresentsFragment.this.getString(R.string.again), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The spinner is shown again before retrying, because both the success and
                        // error paths hide it when the new request finishes.
                        progressBar.setVisibility(View.VISIBLE);
                        loadGifts();
                    }
                });
                snack.setDuration(Snackbar.LENGTH_LONG);
                snack.show();
                progressBar.setVisibility(View.GONE);
            }
        }, mContext);
        // The request is tagged with this fragment before it is queued on the shared Volley queue.
        request.setTag(this);
        queue.add(request);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtains the shared request queue, creates the progress dialog and stores the activity as
        // mContext before any view exists. loadGifts, setUpItem and the listeners all read these
        // fields.
        queue = VolleyRequestQueue.getInstance(getActivity());
        dialog = new ProgressDialog(getActivity());
        mContext = getActivity();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflates the layout and caches every widget into fields. setUpItem, setUpPaymentTitle
        // and the click handlers later fill these fields without looking the views up again.
        rootView = inflater.inflate(R.layout.fragment_presents, container, false);

        // The toolbar and the shadow view belong to the hosting activity, not to this fragment's
        // layout, so they are looked up through getActivity(); the shadow is made visible only if
        // the activity has one.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        phonebook = (ImageView) rootView.findViewById(R.id.phonebook_icon);
        screenTitle = (TextView) rootView.findViewById(R.id.screen_title);
        name = (EditText) rootView.findViewById(R.id.name);
        phone = (EditText) rootView.findViewById(R.id.phone);
        payment = (TextView) rootView.findViewById(R.id.payment);
        button = (Button) rootView.findViewById(R.id.continueButton);
        itemView = rootView.findViewById(R.id.item_view);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar_load_gifts);

        orderElementTitle = (TextView) rootView.findViewById(R.id.order_element_title);
        orderElementQuantity = (TextView) rootView.findViewById(R.id.order_element_quantity);
        orderElementPrice = (TextView) rootView.findViewById(R.id.order_element_price);
        orderElementModifiers = (TextView) rootView.findViewById(R.id.order_element_modifiers);
        orderElementPic = (ImageView) rootView.findViewById(R.id.order_element_pic);

        BaseAppCompatActivity.coloringProgressBar(mContext, progressBar);

        View view = getActivity().findViewById(R.id.shadow);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        if ("candycoff".contains("mivako")) {
            progressBar.setVisibility(View.VISIBLE);
            MivakoGift gift = (MivakoGift) ModulesData.getModule(mContext, ModulesData.MIVAKO_GIFT_MODULE);
            screenTitle.setText(gift.getInfo().getText());
            loadGifts();
            rootView.findViewById(R.id.payment_layout).setVisibility(View.GONE);
        }

        // The contacts button stays hidden until it is known that contacts can be read. Below
        // Lollipop it is shown at once; otherwise it is shown only when the helper check returns
        // false. When the check returns true, permission is requested with code 12 and the answer
        // comes to onRequestPermissionsResult.
        phonebook.setVisibility(View.GONE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (PermissionManager.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)) {
                PermissionManager.askPermission((BaseAppCompatActivity) getActivity(), 12, Manifest.permission.READ_CONTACTS, getString(R.string.contacts_permission_please), this);
            } else {
                phonebook.setVisibility(View.VISIBLE);
            }
        } else {
            phonebook.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    /**
     * Sets the gift-or-choose state: with a gift, the button reads PRESENT and the item row is
     * shown; without one, the button reads CHOOSE_GIFT and the row is hidden.
     */
    private void setUpButtonTitle() {
        if (item != null) {
            button.setText(getString(R.string.PRESENT));
            itemView.setVisibility(View.VISIBLE);
        } else {
            button.setText(getString(R.string.CHOOSE_GIFT));
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the item row from the current item, so item must be non-null here. After that, it
     * re-attaches the analytics watchers on the name and phone fields.
     */
    private void setUpItem() {
        itemView.setVisibility(View.VISIBLE);
        orderElementTitle.setText(item.getTitle());
        if ("candycoff".contains("mivako")) {
            rootView.findViewById(R.id.order_element_price_list).setVisibility(View.GONE);
        } else {

            // The whole-number part is taken by cutting the price text at its first dot; a price
            // that prints as 150.0 becomes "150". That number is then formatted into the pounds or
            // rubles string.
            String priceStr = String.valueOf(item.getPrice());

            int pointIndex = priceStr.indexOf(".");
            priceStr = priceStr.substring(0, pointIndex);
            int priceId = "candycoff".contains("noonoodles") ? R.string.pounds : R.string.rubles;
            priceStr = String.format(mContext.getString(priceId), priceStr);
            orderElementPrice.setText(priceStr);

            orderElementQuantity.setText("x" + Integer.toString(item.getQuantity()));
        }

        // Single modifiers come first, then group modifiers, joined with nothing in between. If
        // both are empty, the modifiers line is hidden instead of showing blank text.
        String modifiers = "";
        String single = item.singleModifiersToString();
        String group = item.groupModifiersToString();
        if (!single.equals("")) {
            modifiers += single;
        }
        if (!group.equals("")) {
            modifiers += group;
        }
        if (!modifiers.equals("")) {
            orderElementModifiers.setText(modifiers);
            orderElementModifiers.setVisibility(View.VISIBLE);
        } else {
            orderElementModifiers.setVisibility(View.GONE);
        }
        // A picture URL that is null or empty hides the image view; any other URL is loaded
        // through Picasso, fitted and center-cropped.
        if (item.getPic() != null && !TextUtils.isEmpty(item.getPic())) {
            Picasso.with(getActivity()).load(item.getPic()).fit().centerCrop().into(orderElementPic);
            orderElementPic.setVisibility(View.VISIBLE);
        } else {
            orderElementPic.setVisibility(View.GONE);
        }
        setUpButtonTitle();
        // Removing the old watcher first keeps each field at one analytics watcher. Otherwise
        // every call would add another, and each keystroke would send one event per watcher.
        if (nameWatcher != null) {
            name.removeTextChangedListener(nameWatcher);
        }
        nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every edit and sends the field's whole current text, so typing a
                // five-letter name sends five events.
                AnalyticsTracker.sendEvent(mContext, R.string.giftScreen, "gift_name_entered", s.toString());
            }
        };
        name.addTextChangedListener(nameWatcher);
        if (phoneWatcher != null) {
            phone.removeTextChangedListener(phoneWatcher);
        }
        phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                AnalyticsTracker.sendEvent(mContext, R.string.giftScreen, "gift_phone_entered", s.toString());
            }
        };
        phone.addTextChangedListener(phoneWatcher);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Wires the click handlers, shows the saved card, restores the gift row if a gift is
        // already held and creates the payment manager. setUpPayment has to run before any
        // activity result or payment dialog needs the manager.
        super.onViewCreated(view, savedInstanceState);

        phonebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AnalyticsTracker.sendEvent(mContext, R.string.giftScreen, "friend_contacts_click", "");
                // Opens the system contact picker; the selected contact's URI comes back in
                // onActivityResult under PICK_CONTACT.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
            }
        });

        // Looks for the saved card whose PAN equals the last used PAN and labels it as its type
        // plus its last four digits; a PAN ending in 1234 gives "<type> ...1234".
        // setUpPaymentTitle at the end of this method sets the final label.
        String currentCardPan = PaymentTypesData.getLastCard(getActivity());
        List<Card> cards = PaymentManager.getCards(getActivity());
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getPan().equals(currentCardPan)) {
                String result = cards.get(i).getCardType() + " ..." + currentCardPan.substring(currentCardPan.length() - 4, currentCardPan.length());
                payment.setText(result);
            }
        }

        payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialogPayment();
            }
        });

        // A gift kept from before the view was rebuilt is shown again by setUpItem; otherwise the
        // choose-a-gift state is set.
        if (item != null) {
            button.setText(getString(R.string.PRESENT));
            setUpItem();
            itemView.setVisibility(View.VISIBLE);
        } else {
            button.setText(getString(R.string.CHOOSE_GIFT));
            itemView.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                openSharedItemsActivity();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // One button with two roles: with a gift held it sends the gift, otherwise it
                // opens the gift picker. Each branch logs its own analytics event first.
                if (item != null) {
                    AnalyticsTracker.sendEvent(mContext, R.string.giftScreen, "gift_payment_click", "");
                    sendGift();
                } else {
                    AnalyticsTracker.sendEvent(mContext, R.string.giftScreen, "gift_select_click", "");
                    openSharedItemsActivity();
                }
            }
        });
        setUpPayment();
        setUpPaymentTitle();
    }

    /**
     * Shows the payment chooser, removing any copy already shown under the same tag. The
     * transaction is added to the back stack, so Back closes the dialog.
     */
    private void dialogPayment() {
        AnalyticsTracker.sendEvent(mContext, R.string.presentsScreen, "payment_popup_show", "");
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("PAYMENT_CHOOSE_DIALOG_FRAGMENT_TAG");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Map the enabled payment types to the ids offered in the choose dialog
        int[] paymentIDs = new int[5];
        // Each listed type adds one or two chooser ids, so the array holds at most 1 + 2 + 2 = 5
        // entries when each type appears once. Copying the first i entries drops the unused slots;
        // for example, a list holding only the card type gives {0, 2}.
        int i = 0;
        for (int type : paymentTypes) {
            switch (type) {
                case PaymentTypesData.CASH_TYPE:
                    paymentIDs[i++] = 1;
                    break;
                case PaymentTypesData.CARD_TYPE:
                    paymentIDs[i++] = 0;
                    paymentIDs[i++] = 2;
                    break;
                case PaymentTypesData.PAYPAL_TYPE:
                    paymentIDs[i++] = 4;
                    paymentIDs[i++] = 3;
                    break;
                default:
                    break;
            }
        }

        PaymentChooseDialogFragment paymentChooseFragment = PaymentChooseDialogFragment.newInstance(Arrays.copyOf(paymentIDs, i));
        // With this fragment as callback, the dialog can fetch the manager through
        // getPaymentManager and ask for a label refresh through requestValidateDialog.
        paymentChooseFragment.setCallback(this);
        paymentChooseFragment.show(ft, "PAYMENT_CHOOSE_DIALOG_FRAGMENT_TAG");
    }

    @Override
    public void onActivityResult(final int reqCode, final int resultCode, final Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Every result is first passed to the payment manager, whatever its code, so that results
        // from its card-binding flow reach it. After that, only results with RESULT_OK are handled
        // here.
        manager.onActivityResult(reqCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (reqCode) {
                case PICK_CONTACT:
                    // Reads the first row of the picked contact. The display name replaces the
                    // name field only when it is non-empty.
                    Uri contactData = data.getData();
                    Cursor c = getActivity().getContentResolver().query(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        if (!TextUtils.isEmpty(name)) {
                            this.name.setText(name);
                        }
                        String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // The contact's has-number column holds "1" when it has a phone number.
                        // That value is turned into "true" so parseBoolean accepts it, and any
                        // other value becomes "false".
                        if (hasPhone.equalsIgnoreCase("1")) {
                            hasPhone = "true";
                        } else {
                            hasPhone = "false";
                        }
                        if (Boolean.parseBoolean(hasPhone)) {
                            // Queries the phone table by contact id and takes only the first
                            // number returned; an empty number leaves the phone field as it was.
                            Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                            if (phones.moveToNext()) {
                                String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                if (!TextUtils.isEmpty(number)) {
                                    this.phone.setText(number);
                                }
                            }
                            phones.close();
                        }
                    }
                    c.close();
                    // Logs the name and phone fields as they stand after the pick, so values typed
                    // earlier remain when the contact gave none.
                    AnalyticsTracker.sendEvent(mContext, R.string.giftScreen, "friend_contact_selected", String.format("%s,%s", this.name.getText().toString(), phone.getText().toString()));
                    break;
                case SHARED_ITEMS:
                    // The gift chosen on the shared-items screen replaces the current item and the
                    // row is redrawn. The logged id is read from the new item.
                    item = data.getParcelableExtra("item");
                    PresentsFragment.this.setUpItem();
                    PresentsFragment.this.setUpCard();
                    AnalyticsTracker.sendEvent(mContext, R.string.giftScreen, "gift_selected", String.valueOf(item.getItemID()));
                    break;
                default:
                    // Any other request code that arrives with RESULT_OK is logged as a cancelled
                    // contact pick.
                    AnalyticsTracker.sendEvent(mContext, R.string.giftScreen, "friend_contact_cancelled", "");
                    break;
            }
        }
    }

    /**
     * Same toggle as setUpButtonTitle: the button title and item row visibility follow whether
     * item is null.
     */
    private void setUpCard() {
        if (item != null) {
            button.setText(getString(R.string.PRESENT));
            itemView.setVisibility(View.VISIBLE);
        } else {
            button.setText(getString(R.string.CHOOSE_GIFT));
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the progress dialog, then posts the gift with the recipient fields and the card
     * matching the last used PAN. If no saved card matches, a Card with four empty strings is
     * sent.
     */
    private void sendGift() {
        dialog.setMessage(getString(R.string.sending_gift));
        dialog.show();
        Card card = new Card("", "", "", "");
        List<Card> cards = PaymentManager.getCards(getActivity());
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getPan().equals(PaymentTypesData.getLastCard(getActivity()))) {
                card = cards.get(i);
            }
        }

        SendGiftPostRequest request = new SendGiftPostRequest(getActivity(), item, name.getText().toString(), phone.getText().toString(), card, this, this);
        // Uses a 15-second timeout and zero retries, so a slow gift request fails once and goes to
        // onErrorResponse instead of being sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        AnalyticsTracker.sendEvent(mContext, R.string.giftScreen, "gift_payment_failure", "");
        dialog.hide();
        Toast.makeText(getActivity(), getString(R.string.error_occur_later), Toast.LENGTH_LONG).show();
        error.printStackTrace();
    }

    @Override
    public void onResponse(final GiftResponse response) {
        dialog.hide();
        // On success the server's SMS text is passed to sendSMS for the user to send to the
        // friend. On failure the server's own description is shown as a toast.
        if (response.isSuccess()) {
            AnalyticsTracker.sendEvent(mContext, R.string.giftScreen, "gift_payment_success", "");
            Toast.makeText(getActivity(), getString(R.string.only_send_link_left), Toast.LENGTH_LONG).show();
            sendSMS(response.getSmsText());
        } else {
            Toast.makeText(getActivity(), response.getDescription(), Toast.LENGTH_LONG).show();
            AnalyticsTracker.sendEvent(mContext, R.string.giftScreen, "gift_payment_failure", "");
        }
    }

    private void sendSMS(final String text) {
        // From KitKat on, a plain-text share is aimed at the default SMS app when one is set; with
        // none, the system lets the user choose an app. Only the message text goes with it, and
        // the recipient's number is not attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(getActivity().getApplicationContext());
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            if (defaultSmsPackageName != null)
                sendIntent.setPackage(defaultSmsPackageName);
            startActivity(sendIntent);

        } else {
            // Before KitKat, the older SMS intent carries both the number from the phone field and
            // the body. If no app can handle it, a failure toast is shown instead of crashing.
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse("smsto:"));
            sendIntent.setType("vnd.android-dir/mms-sms");
            String number = phone.getText().toString();
            sendIntent.putExtra("address", number);
            sendIntent.putExtra("sms_body", text);

            try {
                startActivity(sendIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), getString(R.string.fail_sms_send), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void setUpPayment() {
        // Builds the card-payment manager from the request constants, and its listener reports
        // card binding and unbinding with toasts and analytics.
        manager = PaymentManager.getInstance(
                Constants.REQUEST_REGISTER,
                Constants.REQUEST_STATUS,
                Constants.REQUEST_REVERSE,
                Constants.REQUEST_UNBIND,
                "User-agent", getActivity());
        manager.setAlfaBankListener(new PaymentManager.AlfaBankListener() {
            @Override
            public void onBindSuccess(final Card card) {
                // After a card is bound, card payment becomes the current type and the last card
                // in the stored list is saved as the current PAN, so that card is taken as the
                // newly bound one.
                PaymentTypesData.setPayment(mContext, PaymentTypesData.CARD_TYPE);
                List<Card> cardsArray = PaymentManager.getCards(mContext);
                PaymentTypesData.setLastCard(mContext, cardsArray.get(cardsArray.size() - 1).getPan());
                AnalyticsTracker.sendEvent(mContext, R.string.giftScreen, "gift_add_card_success", card.getCardType().toString());
                Toast.makeText(mContext, getString(R.string.card_bind_success), Toast.LENGTH_SHORT).show();
                setUpPaymentTitle();
            }

            @Override
            public void onBindError(final String message) {
                AnalyticsTracker.sendEvent(mContext, R.string.giftScreen, "gift_add_card_failed", message);
                Toast.makeText(mContext, getString(R.string.card_bind_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onBindNetworkError(final VolleyError error) {
                AnalyticsTracker.sendEvent(mContext, R.string.giftScreen, "gift_add_card_failed", error.getMessage() + "");
                // Timeouts and connectivity failures get their own messages; any other Volley
                // error falls back to the generic bind-error toast.
                if (error instanceof TimeoutError) {
                    Toast.makeText(mContext, getString(R.string.timeout_card_error), Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(mContext, getString(R.string.internet_card_error), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, getString(R.string.card_bind_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onUnbindSuccess(final Card card) {
                Toast.makeText(mContext, getString(R.string.card_unbind_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUnbindError(final String error) {
                Toast.makeText(mContext, getString(R.string.card_unbind_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUnbindNetworkError(final VolleyError error) {
                if (error instanceof TimeoutError) {
                    Toast.makeText(mContext, getString(R.string.timeout_card_error), Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(mContext, getString(R.string.internet_card_error), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, getString(R.string.card_unbind_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setUpPaymentTitle() {
        // Resets the color to black first, so a label left orange by an earlier call does not stay
        // orange once a valid method is set.
        payment.setTextColor(getResources().getColor(R.color.black));
        int currentPaymentType = PaymentTypesData.getPayment(mContext);
        boolean currentPaymentTypeExist = false;
        // The saved payment type counts only if it is in paymentTypes. A saved type that is not
        // listed skips the switch and shows the orange unselected label.
        for (int type : paymentTypes) {
            if (type == currentPaymentType) {
                currentPaymentTypeExist = true;
            }
        }
        if (currentPaymentTypeExist) {
            switch (currentPaymentType) {
                case PaymentTypesData.CASH_TYPE:
                    payment.setText(getString(R.string.cash_type));
                    return;
                case PaymentTypesData.PAYPAL_TYPE:
                    payment.setText(getString(R.string.paypal));
                    return;
                // For cards, a label is shown only when a saved card matches the last used PAN.
                // With no match the code falls through to the orange unselected state, just as for
                // unknown types.
                case PaymentTypesData.CARD_TYPE: {
                    String currentCardPan = PaymentTypesData.getLastCard(mContext);
                    List<Card> cards = PaymentManager.getCards(mContext);
                    for (int i = 0; i < cards.size(); i++) {
                        if (cards.get(i).getPan().equals(currentCardPan)) {
                            String result = cards.get(i).getCardType() + " ..." + currentCardPan.substring(currentCardPan.length() - 4, currentCardPan.length());
                            payment.setText(result);
                            return;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
        payment.setTextColor(getResources().getColor(R.color.orange));
        payment.setText(getString(R.string.payment_unselected));
    }

    @Override
    public void requestValidateDialog(View dialog) {
        setUpPaymentTitle();
    }

    @Override
    public PaymentManager getPaymentManager() {
        // Returns the instance built in setUpPayment, or null if the view was never created.
        return manager;
    }

    @Override
    public void bindError(final String error) {
        AnalyticsTracker.sendEvent(mContext, R.string.giftScreen, "gift_bind_card_failure", error);
        // Shows the bind error text in a long snackbar on this fragment's view and logs it.
        Snackbar.make(getView(), error, Snackbar.LENGTH_LONG).setAction("Action", null).setDuration(Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        // Dismisses the progress dialog and calls cancelAll on the shared queue before the
        // fragment is destroyed.
        dialog.dismiss();
        queue.cancelAll();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        switch (requestCode) {
            // Code 12 is the one used when asking for contacts access in onCreateView. A grant
            // shows the contacts button, and a denial or empty result keeps it hidden.
            case 12:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    phonebook.setVisibility(View.VISIBLE);
                } else {
                    phonebook.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionNotAsked(final int permissionCode) {

    }
}
