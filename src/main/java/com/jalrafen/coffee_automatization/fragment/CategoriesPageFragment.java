/*
 * Shows a grid of menu categories, plus a menu search that suggests products by name and lets the
 * user open a product or add it to the current order. Categories arrive through the argument
 * Bundle, and onCreateView binds them to a CategoryAdapter. onCreateOptionsMenu builds a flat list
 * of "order;title;price;pic" strings, which onQueryTextChange filters into a MatrixCursor.
 * Suggestion and price clicks map a title back to a Product by walking the category tree into the
 * searchedCategory and searchedProduct fields. Orders and gift points are read from and written
 * back to the OrderData and GiftsData caches.
 */
package com.jalrafen.coffee_automatization.fragment;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.activity.ProductActivity;
import com.jalrafen.coffee_automatization.activity.SubscriptionBuyActivity;
import com.jalrafen.coffee_automatization.adapter.CategoryAdapter;
import com.jalrafen.coffee_automatization.adapter.MenuSuggestionsAdapter;
import com.jalrafen.coffee_automatization.cache.GiftsData;
import com.jalrafen.coffee_automatization.cache.LoadedData;
import com.jalrafen.coffee_automatization.cache.OrderData;
import com.jalrafen.coffee_automatization.cache.PromoData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.callback.MaterialFragmentActivityCallback;
import com.jalrafen.coffee_automatization.callback.OnItemPriceClickListener;
import com.jalrafen.coffee_automatization.callback.OrderAdapterCallback;
import com.jalrafen.coffee_automatization.fragment.dialog.SubscriptionDialogFragment;
import com.jalrafen.coffee_automatization.model.Category;
import com.jalrafen.coffee_automatization.model.CurrentOrder;
import com.jalrafen.coffee_automatization.model.CurrentOrderItem;
import com.jalrafen.coffee_automatization.model.Product;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.util.ChoiceThread;
import com.jalrafen.coffee_automatization.util.Helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *  Fragment that shows menu categories in a {@link RecyclerView}.
 */

public class CategoriesPageFragment extends Fragment implements OrderAdapterCallback, SearchView.OnQueryTextListener, SearchView.OnSuggestionListener, OnItemPriceClickListener {
    private static final String CATEGORY_KEY = "CATEGORY_KEY";
    private static final String FIRST_KEY = "FIRST_KEY";
    private RecyclerView menuListView;
    /**
     * Static, so one queue is shared by every instance; onCreate creates it only while it is still
     * null.
     */
    private static VolleyRequestQueue queue;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView bonusBalance;
    private View rootView;
    private List<Product> searchList;
    /**
     * Set in onAttach only when the host activity implements the interface, and cleared in
     * onDetach; updateToolbar checks it for null before use.
     */
    private MaterialFragmentActivityCallback fragmentManagerCallback;
    private SearchView searchView;
    private Context mContext;
    private CategoryAdapter adapter;
    private List<Category> categoriesOfSearchedProductsList;
    private List<Category> categories;
    /**
     * Search entries built by recursiveSearchNames, each in the form "order;title;price;pic". Null
     * until the search view is set up or the first query text arrives.
     */
    private ArrayList<String> productsNames;

    /**
     * Results of recursiveSearchProduct. Callers reset both to null before each walk, and both
     * stay null when no title matches.
     */
    private Category searchedCategory;
    private Product searchedProduct;

