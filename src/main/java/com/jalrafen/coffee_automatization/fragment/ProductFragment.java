/*
 * Shows one product's picture, description, weight, nutrition, price and modifiers, and lets the
 * user add it to the current order or change the modifiers of an item already in the order. The
 * product comes from one of three sources: a deep-link id returned by the host activity, an order
 * item passed in the intent, or a menu argument or gift index. setUpViews then fills the layout,
 * and every modifier change recomputes the price button and rebuilds the selected-modifiers
 * container through setUpContainer. When editing an order item, that rebuild also writes the item
 * back into the cached order. App indexing view actions start in onStart and end in onStop, and
 * the remainders lookup is a Volley request tagged with the fragment.
 */
package com.jalrafen.coffee_automatization.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.activity.MainActivity;
import com.jalrafen.coffee_automatization.activity.OrderActivity;
import com.jalrafen.coffee_automatization.activity.SubscriptionBuyActivity;
import com.jalrafen.coffee_automatization.activity.VenueInformationActivity;
import com.jalrafen.coffee_automatization.adapter.GroupModifierAdapter;
import com.jalrafen.coffee_automatization.adapter.RemaindersAdapter;
import com.jalrafen.coffee_automatization.adapter.SingleModifierAdapter;
import com.jalrafen.coffee_automatization.cache.CompanyData;
import com.jalrafen.coffee_automatization.cache.GiftsData;
import com.jalrafen.coffee_automatization.cache.LoadedData;
import com.jalrafen.coffee_automatization.cache.ModulesData;
import com.jalrafen.coffee_automatization.cache.OrderData;
import com.jalrafen.coffee_automatization.cache.PromoData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.callback.GroupModifierCallback;
import com.jalrafen.coffee_automatization.callback.IOnNewIntent;
import com.jalrafen.coffee_automatization.database.ModifiersChoiceDataBase;
import com.jalrafen.coffee_automatization.fragment.dialog.SubscriptionDialogFragment;
import com.jalrafen.coffee_automatization.model.Category;
import com.jalrafen.coffee_automatization.model.Choice;
import com.jalrafen.coffee_automatization.model.CurrentOrder;
import com.jalrafen.coffee_automatization.model.CurrentOrderItem;
import com.jalrafen.coffee_automatization.model.GroupModifier;
import com.jalrafen.coffee_automatization.model.Product;
import com.jalrafen.coffee_automatization.model.SingleModifier;
import com.jalrafen.coffee_automatization.model.Venue;
import com.jalrafen.coffee_automatization.model.module.type10.Remainder;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.network.request.RemaindersRequest;
import com.jalrafen.coffee_automatization.util.ChoiceThread;
import com.jalrafen.coffee_automatization.util.Helper;
import com.jalrafen.coffee_automatization.util.TouchImageView;
import com.jalrafen.coffee_automatization.view.CustomAlertDialog;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/*
 * Fragment for displaying the picture, description and price of the product selected while main menu process.
 */

public class ProductFragment extends Fragment implements GroupModifierCallback, Response.ErrorListener, Response.Listener<List<Remainder>> {

    /**
     * Log tag for the App Indexing result messages; it is the fully qualified class name.
     */
    private static final String TAG = ProductFragment.class.getName();

    /**
     * Client used only for the App Indexing API; it is connected in onStart and disconnected in
     * onStop, and only while a product is set.
     */
    private GoogleApiClient mClient;
    /**
     * Base URI for indexing; each view action appends the product id as one more path segment.
     */
    private static final Uri BASE_APP_URI = Uri.parse("android-app://com.jalrafen.candycoff/http/shop.example/products/");
    private boolean appIndexing;
    private View rootView;
    /**
     * Context captured in onAttach; every cache, database and analytics call in this class goes
     * through it.
     */
    private Context mContext;
    /**
     * Cached current order. It is read after the product is resolved, and it is mutated when the
     * price button adds an item or when setUpContainer replaces an edited item.
     */
    private CurrentOrder order;
    private Product product;
    private Button remaindersButton;
    private VolleyRequestQueue queue;
    private List<Venue> venueList;
    private ProgressDialog progressDialog;
    /**
     * The order item being edited, read from the intent extra under the same key that sets
     * isFromOrder.
     */
    private CurrentOrderItem itemFromOrder;
    /**
     * True when the screen edits an existing order item. In that mode the price button is disabled
     * and the floating button is hidden.
     */
    private boolean isFromOrder;
    /**
     * True when the launching intent carries the "gifts" extra. Products are then looked up in the
     * gifts list, and edited items are written to the gifts part of the order.
     */
    private boolean isGiftsScreen;
    /**
     * Reused animator sets. Each one is started only while it is not already running, so quick
     * repeated updates do not stack pulses.
     */
    private AnimatorSet newBasketAnimatorSet = new AnimatorSet();
    private AnimatorSet floatingActionButtonAnimatioSet = new AnimatorSet();
    private TouchImageView productImageView;
    private ImageView picassoProductImageView;
    private TextView titleTextView;
    private TextView descriptionTextView;
    private TextView weightTextView;
    private Button priceButton;
    private LinearLayout containerView;
    private ImageView basketIconView;
    private FloatingActionButton floatingActionButton;
    private Toolbar toolbar;
    private View basketView;
    private TextView noItemsTextView;
    private TextView productsAndNumberTextView;
    private TextView numberOfItemsTextView;
    private View pointsView;
    private View bottomView;
    private TextView energyTextView;
    private TextView fiberTextView;
    private TextView fatTextView;
    private TextView carbohydrateTextView;
    private LinearLayout ffcContainer;
    private View ffcDivider;
    private View upDivider;
    private View selectedModifiersDivider;
    /**
     * Index into the product's group modifiers of the row whose sheet was opened last; both
     * groupModifierChosen overloads read it.
     */
    private int modifierPosition;
    /**
     * Title view of the group modifier row that was tapped last; it is updated to show the chosen
     * option's title.
     */
    private TextView modifierTitle;
    /**
     * Host activity callback that returns deep-link data from the launching intent; an empty
     * string means there is no deep link.
     */
    private IOnNewIntent onNewIntent;