    /**
     * Default no-op listener, used when none is supplied through newInstance or the setter.
     */
    private CategoryAdapter.OnItemClickListener onItemClickListener = new CategoryAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {

        }
    };

    public CategoriesPageFragment() {
    }

    /**
     * The categories are copied into a new ArrayList and stored as Parcelable arguments, so they
     * survive recreation. The listener is kept only in the field, so an instance rebuilt through
     * the empty constructor falls back to the no-op listener.
     */
    public static CategoriesPageFragment newInstance(List<Category> categories
            , CategoryAdapter.OnItemClickListener onItemClickListener) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(CATEGORY_KEY, new ArrayList<>(categories));
        CategoriesPageFragment fragment = new CategoriesPageFragment();
        fragment.setArguments(args);
        fragment.setOnItemClickListener(onItemClickListener);
        return fragment;
    }

    public void setOnItemClickListener(CategoryAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Yields null when the Bundle holds no category list. setUpMenu then skips the adapter,
        // and setUpSearchView loads the menu from LoadedData instead.
        categories = getArguments().getParcelableArrayList(CATEGORY_KEY);
        mContext = getActivity();
        if (queue == null)
            queue = VolleyRequestQueue.getInstance(getActivity());
        AnalyticsTracker.sendScreen(mContext, R.string.menuScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run first, because setUpMenu and setUpSwipeToRefresh use the views it
        // finds.
        initViews(inflater, container);

        setUpMenu();
        setUpSwipeToRefresh();
        return rootView;
    }

    private void initViews(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_page_test, container, false);
        bonusBalance = (TextView) rootView.findViewById(R.id.fragment_page_bonus);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_page_swipe);
        menuListView = (RecyclerView) rootView.findViewById(R.id.fragment_page_list);
        menuListView.setHasFixedSize(true);

        ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) rootView.findViewById(R.id.progress_bar_menu);
        BaseAppCompatActivity.coloringProgressBar(mContext, progressBar);
        // The progress bar is tinted and then hidden straight away; no method here shows it again.
        progressBar.hide();


        // Adds spacing of 8 between cards; the unit is decided by
        // CategoryAdapter.SpacesItemDecoration.
        menuListView.addItemDecoration(new CategoryAdapter.SpacesItemDecoration(8, getActivity()));
        menuListView.setHasFixedSize(true);

        // Column count depends on the app build
        if ("candycoff".contains("academia")){
            menuListView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        } else {
            menuListView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        }

    }

    /**
     * Shows the points still free to spend: the total gift balance minus the part already
     * committed to gifts in the order. For example, a balance of 10 with 4 committed prints the
     * label followed by 6.
     */
    private void showBonusBalance() {
        bonusBalance.setText(getString(R.string.bonusesAvailable) + " "
                + (GiftsData.getGiftsBalance(mContext) - GiftsData.getGiftsCurrentBalance(mContext)));
        bonusBalance.setVisibility(View.VISIBLE);
    }

    private void setUpSwipeToRefresh() {
        // Pull-to-refresh is switched off, so the layout only serves as a container here.
        swipeRefreshLayout.setEnabled(false);
    }

    private void setUpMenu() {
        if (categories != null) {
            adapter = new CategoryAdapter(categories, getActivity());
            adapter.setOnItemClickListener(onItemClickListener);
            menuListView.setAdapter(adapter);
        }
    }


    @Override
    public void productAdded() {
        showBonusBalance();
    }

    @Override
    public void onDestroy() {
        // Passes this fragment to cancelAll on the shared queue before the fragment is destroyed.
        // The static queue itself stays for later instances.
        queue.cancelAll(this);
        super.onDestroy();
    }

    private void setUpSearchView(MenuItem searchItem, SearchManager searchManager) {
        searchView = (SearchView) searchItem.getActionView();

        // Falls back to the cached menu when no categories came through the arguments, since the
        // name list below is built from them.
        if (categories == null){
            categories = LoadedData.getMenu(mContext).getMenu();
        }
        if (searchView != null) {
            searchView.setQueryHint(getString(R.string.search));
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

            // Rebuilt from scratch each time the options menu is created, so entries are not
            // duplicated across calls.
            productsNames = new ArrayList<>();
            String venueId = UserData.getShopId(mContext);
            for (int i = 0; i < categories.size(); i++) {
                Category category = categories.get(i);
                recursiveSearchNames(category, venueId);
            }
            searchView.setOnSuggestionListener(this);
            searchView.setOnQueryTextListener(this);
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    return false;
                }
            });
        }
    }
    /**
     * Collects one entry per product from the leaf categories. A category that has items
     * contributes them, and its subcategories are not visited; only a category with no items is
     * descended into. The price is the one for the given venue. Example: order 5, title Latte,
     * price 150 and pic p.png give "5;Latte;150;p.png".
     */
    private void recursiveSearchNames(Category category, String venueId) {
        List<Product> products = category.getItems();
        if (products.size() > 0) {
            for (int i = 0; i < products.size(); i++) {
                Product product = products.get(i);
                 String productName = product.getTitle();
                 productName = productName + ";" + product.getPrice(venueId) + ";" +  product.getPic();
                productsNames.add(product.getOrder() + ";" + productName);
            }
        } else {
            List<Category> categories = category.getCategories();
            if (categories.size() > 0) {
                for (int i = 0; i < categories.size(); i++) {
                    recursiveSearchNames(categories.get(i), venueId);
                }
            }
        }

    }

    /**
     * Adds a product to the stored order, unless its category has id "1" and the promo has no days
     * or no cups left. In that case a user with a subscription sees the subscription dialog, and
     * any other user is sent to SubscriptionBuyActivity.
     */
    private void addProductToBasket(Category category, Product product, View rootView) {

        String venueId = UserData.getShopId(mContext);

        if (category != null && category.getInfo() != null && category.getInfo().getId() != null
                &&  category.getInfo().getId().equals("1") && (PromoData.getDaysNumber(mContext) <= 0
                || PromoData.getCupsNumber(mContext) == 0 ))
        {
            if (UserData.hasSubscription(mContext)) {
                subscriptionDialog();
            }
            else {
                Intent intent = new Intent(getActivity(), SubscriptionBuyActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.left, R.anim.stay);
            }
        }
        else {
            // Serialization can throw, so it is wrapped; a failure only prints a stack trace and
            // the add goes on.
            try {
                Helper.logError("product: " + LoganSquare.serialize(product));
            } catch (Exception e) {
                e.printStackTrace();
            }
            CurrentOrderItem item = new CurrentOrderItem();
            item.copyFromProduct(product, venueId);

            try {
                Helper.logError("product: " + LoganSquare.serialize(item));
            } catch (Exception e) {
                e.printStackTrace();
            }

            CurrentOrder order = OrderData.getCurrentOrder(mContext);
            if (order == null)
                order = new CurrentOrder();

            // Products with zero points are ordinary items; any other product is a gift paid for
            // with points.
            if (product.getPoints() == 0) {
                if (order.getItems() == null)
                    order.setItems(new ArrayList<CurrentOrderItem>());
                order.addItem(item);
            } else {
                if (order.getGifts() == null)
                    order.setGifts(new ArrayList<CurrentOrderItem>());
                // Free points are the total balance minus the committed balance. If they do not
                // cover the item, a Snackbar is shown and the method returns before the order is
                // saved, so nothing changes.
                if (GiftsData.getGiftsBalance(mContext) - GiftsData.getGiftsCurrentBalance(mContext) < item.getPoints()) {
                    Snackbar.make(rootView, mContext.getString(R.string.pointsTooSmall),
                            Snackbar.LENGTH_LONG).setAction("Action", null)
                            .setDuration(Snackbar.LENGTH_LONG).show();
                    return;
                }
                order.addGifts(item);
                // The committed balance is set to the order's whole gift total, not raised by this
                // item alone, so it matches the order after the add.
                GiftsData.setGiftsCurrentBalance(mContext, order.getGiftsBalance());
                productAdded();
            }
            // Saving the order and refreshing the floating button happen for both items and gifts.
            OrderData.setCurrentOrder(mContext, order);
            updateToolbar();
        }
    }

    /**
     * Asks the host activity to refresh its floating button with false; this is skipped when no
     * callback is attached.
     */
    private void updateToolbar() {
        if (fragmentManagerCallback != null)
            fragmentManagerCallback.updateFloatingButton(false);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView's default behaviour.
        return false;
    }

    /**
     * Builds suggestions for the typed text. If the name list is still null, this call only builds
     * the list, adds no rows and returns false. Otherwise, every entry whose lowercased title
     * contains any space-separated word of the lowercased query becomes one row. An empty query
     * splits into one empty word, which every title contains, so every product is listed.
     */
    @Override
    public boolean onQueryTextChange(String newText) {

        // SearchView suggestion adapters are CursorAdapters, which need an "_id" column, so the
        // product order value fills it.
        String[] columnNames = {"_id", "TITLE", "PRICE", "PIC"};
        MatrixCursor matrixCursor = new MatrixCursor(columnNames);
        if (productsNames == null) {
            productsNames = new ArrayList<>();
            String venueId = UserData.getShopId(mContext);
            for (int i = 0; i < categories.size(); i++) {
                Category category = categories.get(i);
                recursiveSearchNames(category, venueId);
            }
        } else {
            String[] queryArray = newText.toLowerCase().split(" ");
            String [] array = Arrays.copyOf(productsNames.toArray(),productsNames.size(),String[].class);
            for (String item : array){
                // Entries are "order;title;price;pic"
                String [] filtering = item.split(";");
                // String.split drops trailing empty parts, so an entry with an empty picture, such
                // as "5;Latte;150;", yields only three parts. The row is padded with an empty
                // picture so that it still fills all four columns.
                if (filtering.length < 4) {
                    filtering = new String[4];
                    String[] arr = item.split(";");
                    filtering[0] = arr[0];
                    filtering[1] = arr[1];
                    filtering[2] = arr[2];
                    filtering[3] = "";
                }
                String currentName = filtering[1].toLowerCase();
                Log.e("filtering array", item);
                for (int i = 0; i < queryArray.length; i++) {
                    // The break adds a product at most once, even when several query words match
                    // it. Example: the query "Iced Latte" gives ["iced", "latte"], and the title
                    // "Latte" matches on the second word.
                    if (currentName.contains(queryArray[i])) {

                        matrixCursor.addRow(filtering);
                        break;
                    }
                }
            }
        }
        boolean b;
        // A new MenuSuggestionsAdapter is installed only when rows matched. With no matches, the
        // previous adapter is left in place and false is returned.
        if (matrixCursor.getCount() != 0) {
            MenuSuggestionsAdapter menuSuggestionsAdapter = new MenuSuggestionsAdapter(getActivity(),
                    matrixCursor, 2);
            menuSuggestionsAdapter.setOnItemPriceClickListener(this);
            searchView.setSuggestionsAdapter(menuSuggestionsAdapter);
            b = true;
        }
        else b = false;
        return b;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    /**
     * Maps the clicked row back to a Product through its TITLE column, searching the category tree
     * by exact title. It then opens ProductActivity with animate set to true; returning true tells
     * the SearchView the click is handled.
     */
    @Override
    public boolean onSuggestionClick(int position) {
        MatrixCursor cursor = (MatrixCursor) searchView.getSuggestionsAdapter().
                getItem(position);

        int indexColumnSuggestion = cursor.getColumnIndex("TITLE");

        String productTitle = cursor.getString(indexColumnSuggestion);

        searchedCategory = null;
        searchedProduct = null;
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            recursiveSearchProduct(category, productTitle);
        }
        startPagerActivity(searchedCategory, searchedProduct,true);
        return true;
    }

    private void subscriptionDialog() {
        // Removes any dialog still shown under the same tag before showing a new one, so at most
        // one subscription dialog exists. The transaction is added to the back stack and committed
        // by show.
        FragmentTransaction ft =  getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev =  getActivity().getSupportFragmentManager().findFragmentByTag("subscription-dialog-fragment-tag");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        SubscriptionDialogFragment.newInstance().show(ft, "subscription-dialog-fragment-tag");
    }
    /**
     * Stops as soon as both results are set. A category with items is checked by exact title and
     * returns even without a match, so its subcategories are never searched; only a category
     * without items recurses. When titles repeat, the first match in tree order wins.
     */
    private void recursiveSearchProduct(Category category, String productName) {
        if ((searchedProduct == null) || (searchedCategory == null)) {
            List<Product> products = category.getItems();
            if (products.size() > 0) {
                for (int i = 0; i < products.size(); i++) {
                    Product product = products.get(i);

                    if (product.getTitle().equals(productName)) {
                        searchedProduct = product;
                        searchedCategory = category;
                        return;
                    }
                }
                return;
            }
            List<Category> categories = category.getCategories();
            if (categories.size() > 0) {
                for (int i = 0; i < categories.size(); i++) {
                    recursiveSearchProduct(categories.get(i), productName);
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);

        // The search action is hidden, yet its SearchView is still configured below.
        searchItem.setVisible(false);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        setUpSearchView(searchItem, searchManager);
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * category must be non-null, since its info id is read. fromPrice travels as the "animate"
     * extra. The intent turns off the default animation, and the activity then applies the
     * left/stay transition.
     */
    public void startPagerActivity(Category category, Product product, boolean fromPrice) {
        Intent intent = new Intent(mContext, ProductActivity.class);
        intent.putExtra("CATEGORY_ID", category.getInfo().getId());
        intent.putExtra("from_fragment", true);
        intent.putExtra("PRODUCT_FROM_MENU", product);
        intent.putExtra("animate", fromPrice);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.left, R.anim.stay);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that updateToolbar, which checks for null, stops calling into the detached
        // activity.
        fragmentManagerCallback = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MaterialFragmentActivityCallback) {
            fragmentManagerCallback = (MaterialFragmentActivityCallback) activity;
        }
    }

    /**
     * Adds the product behind a suggestion's price to the order without opening it. It repeats the
     * title lookup of onSuggestionClick and the gate and order logic of addProductToBasket. It
     * also starts a ChoiceThread for the product and confirms with a Snackbar on the host's root
     * view.
     */
    @Override
    public void onItemPriceClick(int position, String title) {
        CurrentOrder order;
        String venueId = UserData.getShopId(mContext);
        MatrixCursor cursor = (MatrixCursor) searchView.getSuggestionsAdapter().
                getItem(position);
        int indexColumnSuggestion = cursor.getColumnIndex("TITLE");
        String productTitle = cursor.getString(indexColumnSuggestion);
        searchedCategory = null;
        searchedProduct = null;
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            recursiveSearchProduct(category, productTitle);
        }

        if (searchedCategory.getInfo().getId().equals("1") && (PromoData.getDaysNumber(mContext) <= 0
                || PromoData.getCupsNumber(mContext) == 0 )) {
            if (UserData.hasSubscription(mContext)) {
                subscriptionDialog();
            }
            else {
                Intent intent = new Intent(getActivity(), SubscriptionBuyActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.left, R.anim.stay);
            }
        }
        else {
            ChoiceThread stockThread = new ChoiceThread(searchedProduct,
                    mContext);
            stockThread.start();

            CurrentOrderItem item = new CurrentOrderItem();
            item.copyFromProduct(searchedProduct, venueId);
            // Starts from the stored order, or a new one when none is stored.
            order = OrderData.getCurrentOrder(mContext);
            if (order == null)
                order = new CurrentOrder();
            if (searchedProduct.getPoints() == 0) {
                if (order.getItems() == null)
                    order.setItems(new ArrayList<CurrentOrderItem>());
                order.addItem(item);
            } else {
                if (order.getGifts() == null)
                    order.setGifts(new ArrayList<CurrentOrderItem>());
                // The points check subtracts the stored committed balance, which is then
                // updated to the order's gift total.
                if (GiftsData.getGiftsBalance(mContext) - GiftsData.getGiftsCurrentBalance(mContext) < item.getPoints()) {
                    Snackbar.make(fragmentManagerCallback.getRootView(), getString(R.string.pointsTooSmall),
                            Snackbar.LENGTH_LONG).setAction("Action", null)
                            .setDuration(Snackbar.LENGTH_LONG).show();
                    return;
                }
                order.addGifts(item);
                GiftsData.setGiftsCurrentBalance(mContext, order.getGiftsBalance());
            }

            OrderData.setCurrentOrder(mContext, order);
            updateToolbar();
            // A failure while showing the confirmation is only printed; the order has already been
            // saved by then.
            try {
                Snackbar.make(fragmentManagerCallback.getRootView(), getString(R.string.position_added),
                        Snackbar.LENGTH_LONG).setAction("Action", null)
                        .setDuration(Snackbar.LENGTH_LONG).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