    /**
     * Stores the context and casts it to MainActivity. Attaching to any other host throws
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        onNewIntent = (MainActivity)context;
    }

    /**
     * Loads the cached venues for the remainders dialog, gets the shared request queue, reads the
     * gifts flag and builds the indexing client before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        venueList = LoadedData.getVenues(mContext);
        queue = VolleyRequestQueue.getInstance(mContext);
        isGiftsScreen = getActivity().getIntent().hasExtra("gifts");
        mClient = new GoogleApiClient.Builder(mContext).addApi(AppIndex.API).build();
        AnalyticsTracker.sendScreen(mContext, R.string.productScreen);
    }

    /**
     * Inflates the layout and binds every view through initViews; the product is not known yet, so
     * content is filled later in onViewCreated.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initViews(inflater, container);
        return rootView;
    }

    /**
     * Resolves the product first and then the order, because setUpViews needs both.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String data = onNewIntent.onNewIntentCallback(getActivity().getIntent());
        // A non-empty callback result is treated as a deep link, and the product id is its last
        // path segment.
        if(!data.equals("")) {
            AnalyticsTracker.sendEvent(mContext, R.string.productScreen, "it happens man", "yo");
            // For example, ".../products/42" yields "42". If there is no slash, lastIndexOf gives
            // -1, the start becomes 0, and the whole string is used as the id.
            String productID = data.substring(data.lastIndexOf("/") + 1);
            product = setUpProduct(productID);
            appIndexing = true;
            // An unknown deep-link id closes the activity; returning here skips setUpViews, which
            // would dereference the null product.
            if (product == null) {
                getActivity().finish();
                return;
            }
        } else {
            appIndexing = false;
            // Without a deep link, the presence of the order-item extra decides between editing
            // mode and menu or gift mode.
            isFromOrder = getActivity().getIntent().hasExtra("PRODUCT_FROM_ORDER");
            if (isFromOrder) {
                itemFromOrder = getActivity().getIntent().getParcelableExtra("PRODUCT_FROM_ORDER");
            }
            setUpProduct();
        }
        // May be null when no order is cached yet; the add handler creates one on demand.
        order = OrderData.getCurrentOrder(mContext);
        setUpViews();
    }

    /**
     * Registers a view action for the shown product so that the product's URI is indexed while the
     * screen is visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(product!=null)
        {
        // Connects before start is requested; onStop disconnects only after the matching end call
        // has been issued.
        mClient.connect();
        String TITLE = product.getTitle();
        Uri APP_URI = BASE_APP_URI.buildUpon().appendPath(product.getId()).build();
        Action viewAction = Action.newAction("http://schema.org/ViewAction", TITLE, APP_URI);
        Log.e("uri", BASE_APP_URI.toString());
        // The result callback only logs success or failure; nothing else depends on it.
        PendingResult<Status> result = AppIndex.AppIndexApi.start(mClient, viewAction);
        result.setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                if (status.isSuccess()) {
                    Log.d(TAG, "App Indexing API: Recorded recipe " + product.getTitle()
                            + " view successfully.");
                } else {
                    Log.e(TAG, "App Indexing API: There was an error recording the recipe view." + status.toString());
                }
            }
        });}
    }

    /**
     * Ends the view action built from the same title and URI as in onStart, then disconnects the
     * client. super.onStop runs last.
     */
    @Override
    public void onStop() {
        if(product!=null) {
        String TITLE = product.getTitle();
        Uri APP_URI = BASE_APP_URI.buildUpon().appendPath(product.getId()).build();
        Action viewAction = Action.newAction("http://schema.org/ViewAction", TITLE, APP_URI);
        PendingResult<Status> result = AppIndex.AppIndexApi.end(mClient, viewAction);
        result.setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                if (status.isSuccess()) {
                    Log.d(TAG, "App Indexing API: Recorded recipe " + product.getTitle()
                            + " view end successfully.");
                } else {
                    Log.e(TAG, "App Indexing API: There was an error recording the recipe view." + status.toString());
                }
            }
        });
        mClient.disconnect();
        }
        super.onStop();
    }

    /**
     * Cancels every request tagged with this fragment, so a remainders response or error is not
     * delivered to a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        queue.cancelAll(this);
        super.onDestroy();
    }



    /**
     * Finds a deep-linked product by id in the cached menu and returns it, or null when no item
     * matches. Only the items held directly by each top-level category are searched; nested
     * categories are not visited here.
     */
    private Product setUpProduct(String id) {

        List<Category> menu = LoadedData.getMenu(mContext).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            Category currentCategory = menu.get(i);
            for (int j = 0; j < menu.size(); j++) {
                List<Product> categoryProducts = currentCategory.getItems();
                for (int k = 0; k < categoryProducts.size(); k++) {
                    Product product = categoryProducts.get(k);
                    if (product.getId().equals(id)) {
                        // Saved choices for this product are read from the local database and
                        // merged into the menu product.
                        Product readFromDatabase = ModifiersChoiceDataBase.readProduct(product.getId(), mContext);
                        Log.e("modifiers", "before setting group modifiers");
                        // The merge runs only when the database holds group modifiers and the menu
                        // product has a modifier list to merge into.
                        if (readFromDatabase != null && readFromDatabase.hasGroupModifiers() && product.getGroupModifiers() != null) {
                            List<GroupModifier> currentProductGroupModifiers = product.getGroupModifiers();
                            List<GroupModifier> databaseGroupModifiers = readFromDatabase.getGroupModifiers();
                            // Each menu group modifier is replaced, in place in the product's own
                            // list, by the saved one with the same id. Ids found only in the
                            // database are ignored, and menu modifiers without a saved match stay
                            // unchanged.
                            for (int g = 0; g < currentProductGroupModifiers.size(); g++) {
                                GroupModifier currentGroupModifier = currentProductGroupModifiers.get(g);
                                for (int y = 0; y < databaseGroupModifiers.size(); y++) {
                                    GroupModifier databaseGroupModifier = databaseGroupModifiers.get(y);
                                    if (databaseGroupModifier.getId().equals(currentGroupModifier.getId())) {
                                        currentProductGroupModifiers.set(g, databaseGroupModifier);
                                    }
                                }
                            }
                            Log.e("modifiers", "setted group modifiers");
                        }
                        // Returns the first match; the outer loops stop here.
                        return product;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Recursively searches a category tree for the edited order item's id. Nested categories are
     * searched before the category's own items. The break only leaves the current item loop, so
     * the search continues elsewhere, and if the id occurs more than once the last match visited
     * is kept. A match has its modifier lists replaced by the ones stored in the order item.
     */
    void findProductById(Category category) {
        if (category.getCategories().size() > 0) {
            for (Category insertedCategory : category.getCategories()) {
                findProductById(insertedCategory);
            }
        }
        for (Product product : category.getItems()) {
            if (product.getId().equals(itemFromOrder.getItemID())) {
                this.product = product;
                this.product.setSingleModifiers(itemFromOrder.getSingleModifiers());
                this.product.setGroupModifiers(itemFromOrder.getGroupModifiers());
                break;
            }
        }
    }

    /**
     * Sets the product field from the intent or arguments. It then overlays saved group modifier
     * choices and sorts single modifiers. It assumes some source yields a product, since the
     * product is dereferenced right after the lookup.
     */
    private void setUpProduct() {
        if (isFromOrder) {
            List<Category> menu = LoadedData.getMenu(mContext).getMenu();
            // Menu items can sit in nested categories, so the recursive search is used; gift
            // products are a flat list.
            if (!isGiftsScreen) {
                for (Category category : menu) {
                    findProductById(category);
                }
            } else {
                List<Product> products = LoadedData.getGifts(mContext);
                // Unlike the recursive search, this loop has no break, so the last gift with a
                // matching id wins. The matched gift gets the order item's modifiers.
                for (Product product : products) {
                    if (product.getId().equals(itemFromOrder.getItemID())) {
                        this.product = product;
                        this.product.setSingleModifiers(itemFromOrder.getSingleModifiers());
                        this.product.setGroupModifiers(itemFromOrder.getGroupModifiers());
                    }
                }
            }
        } else {
            if (!isGiftsScreen) {
                product = getArguments().getParcelable("PRODUCT_FROM_MENU");
            } else {
                // The gift is picked by position in the cached gifts list, defaulting to index 0
                // when the extra is absent.
                product = LoadedData.getGifts(mContext).get(getActivity().getIntent().getIntExtra("gifts_pos", 0));
            }

        }
        // Here the saved group modifiers replace the whole list, unlike the per-id merge used for
        // deep links. Modifiers restored from an order item are overwritten too when a saved entry
        // exists.
        if (this.product.getId() != null) {
            Product readFromDatabase = ModifiersChoiceDataBase.readProduct(this.product.getId(), mContext);
            Log.e("modifiers", "before setting group modifiers");
            if (readFromDatabase != null && readFromDatabase.hasGroupModifiers()) {
                this.product.setGroupModifiers(readFromDatabase.getGroupModifiers());
                Log.e("modifiers", "setted group modifiers");
            }
        }
        // Sorts in place by ascending order value, so the product keeps the sorted list. The list
        // must be non-null.
        List<SingleModifier> singleModifiers = product.getSingleModifiers();
        Collections.sort(singleModifiers, new Comparator<SingleModifier>() {
            @Override
            public int compare(SingleModifier singleModifier, SingleModifier t1) {
                // A negative difference puts the first argument earlier; for example, orders 3 and
                // 1 give 2, so the element with order 1 comes first.
                return singleModifier.getOrder() - t1.getOrder();
            }
        });
    }

    /**
     * Inflates one of two layouts, binds every view field and wires the basket, floating button
     * and remainders button. The floating button is looked up on the activity, not in this layout,
     * so the activity view must already contain it.
     */
    private void initViews(LayoutInflater inflater, ViewGroup container) {
        // The substring test on the literal picks which of the two product layouts is inflated.
        if ("candycoff".contains("cruassan")) {
            rootView = inflater.inflate(R.layout.fragment_product_another_scroll, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_product, container, false);
        }
        remaindersButton = (Button) rootView.findViewById(R.id.remainders_button);

        productImageView = (TouchImageView) rootView.findViewById(R.id.product_image);
        picassoProductImageView = (ImageView) rootView.findViewById(R.id.product_image_picasso);
        titleTextView = (TextView) rootView.findViewById(R.id.title);
        upDivider = rootView.findViewById(R.id.up_divider);
        descriptionTextView = (TextView) rootView.findViewById(R.id.product_description);
        weightTextView = (TextView) rootView.findViewById(R.id.product_weight);
        priceButton = (Button) rootView.findViewById(R.id.price_button);
        containerView = (LinearLayout) rootView.findViewById(R.id.container);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        basketView = rootView.findViewById(R.id.basket);
        //basket views
        noItemsTextView = (TextView) rootView.findViewById(R.id.product_title);
        productsAndNumberTextView = (TextView) rootView.findViewById(R.id.price_and_number);
        numberOfItemsTextView = (TextView) rootView.findViewById(R.id.points);
        pointsView = rootView.findViewById(R.id.points_layout);
        basketIconView = (ImageView) rootView.findViewById(R.id.icon);
        bottomView = rootView.findViewById(R.id.bottom);
        energyTextView = (TextView) rootView.findViewById(R.id.fragment_product_energy);
        fiberTextView = (TextView) rootView.findViewById(R.id.fragment_product_fiber);
        fatTextView = (TextView) rootView.findViewById(R.id.fragment_product_fat);
        carbohydrateTextView = (TextView) rootView.findViewById(R.id.fragment_product_carbohydrate);
        ffcContainer = (LinearLayout) rootView.findViewById(R.id.fragment_product_composition);
        ffcDivider = rootView.findViewById(R.id.dividerFat);
        selectedModifiersDivider = rootView.findViewById(R.id.selectedModifiersDivider);
        // Tapping the points area of the basket bar opens the order screen.
        pointsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, OrderActivity.class);
                startActivity(intent);
            }
        });
        floatingActionButton = (FloatingActionButton) getActivity().findViewById(R.id.floating_action_button);
        // In this variant the activity's floating button is hidden, and the in-layout basket bar
        // and bottom area are shown instead.
        if ("candycoff".contains("noonoodles")) {
            floatingActionButton.setVisibility(View.GONE);
            bottomView.setVisibility(View.VISIBLE);
            basketView.setVisibility(View.VISIBLE);
        }
        // Sets the initial basket count. Which indicator is updated follows the same substring
        // test as above.
        updateFloatingButton();
        // One progress dialog is created per view and reused by every remainders request.
        progressDialog = new ProgressDialog(mContext);
        Log.e("has remainders module", "flag: " + ModulesData.hasModule(mContext, ModulesData.REMAINDERS_MODULE));
        // The remainders button is shown and wired only when the cached module list includes the
        // remainders module.
        if (ModulesData.hasModule(mContext, ModulesData.REMAINDERS_MODULE)) {
            remaindersButton.setVisibility(View.VISIBLE);
            remaindersButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.sendEvent(mContext, R.string.productScreen, "remainders_button_clicked", product.getId());
                    // The fragment is the request tag, so each click cancels any earlier
                    // remainders request before sending a new one, and onDestroy cancels the last.
                    queue.cancelAll(ProductFragment.this);
                    // The fragment is both the success and the error listener, so the results
                    // arrive in onResponse and onErrorResponse.
                    final RemaindersRequest request = new RemaindersRequest(mContext, product.getId(), ProductFragment.this, ProductFragment.this);
                    request.setTag(ProductFragment.this);
                    queue.add(request);
                    progressDialog.setMessage(getString(R.string.has_in_venues_info_loading));
                    // Cancelling the progress dialog also cancels the request through the same
                    // tag, so no popup appears afterwards.
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            queue.cancelAll(request.getTag());
                            AnalyticsTracker.sendEvent(mContext, R.string.productScreen, "remainders_loading_canceled", product.getId());
                        }
                    });
                    progressDialog.show();
                }
            });
        }
    }

    /**
     * Handles a failed remainders request: it closes the progress dialog if it is showing and
     * reports the failure in a long snackbar on the activity content view.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        AnalyticsTracker.sendEvent(mContext, R.string.productScreen, "remainders_load_failure", product.getId());
        error.printStackTrace();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.cant_loading_try_again), Snackbar.LENGTH_LONG).show();
    }

    /**
     * Dialog-based selection callback for group modifiers. It records the chosen option on the
     * modifier at modifierPosition, refreshes the row title, dismisses the given dialog,
     * recomputes the price text and rebuilds the container. modifierPosition and modifierTitle
     * must have been set by tapping a modifier row first.
     */
    @Override
    public void groupModifierChosen(int selectedPosition, Dialog dialog, GroupModifierAdapter adapter) {
        product.getGroupModifiers().get(modifierPosition).setSelectedChoice(selectedPosition);
        modifierTitle.setText(String.format("%s", product.getGroupModifiers().get(modifierPosition).getChoices().get(selectedPosition).getTitle()));
        String venueId = UserData.getShopId(mContext);
        AnalyticsTracker.sendEvent(mContext, R.string.groupModifierScreen, "modifier_selected", String.valueOf(selectedPosition));
        adapter.notifyDataSetChanged();
        dialog.dismiss();
        // Price text rule: a product paid in points shows its points; otherwise a zero base price
        // shows the add label, and any other price shows the total with modifiers. The zero check
        // uses the base price, so paid modifiers on a free product still show the add label.
        if (product.getPoints() == 0) {
            if (product.getPrice(venueId) == 0) {
                priceButton.setText(getString(R.string.add));
            } else {
                setUpPriceButtonText(venueId);
            }
        } else {
            priceButton.setText(String.format(Locale.US, "%d", product.getPoints()));
        }
        // Rebuilding the container also writes the edited item back into the order when editing.
        setUpContainer(product, containerView);
        // In edit mode the changed product is handed to a ChoiceThread; the add handler does the
        // same when adding from the menu.
        if (isFromOrder) {
            new ChoiceThread(product, mContext).start();
        }
    }

    /**
     * Shows the venues returned for the remainders request in a cancellable list dialog; tapping a
     * venue opens its information screen.
     */
    @Override
    public void onResponse(List<Remainder> response) {
        AnalyticsTracker.sendEvent(mContext, R.string.productScreen, "remainders_load_success", product.getId());
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        AnalyticsTracker.sendEvent(mContext, R.string.productScreen, "remainders_popup_show", product.getId());
        View viewShops = getActivity().getLayoutInflater().inflate(R.layout.listview_frame_layout, null);
        final ListView listViewShops = (ListView) viewShops.findViewById(R.id.listView);
        listViewShops.setDrawSelectorOnTop(true);
        // The adapter gets both the cached venue list and the response, so each row can pair a
        // venue with its remainder data.
        final RemaindersAdapter adapter = new RemaindersAdapter(mContext, venueList, response);
        listViewShops.setAdapter(adapter);
        listViewShops.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked item is read from the adapter and cast to Venue, then passed as a
                // parcel extra under "venue".
                Venue venue = (Venue) parent.getAdapter().getItem(position);
                AnalyticsTracker.sendEvent(mContext, R.string.productScreen, "venue_show", venue.getId() + ", " + position);
                Intent intent = new Intent(mContext, VenueInformationActivity.class);
                intent.putExtra("venue", venue);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.left, R.anim.stay);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                AnalyticsTracker.sendEvent(mContext, R.string.productScreen, "remainders_popup_closed", product.getId());
            }
        });
        dialog.setCancelable(true).setView(viewShops);
        dialog.show();
    }

    /**
     * Clears the container and adds one row per active modifier. For group modifiers a row is
     * added only when the selected option's id is not "-1". For single modifiers a row is added
     * only when the count is above zero.
     */
    private void setUpContainer(Product product, LinearLayout view) {
        String venueId = UserData.getShopId(mContext);
        view.removeAllViews();
        List<SingleModifier> singleModifiers = product.getSingleModifiers();
        List<GroupModifier> groupModifiers = product.getGroupModifiers();
        for (int i = 0; i < groupModifiers.size(); i++) {
            GroupModifier groupModifier = groupModifiers.get(i);
            // The selected index is used directly, so it must be a valid index into the choices
            // list here.
            if (!groupModifier.getChoices().get(groupModifier.getSelectedChoice()).getId().equals("-1")) {
                String title = groupModifier.getChoices().get(groupModifier.getSelectedChoice()).getTitle();
                // The price is truncated to whole units before formatting; for example, 45.9 is
                // shown as 45. The currency string is chosen by the same literal substring test
                // used elsewhere.
                String price = String.format(getString("candycoff".contains("noonoodles") ? R.string.pounds_short : R.string.rubles_short), (int) groupModifier.getChoices().get(groupModifier.getSelectedChoice()).getPrice(venueId));
                View modifierView = getActivity().getLayoutInflater().inflate(R.layout.modifier_in_container, null);
                TextView modifierTitle = (TextView) modifierView.findViewById(R.id.modifier_title);
                TextView modifierPrice = (TextView) modifierView.findViewById(R.id.modifier_price);
                modifierTitle.setText(title);
                modifierPrice.setText(price);
                if ("candycoff".contains("demo")) {
                    int color = Color.parseColor(CompanyData.getActionColor(mContext));
                    modifierTitle.setTextColor(color);
                    modifierPrice.setTextColor(color);
                }
                // A zero price hides the price label. Because of the truncation, a price of 0.5 is
                // hidden as well.
                if ((int) groupModifier.getChoices().get(groupModifier.getSelectedChoice()).getPrice(venueId) == 0) {
                    modifierPrice.setVisibility(View.GONE);
                }
                view.addView(modifierView);
            }
        }
        for (int i = 0; i < singleModifiers.size(); i++) {
            SingleModifier singleModifier = singleModifiers.get(i);
            if (singleModifier.getCount() > 0) {
                // Shows the count after the title, for example "Syrup x2".
                String title = singleModifier.getTitle() + " x" + singleModifier.getCount();
                // The line total is unit price times count, truncated; for example, 35.5 × 2 =
                // 71.0 gives 71.
                String price = String.format(getString("candycoff".contains("noonoodles") ? R.string.pounds_short : R.string.rubles_short), (int) (singleModifier.getPrice(venueId) * singleModifier.getCount()));
                View modifierView = getActivity().getLayoutInflater().inflate(R.layout.modifier_in_container, null);
                TextView modifierTitle = (TextView) modifierView.findViewById(R.id.modifier_title);
                TextView modifierPrice = (TextView) modifierView.findViewById(R.id.modifier_price);
                modifierTitle.setText(title);
                modifierPrice.setText(price);
                if ("candycoff".contains("demo")) {
                    int color = Color.parseColor(CompanyData.getActionColor(mContext));
                    modifierPrice.setTextColor(color);
                    modifierTitle.setTextColor(color);
                }
                // Hiding depends on the truncated unit price, not on the line total.
                if ((int) singleModifier.getPrice(venueId) == 0) {
                    modifierPrice.setVisibility(View.GONE);
                }
                view.addView(modifierView);
            }
        }
        // When editing, a fresh order item is built from the product's current modifiers. It keeps
        // the quantity from the intent (default 1), replaces the entry at the passed position and
        // saves the order. This also runs on the first draw from setUpViews.
        if (isFromOrder) {
            CurrentOrderItem item = new CurrentOrderItem();
            item.copyFromProduct(product, venueId);
            item.setQuantity(getActivity().getIntent().getIntExtra("PRODUCT_FROM_ORDER_QUA", 1));
            // Positions count order items first and then gifts. For example, with 3 items, gift
            // position 4 maps to gifts index 4 − 3 = 1.
            if (!isGiftsScreen)
                order.items.set(getActivity().getIntent().getIntExtra("PRODUCT_FROM_ORDER_POS", 0), item);
            else
                order.gifts.set(getActivity().getIntent().getIntExtra("PRODUCT_FROM_ORDER_POS", 0) - order.items.size(), item);
            OrderData.setCurrentOrder(mContext, order);
        }

    }

    /**
     * Formats the product's price with modifiers into the currency string. Whole sums lose their
     * decimals, and other sums keep at most two decimals with a dot separator.
     */
    private void setUpPriceButtonText(String venueID) {
        double sum = product.getPriceWithModifiers(venueID);
        String formatString = "%s";
        // For example, 150.0 minus 150 is 0, so "150" is shown, while 99.5 falls through to the
        // DecimalFormat branch and gives "99.5".
        if (sum - (int) sum == 0) {
            formatString = String.format(formatString, (int) sum);
        } else {
            DecimalFormat df = new DecimalFormat("#.##");
            // DecimalFormat uses the default locale, which may produce a comma separator;
            // replacing it keeps a dot, so 12,5 becomes "12.5".
            formatString = df.format(sum).replace(",", ".");
        }
        priceButton.setText(String.format(getString(("candycoff".contains("noonoodles") ? R.string.pounds : R.string.rubles)),
                formatString));
    }

    /**
     * Refreshes the basket indicator after the order changes. It either redraws the basket bar or
     * pulses the floating button and redraws its count badge. The button's click always opens the
     * order screen.
     */
    public void updateFloatingButton() {
        if ("candycoff".contains("noonoodles")) {
            setUpBasket();
        } else {
            try {
                if (!floatingActionButtonAnimatioSet.isRunning()) {
                    ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(floatingActionButton, "scaleX", 1.15f);
                    ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(floatingActionButton, "scaleY", 1.15f);
                    ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(floatingActionButton, "scaleX", 1.0f);
                    ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(floatingActionButton, "scaleY", 1.0f);
                    // Scale up in X and Y together, then scale both back down after the up phase;
                    // each phase lasts 100 ms.
                    floatingActionButtonAnimatioSet.play(scaleUpX).with(scaleUpY);
                    floatingActionButtonAnimatioSet.play(scaleDownY).after(scaleUpX);
                    floatingActionButtonAnimatioSet.play(scaleDownY).with(scaleDownX);
                    floatingActionButtonAnimatioSet.setInterpolator(new DecelerateInterpolator(1.5f));
                    floatingActionButtonAnimatioSet.setDuration(100);
                    floatingActionButtonAnimatioSet.start();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // With no cached order the badge shows 0.
            CurrentOrder currentOrder = OrderData.getCurrentOrder(mContext);
            int count = 0;
            if (currentOrder != null) {
                count = currentOrder.getCount();
            }
            Drawable drawable = createMarkerIcon(getResources().getDrawable(R.drawable.ic_add_shopping_cart_24dp), String.valueOf(count), 24, 24);
            floatingActionButton.setImageDrawable(drawable);
            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(mContext, OrderActivity.class);
                        startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Draws the text centered on a transparent bitmap and layers it above the background drawable,
     * producing a cart icon with a count badge. Sizes are raw pixels on the given width and
     * height.
     */
    private Drawable createMarkerIcon(Drawable backgroundImage, String text, int width, int height) {

        Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas imageCanvas = new Canvas(canvasBitmap);

        Paint imagePaint = new Paint();
        imagePaint.setTextAlign(Paint.Align.CENTER);
        imagePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        imagePaint.setFilterBitmap(true);
        imagePaint.setAntiAlias(true);

        // Longer counts use a smaller font and a higher baseline. For 24×24, one digit uses size
        // 12 at y = (int)(24/5.0×2) = 9; two or more digits use y = (int)(24/5.5×2) = 8, with size
        // 9.5 for two digits and 9 for more.
        switch (text.length()) {
            case 1:
                imagePaint.setTextSize(12);
                imageCanvas.drawText(text, width / 2, (int) ((height / 5.0) * 2), imagePaint);
                break;
            case 2:
                imagePaint.setTextSize(9.5f);
                imageCanvas.drawText(text, width / 2, (int) ((height / 5.5) * 2), imagePaint);
                break;

            default:
                imagePaint.setTextSize(9);
                imageCanvas.drawText(text, width / 2, (int) ((height / 5.5) * 2), imagePaint);

                break;
        }

        // The background is the first layer, so the badge bitmap is drawn on top of it.
        return new LayerDrawable(new Drawable[]{backgroundImage, new BitmapDrawable(canvasBitmap)});
    }

    /**
     * Updates the in-layout basket bar from the cached order: visibility depends on whether the
     * order has items, then it shows the count and total price and pulses the basket icon.
     */
    private void setUpBasket() {

        // A missing order or item list is replaced by an empty local one; it only serves the
        // display and is not saved.
        CurrentOrder order = OrderData.getCurrentOrder(mContext);
        if (order == null) {
            order = new CurrentOrder();
        }
        if (order.getItems() == null) {
            order.setItems(new ArrayList<CurrentOrderItem>());
        }
        if (order.getItems().size() == 0) {
            pointsView.setVisibility(View.GONE);
            productsAndNumberTextView.setVisibility(View.GONE);
            noItemsTextView.setVisibility(View.VISIBLE);
        } else {
            pointsView.setVisibility(View.VISIBLE);
            productsAndNumberTextView.setVisibility(View.VISIBLE);
            noItemsTextView.setVisibility(View.GONE);
        }
        int count = order.getCount();
        String string = "";
        // The total uses the current shop id, so prices can differ between venues.
        double sum = order.getFullPrice(UserData.getShopId(mContext));
        // Whole totals are passed as an int; others go through DecimalFormat with up to two
        // decimals, for example 250.75 gives "250.75".
        if (sum - (int) sum == 0) {
            string += String.format(getString(R.string.in_basket),
                    count,
                    String.format(getString(("candycoff".contains("noonoodles") ?
                            R.string.pounds : R.string.rubles)), (int) sum));
        } else {
            DecimalFormat df = new DecimalFormat("#.##");
            string += String.format(getString(R.string.in_basket),
                    count,
                    String.format(getString(("candycoff".contains("noonoodles") ?
                            R.string.pounds : R.string.rubles)), df.format(sum)));
        }
        // The in-basket string is parsed as HTML, so markup in that resource is rendered.
        productsAndNumberTextView.setText(Html.fromHtml(string));
        numberOfItemsTextView.setText(String.format(Locale.US, "%d", count));
        if (!newBasketAnimatorSet.isRunning()) {
            ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(basketIconView, "scaleX", 2.0f);
            ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(basketIconView, "scaleY", 2.0f);
            ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(basketIconView, "scaleX", 1.0f);
            ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(basketIconView, "scaleY", 1.0f);
            newBasketAnimatorSet.play(scaleUpX).with(scaleUpY);
            newBasketAnimatorSet.play(scaleDownY).after(scaleUpX);
            newBasketAnimatorSet.play(scaleDownY).with(scaleDownX);
            newBasketAnimatorSet.setInterpolator(new DecelerateInterpolator(1.5f));
            newBasketAnimatorSet.setDuration(100);
            newBasketAnimatorSet.start();
        }
    }

    /**
     * Fills the views from the resolved product, wires the price button and modifier rows, applies
     * the coloring helpers and draws the selected-modifiers container. It needs product non-null,
     * the order loaded, and the activity to contain the modifiers container.
     */
    private void setUpViews() {
        String venueId = UserData.getShopId(mContext);

        titleTextView.setText(product.getTitle());

        if (!TextUtils.isEmpty(product.getDescription())) {
            descriptionTextView.setText(String.format("%s", product.getDescription()));
        } else {
            descriptionTextView.setVisibility(View.GONE);
            upDivider.setVisibility(View.GONE);
        }
        // A null or empty picture URL hides the image view and, if present in the activity, the
        // image divider.
        if ((product.getPic() != null) && (!product.getPic().equals(""))) {
            if (!"candycoff".contains("cruassan")) {
                Picasso.with(picassoProductImageView.getContext()).load(product.getPic()).fit().centerCrop().into(picassoProductImageView);
            } else {
                picassoProductImageView.setVisibility(View.GONE);
                productImageView.setVisibility(View.VISIBLE);
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(product.getPic(), productImageView);
            }
        } else {
            picassoProductImageView.setVisibility(View.GONE);
            // The divider is looked up on the activity and may be absent, hence the null check.
            View view = getActivity().findViewById(R.id.product_image_divider);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        double productWeight = product.getWeight();
        double volume = product.getVolume();
        // Weight takes priority over volume, and both are truncated to whole units. For example,
        // weight 0 and volume 300 shows the volume string with 300; if both are zero the line is
        // hidden.
        if (productWeight != 0) {
            weightTextView.setText(String.format(getString(R.string.weight_gr), (int) product.getWeight()));
        } else if (volume != 0) {
            weightTextView.setText(String.format(getString(R.string.volume_ml), (int) product.getVolume()));
        } else {
            weightTextView.setVisibility(View.GONE);
        }
        List<GroupModifier> groupModifiers = product.getGroupModifiers();
        final List<SingleModifier> singleModifiers = product.getSingleModifiers();

        // Same price text rule as in groupModifierChosen; here points are printed by string
        // concatenation.
        if (product.getPoints() == 0) {
            if (product.getPrice(venueId) == 0) {
                priceButton.setText(getString(R.string.add));
            } else {
                setUpPriceButtonText(venueId);
            }
        } else {
            priceButton.setText("" + product.getPoints());
        }
        // A long press only plays the shake animation.
        priceButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
                priceButton.startAnimation(shake);
                // Returning true consumes the long press, so no click is delivered on release.
                return true;
            }
        });
        Drawable drawable = getResources().getDrawable(R.drawable.ic_basket_fill_black_24dp);
        drawable.setColorFilter(getResources().getColor(R.color.main), PorterDuff.Mode.SRC_IN);
        priceButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // Fiber, fat and carbohydrate are shown only when the product reports a composition;
        // otherwise their block and divider are hidden.
        if (product.hasComposition()) {
            fiberTextView.setText(String.format(getString(R.string.fiber), (int) product.getFiber()));
            fatTextView.setText(String.format(getString(R.string.fat), (int) product.getFat()));
            carbohydrateTextView.setText(String.format(getString(R.string.carbohydrate), (int) product.getCarbohydrate()));
        } else {
            ffcContainer.setVisibility(View.GONE);
            ffcDivider.setVisibility(View.GONE);
        }
        // Energy is shown as a truncated integer; zero clears the text but leaves the view
        // visible.
        if (product.getEnergy() != 0) {
            energyTextView.setText(String.format(getString(R.string.energy), (int) product.getEnergy()));
        } else {
            energyTextView.setText("");
        }

        // Only new products get the add handler. In edit mode changes are saved through
        // setUpContainer, so adding is disabled.
        if (!isFromOrder) {
            priceButton.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {
                                                   String venueId = UserData.getShopId(mContext);
                                                   // For products opened from category "1", if the
                                                   // promo has no days left or no cups, the user is
                                                   // sent to the subscription dialog or purchase screen
                                                   // instead of adding.
                                                   if (getActivity().getIntent().hasExtra("CATEGORY_ID") && getActivity().getIntent().getStringExtra("CATEGORY_ID") != null && getActivity().getIntent().getStringExtra("CATEGORY_ID").equals("1")
                                                           && ((PromoData.getDaysNumber(mContext) <= 0) || (PromoData.getCupsNumber(mContext) == 0))) {
                                                       if (UserData.hasSubscription(mContext)) {
                                                           subscriptionDialog();
                                                       } else {
                                                           Intent intent = new Intent(mContext, SubscriptionBuyActivity.class);
                                                           startActivity(intent);
                                                           getActivity().overridePendingTransition(R.anim.left, R.anim.stay);
                                                       }
                                                   } else {
                                                       AnalyticsTracker.sendEvent(mContext, R.string.productScreen, "price_pressed", priceButton.getText() + "");
                                                       AnalyticsTracker.sendEvent(mContext, R.string.menuScreen, "product_added", product.getId() + "");
                                                       // The ChoiceThread starts before the gift balance
                                                       // check, so it also runs when a gift is then
                                                       // rejected.
                                                       new ChoiceThread(product, mContext).start();
                                                       // The new item copies the product with its current
                                                       // modifier choices and the current venue's prices.
                                                       CurrentOrderItem item = new CurrentOrderItem();
                                                       item.copyFromProduct(product, venueId);
                                                       if (order == null) {
                                                           order = new CurrentOrder();
                                                       }
                                                       // Products without points go to the items list;
                                                       // products with points go to the gifts list after a
                                                       // balance check.
                                                       if (product.getPoints() == 0) {
                                                           if (order.getItems() == null) {
                                                               order.setItems(new ArrayList<CurrentOrderItem>());
                                                           }
                                                           order.addItem(item);
                                                       } else {
                                                           if (order.getGifts() == null) {
                                                               order.setGifts(new ArrayList<CurrentOrderItem>());
                                                           }
                                                           // Available points are the total balance minus
                                                           // points already reserved. For example, balance 100
                                                           // with 80 reserved leaves 20, so a 30-point gift is
                                                           // refused with a toast and nothing is saved.
                                                           if (GiftsData.getGiftsBalance(mContext) - GiftsData.getGiftsCurrentBalance(mContext) < item.getPoints()) {
                                                               Helper.toast(mContext, mContext.getString(R.string.pointsTooSmall));
                                                               return;
                                                           }
                                                           order.addGifts(item);
                                                           // The reserved balance is updated from the order's
                                                           // gift total, so the next check sees this gift.
                                                           GiftsData.setGiftsCurrentBalance(mContext, order.getGiftsBalance());
                                                       }
                                                       // The order is saved before the indicator refresh,
                                                       // because updateFloatingButton reads the order back
                                                       // from the cache.
                                                       OrderData.setCurrentOrder(mContext, order);
                                                       updateFloatingButton();
                                                   }
                                               }
                                           }
            );
        } else {
            floatingActionButton.setVisibility(View.GONE);
            priceButton.setEnabled(false);
        }
        if ("candycoff".contains("demo")) {
            int color = Color.parseColor(CompanyData.getActionColor(mContext));
            priceButton.setTextColor(color);
        }
        // The modifiers container lives in the activity layout, not in this fragment's root view.
        final LinearLayout modifiersContainer = (LinearLayout) getActivity().findViewById(R.id.modifiers_container);
        // The container is hidden only when both lists are null; empty lists leave it visible with
        // no rows.
        if (groupModifiers == null && singleModifiers == null) {
            modifiersContainer.setVisibility(View.GONE);
        } else {
            if (groupModifiers != null) {
                for (int i = 0; i < groupModifiers.size(); i++) {
                    final GroupModifier modifier = groupModifiers.get(i);
                    // A row is added only for a selected index inside the choices list; a modifier
                    // with an out-of-range selection gets no row.
                    if (modifier.getSelectedChoice() < modifier.getChoices().size()) {
                        final View modifierView = getActivity().getLayoutInflater().inflate(R.layout.modifier_item_in_pager, null);
                        final TextView modifierTitle = (TextView) modifierView.findViewById(R.id.modifier_name);
                        modifierTitle.setText(modifier.getChoices().get(modifier.getSelectedChoice()).getTitle());
                        // The loop index is copied into a final local so the click handler can
                        // record which modifier it opens.
                        final int index = i;
                        modifierView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnalyticsTracker.sendEvent(mContext, R.string.productScreen, "group_modifier_show", modifier.getModifierId() + "");
                                // These two fields tell the selection callbacks which modifier and
                                // which title view to update.
                                ProductFragment.this.modifierTitle = modifierTitle;
                                modifierPosition = index;
                                final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(mContext);
                                View view = getActivity().getLayoutInflater().inflate(R.layout.group_modifier_popup, null);
                                TextView textView = (TextView) view.findViewById(R.id.choice_title);
                                textView.setText(modifier.getTitle());
                                ListView listView = (ListView) view.findViewById(R.id.choice_listview);
                                // The sheet lists the options of this one group modifier.
                                final GroupModifierAdapter groupModifierAdapter = new GroupModifierAdapter(getActivity().getLayoutInflater(), modifier, mContext);
                                listView.setAdapter(groupModifierAdapter);
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        // This overload does not dismiss anything, so the sheet is
                                        // dismissed here.
                                        ProductFragment.this.groupModifierChosen(i, groupModifierAdapter);
                                        mBottomSheetDialog.dismiss();
                                    }
                                });
                                mBottomSheetDialog.setContentView(view);
                                mBottomSheetDialog.show();
                            }
                        });
                        modifiersContainer.addView(modifierView);
                    }
                }
            }
            // All single modifiers share one row that opens a dialog with the whole list.
            if (singleModifiers != null && singleModifiers.size() > 0) {
                final View modifierView = getActivity().getLayoutInflater().inflate(R.layout.modifier_item_in_pager, null);
                final TextView modifierTitle = (TextView) modifierView.findViewById(R.id.modifier_name);
                modifierTitle.setText(mContext.getString(R.string.singleModifier));
                modifierView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialogSingleModifier(singleModifiers, modifierView, priceButton, containerView);
                                                    }
                                                }
                );
                modifiersContainer.addView(modifierView);
            }
        }
        //coloring
        Drawable img = mContext.getResources().getDrawable(R.drawable.ic_basket_fill_black_24dp);
        // The price button's compound drawable is replaced by a copy colored by the shared helper,
        // and text colors come from the same helpers.
        BaseAppCompatActivity.coloringFilterToDrawable(mContext, img);
        priceButton.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        BaseAppCompatActivity.coloringButtonText(mContext, priceButton);
        BaseAppCompatActivity.coloringText(mContext, titleTextView);
        BaseAppCompatActivity.coloringAdditionalText(mContext, descriptionTextView);
        BaseAppCompatActivity.coloringAdditionalText(mContext, weightTextView);
        BaseAppCompatActivity.coloringViewBackgroundWithShadow(mContext, basketView);
        // The first container draw; in edit mode it also writes the item back into the order.
        setUpContainer(product, containerView);
        //end coloring
    }
    /**
     * Shows the subscription dialog fragment, first removing any fragment already shown under the
     * same tag so two copies are not stacked.
     */
    private void subscriptionDialog() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("subscription-dialog-fragment-tag");
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding the transaction to the back stack lets Back dismiss the dialog.
        ft.addToBackStack(null);
        SubscriptionDialogFragment newFragment = SubscriptionDialogFragment.newInstance();
        newFragment.show(ft, "subscription-dialog-fragment-tag");
    }
    /**
     * Opens a cancellable dialog listing the product's single modifiers. Pressing OK recomputes
     * the price text, rebuilds the container and, in edit mode, starts a ChoiceThread. Cancelling
     * only logs an analytics event.
     */
    private void dialogSingleModifier(final List<SingleModifier> modifier, final View currentView, final Button priceButton, final LinearLayout container) {
        AnalyticsTracker.sendEvent(mContext, R.string.productScreen, "single_modifier_show", product.getId() + "");
        final String venueId = UserData.getShopId(mContext);
        final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
        final View viewModifiers = getActivity().getLayoutInflater().inflate(R.layout.single_modifier_popup, null);
        final ListView listViewModifiers = (ListView) viewModifiers.findViewById(R.id.single_modifier_listview);
        listViewModifiers.setDrawSelectorOnTop(true);
        // The adapter gets the product's own list, so the OK handler and setUpContainer read the
        // same modifier objects the adapter shows.
        final SingleModifierAdapter adapter = new SingleModifierAdapter(mContext, getActivity().getLayoutInflater(), modifier);
        listViewModifiers.setAdapter(adapter);
        dialog.setCancelable(true);
        dialog.setView(viewModifiers);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                AnalyticsTracker.sendEvent(mContext, R.string.singleModifierScreen, "popup_closed", "");
            }
        });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                product.getPriceWithModifiers(venueId);
                // Same price text rule as the group modifier callbacks; points are formatted with
                // Locale.US digits.
                if (product.getPoints() == 0) {
                    if (product.getPrice(venueId) == 0) {
                        priceButton.setText(getString(R.string.add));
                    } else {
                        setUpPriceButtonText(venueId);
                    }
                } else {
                    priceButton.setText(String.format(Locale.US, "%d", product.getPoints()));
                }
                dialog.dismiss();
                AnalyticsTracker.sendEvent(mContext, R.string.singleModifierScreen, "ok_pressed", "");
                // The container is rebuilt from the product's modifiers, so only rows with a count
                // above zero appear.
                setUpContainer(product, container);
                if (isFromOrder) {
                    new ChoiceThread(product, mContext).start();
                }
            }
        });
        dialog.show();
        AnalyticsTracker.sendScreen(mContext, com.jalrafen.coffee_automatization.R.string.singleModifierScreen);
        // The positive button is colored after show(), using the company action color in one
        // variant and the main color otherwise.
        if ("candycoff".contains("demo")) {
            int color = Color.parseColor(CompanyData.getActionColor(mContext));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        } else {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mContext.getResources().getColor(R.color.main));
        }
    }

    /**
     * Sheet-based selection path, called from the row's option list in setUpViews. It updates the
     * modifier at modifierPosition and its title, then refreshes the adapter, price text and
     * container. In edit mode it also starts a ChoiceThread. Unlike the interface overload it
     * dismisses nothing.
     */
    public void groupModifierChosen(int selectedPosition, GroupModifierAdapter adapter) {
        product.getGroupModifiers().get(modifierPosition).setSelectedChoice(selectedPosition);
        modifierTitle.setText(String.format("%s", product.getGroupModifiers().get(modifierPosition).getChoices().get(selectedPosition).getTitle()));
        String venueId = UserData.getShopId(mContext);
        AnalyticsTracker.sendEvent(mContext, R.string.groupModifierScreen, "modifier_selected", selectedPosition + "");
        adapter.notifyDataSetChanged();
        if (product.getPoints() == 0) {
            if (product.getPrice(venueId) == 0) {
                priceButton.setText(getString(R.string.add));
            } else {
                setUpPriceButtonText(venueId);
            }
        } else {
            // Points are formatted with the default locale here, while the other overload uses
            // Locale.US.
            priceButton.setText(String.format("%d", product.getPoints()));
        }
        setUpContainer(product, containerView);
        if (isFromOrder) {
            new ChoiceThread(product, mContext).start();
        }
    }
}
