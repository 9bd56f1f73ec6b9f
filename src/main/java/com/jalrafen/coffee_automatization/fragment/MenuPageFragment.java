/*
 * Shows one menu category page: its products and subcategories in a list, a search field over the
 * whole loaded menu, and pull-to-refresh that reloads the menu from the server. The category comes
 * from the fragment arguments. If it is empty, it is filled from MenuStoring or a CategoryRequest
 * before the list adapter is built. Taps on products go through a subscription check, then either
 * into the current order stored by OrderData or to a ProductFragment opened through the host
 * activity's MaterialFragmentActivityCallback. Search suggestions come from a flattened list of
 * product strings built from the menu and rebuilt lazily after each refresh, while network
 * requests share one static Volley queue and carry the fragment as tag so they can be cancelled
 * together.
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
import android.support.v7.widget.LinearLayoutManager;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.activity.SubscriptionBuyActivity;
import com.jalrafen.coffee_automatization.adapter.MenuRecyclerViewAdapter;
import com.jalrafen.coffee_automatization.adapter.MenuSuggestionsAdapter;
import com.jalrafen.coffee_automatization.cache.GiftsData;
import com.jalrafen.coffee_automatization.cache.LoadedData;
import com.jalrafen.coffee_automatization.cache.OrderData;
import com.jalrafen.coffee_automatization.cache.PromoData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.callback.MaterialFragmentActivityCallback;
import com.jalrafen.coffee_automatization.callback.OnItemPriceClickListener;
import com.jalrafen.coffee_automatization.callback.OrderAdapterCallback;
import com.jalrafen.coffee_automatization.database.ModifiersChoiceDataBase;
import com.jalrafen.coffee_automatization.fragment.dialog.SubscriptionDialogFragment;
import com.jalrafen.coffee_automatization.model.Category;
import com.jalrafen.coffee_automatization.model.CurrentOrder;
import com.jalrafen.coffee_automatization.model.CurrentOrderItem;
import com.jalrafen.coffee_automatization.model.Product;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;
import com.jalrafen.coffee_automatization.network.request.CategoryRequest;
import com.jalrafen.coffee_automatization.network.request.PrettyBaseRequest;
import com.jalrafen.coffee_automatization.util.Helper;
import com.jalrafen.coffee_automatization.util.MenuStoring;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment itself is the listener for the menu refresh request, for list taps and for the
 * search view's query and suggestion events, so all of those callbacks read and write the same
 * fields below.
 */
public class MenuPageFragment extends Fragment implements OrderAdapterCallback, Response.Listener<JSONObject>, Response.ErrorListener, MenuRecyclerViewAdapter.OnItemButtonCLickListener, MenuRecyclerViewAdapter.OnItemClickListener, SearchView.OnQueryTextListener,SearchView.OnSuggestionListener,OnItemPriceClickListener
{

    /**
     * Argument key under which newInstance stores the Category and onCreate reads it back.
     */
    private static final String CATEGORY_KEY = "CATEGORY_KEY";
    private TextView bonusBalance;
    /**
     * Static, so every instance shares one queue; it is taken from VolleyRequestQueue.getInstance
     * the first time any instance is created.
     */
    private static VolleyRequestQueue queue;
    private View rootView;
    private RelativeLayout orderLayout;
    /**
     * Top-level categories of the whole loaded menu, used by search; loaded lazily in
     * setUpSearchView and replaced in onResponse.
     */
    private List<Category> menu;
    private List<Product> searchList;
    private List<Category> categoriesOfSearchedProductsList;
    /**
     * Result fields of recursiveSearchProduct; onSuggestionClick clears both before each lookup,
     * and both stay null if no title matches.
     */
    private Category searchedCategory;
    private Product searchedProduct;
    private RecyclerView menuListView;
    private RecyclerView searchRecyclerView;
    private ContentLoadingProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The category shown on this page; it can be replaced by a cached, requested or refreshed
     * copy, which is why its id is also kept in categoryID.
     */
    private Category category;
    private Context mContext;
    private String categoryID;
    /**
     * Set in onAttach only when the activity implements the interface and cleared in onDetach, so
     * it is null while detached.
     */
    private MaterialFragmentActivityCallback fragmentManagerCallback;

    /**
     * One entry per product, formatted as order;title;price;pic with the price for the current
     * shop, which onQueryTextChange splits into suggestion columns. Null means the list must be
     * rebuilt from menu.
     */
    private ArrayList<String> productsNames;

    private SearchView searchView;

    /**
     * Save category in fragment arguments before show fragment
     * @param category category which we show in this fragment
     */
    public static MenuPageFragment newInstance(Category category)
    {
        // The category travels as a Parcelable in the arguments, so the framework can recreate the
        // fragment with it; onCreate expects this key to be present.
        Bundle args = new Bundle();
        args.putParcelable(CATEGORY_KEY, category);

        MenuPageFragment fragment = new MenuPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Get category from fragment arguments and id category
     * if queue is null - init queue instance
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        // Reads the arguments written by newInstance; a fragment created without them has nothing
        // to read here.
        category = getArguments().getParcelable(CATEGORY_KEY);
        categoryID = category.getInfo().getId();
        // Kept from onCreate onward because initViews and the request callbacks use this context
        // after this point.
        mContext = getActivity();
        if (queue == null)
            queue = VolleyRequestQueue.getInstance(getActivity());

        AnalyticsTracker.sendScreen(mContext, R.string.menuScreen);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu ,MenuInflater inflater){
        // When the menu already shows items, nothing is inflated, so repeated calls do not add a
        // second search item.
        if (menu.hasVisibleItems())
            super.onCreateOptionsMenu(menu,inflater);
        else {
            inflater.inflate(R.menu.search_menu, menu);
            MenuItem searchItem = menu.findItem(R.id.action_search);
            if(searchItem != null){
                SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
                setUpSearchView(searchItem, searchManager);
            }

            searchItem.setVisible(true);
            super.onCreateOptionsMenu(menu,inflater);

        }
    }

    private void setUpSearchView(MenuItem searchItem,SearchManager searchManager){
        searchView = (SearchView) searchItem.getActionView();
        // The full menu is read from LoadedData only on first use; after a refresh onResponse has
        // already replaced it.
        if (menu == null) {
            menu = LoadedData.getMenu(mContext).getMenu();
        }

        if (searchView != null){
            // The search view's text field has no public accessor, so it is found through the
            // framework id resolved at runtime.
            int textViewID = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            AutoCompleteTextView searchTextView = (AutoCompleteTextView)searchView.findViewById(textViewID);
            // Reflection sets the TextView's private cursor drawable resource to 0; any exception
            // here is caught and ignored, so the rest of the setup still runs.
            try {

                // Reset the cursor drawable so the default text color cursor is used
                Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                mCursorDrawableRes.set(searchTextView, 0);
            } catch (Exception e) {
            }
            searchView.setQueryHint(getString(R.string.search));
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from switching to a full-screen editor, so
            // the suggestions stay visible in landscape.
            searchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

            String venueId = UserData.getShopId(mContext);
            // Suggestion strings are built here once, with prices for the shop id stored in
            // UserData; onQueryTextChange rebuilds them whenever this list has been set to null.
            productsNames= new ArrayList<String>();
            for(int i=0;i<menu.size();i++) {
                Category category = menu.get(i);
                recursiveSearchNames(category, venueId);

            }
            searchView.setOnSuggestionListener(this);
            searchView.setOnQueryTextListener(this);
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                     // Hides the search result list on close; returning false lets SearchView run
                     // its default close handling.
                     searchRecyclerView.setVisibility(View.GONE);
                    return false;
                }
            });
        }
    }


    /**
     * Adds each product whose lowercased title contains any of the query words, together with its
     * category, to the two parallel lists. A category that holds products is not descended into;
     * only categories without products are searched through their subcategories.
     */
    private void recursiveSearch(Category category,String[] queryArray){
        List<Product> products=category.getItems();
        String productName;
        if (products.size()>0)
        {
            for(int l=0;l<products.size();l++)
            {   Product product=products.get(l);
                productName=product.getTitle().toLowerCase();
                for(int k=0;k<queryArray.length;k++){
                    if(productName.contains(queryArray[k].toLowerCase())){
                        searchList.add(product);
                        categoriesOfSearchedProductsList.add(category);
                        break;
                    }
                }
            }
        } else {
            List<Category> categories=category.getCategories();
            if (categories.size()>0)
            {
                for(int l=0;l<categories.size();l++)
                {   Category curCategory=categories.get(l);
                    recursiveSearch(curCategory,queryArray);
                }
            }
        }
    }

    /**
     * Flattens product data into productsNames in the menu's depth-first order. A category with
     * products contributes only its products, and its subcategories are visited only when it has
     * none. Example: order 3, title Latte, price 150 and an empty picture give the entry
     * 3;Latte;150; with nothing after the last separator.
     */
    private void recursiveSearchNames(Category category,String venueId){
        List<Product> products=category.getItems();
        String productName;
        if (products.size()>0)
        {
            for(int l=0;l<products.size();l++)
            {   Product product=products.get(l);
                productName=product.getTitle();
                productName=productName+";"+product.getPrice(venueId)+";"+product.getPic();
                productsNames.add(product.getOrder()+";"+productName);
            }
        } else {
            List<Category> categories=category.getCategories();
            if (categories.size()>0)
            {
                for(int l=0;l<categories.size();l++)
                {   Category curCategory=categories.get(l);
                    recursiveSearchNames(curCategory, venueId);

                }
            }
        }
    }



    /**
     * init some variables and view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // initViews must run first, because loadCategory and setUpSwipeToRefresh use the progress
        // bar, list and swipe layout it looks up.
        initViews(inflater, container);
        // Makes the host call onCreateOptionsMenu, which adds the search item.
        setHasOptionsMenu(true);

        updateToolbar();

        loadCategory();

        setUpSwipeToRefresh();

        return rootView;
    }

    private void updateToolbar()
    {
        // Asks the host activity to hide its floating button while this page is shown; skipped
        // when no callback is attached.
        if (fragmentManagerCallback != null)
            fragmentManagerCallback.updateFloatingButton(false);
    }

    private void initViews(LayoutInflater inflater, ViewGroup container)
    {
        // Views are looked up once here and reused by every later callback; mContext must already
        // be set by onCreate for the progress bar coloring.
        rootView = inflater.inflate(R.layout.fragment_page_test, container, false);

        bonusBalance = (TextView) rootView.findViewById(R.id.fragment_page_bonus);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_page_swipe);
        menuListView = (RecyclerView) rootView.findViewById(R.id.fragment_page_list);
        menuListView.setHasFixedSize(true);

        progressBar = (ContentLoadingProgressBar) rootView.findViewById(R.id.progress_bar_menu);
        BaseAppCompatActivity.coloringProgressBar(mContext,progressBar);


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        menuListView.setLayoutManager(mLayoutManager);

        // Separate list for search results, laid out as a single-column grid and hidden again when
        // the search view closes.
        searchRecyclerView = (RecyclerView) rootView.findViewById(R.id.search_list);
        searchRecyclerView.setHasFixedSize(true);


        searchRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
    }

    private void showBonusBalance()
    {
        // Available points are the total gift balance minus points already used by gifts in the
        // current order; for example a balance of 10 with 4 used shows 6.
        bonusBalance.setText(String.format("%s %d", getString(R.string.bonusesAvailable),
                (GiftsData.getGiftsBalance(mContext) - GiftsData.getGiftsCurrentBalance(mContext))));
        bonusBalance.setVisibility(View.VISIBLE);
    }

    private void setUpSwipeToRefresh()
    {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {

            @Override
            public void onRefresh()
            {
                AnalyticsTracker.sendEvent(mContext, R.string.menuScreen, "menu_update", "");
                // Pending requests tagged with this fragment, including an unfinished category or
                // menu load, are dropped before the new menu request, so an older response cannot
                // arrive after the newer one.
                queue.cancelAll(MenuPageFragment.this);
                PrettyBaseRequest<JSONObject> jsObjRequest;
                if ("venuealpha".contains("venuebeta")) {
                    jsObjRequest = new PrettyBaseRequest<JSONObject>(mContext, Request.Method.GET,
                            Constants.MENU_URL + "&request_menu_frame=true", MenuPageFragment.this, MenuPageFragment.this) {

                        @Override
                        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                            Response<JSONObject> parsed;
                            try {
                                parsed = Response.success(new JSONObject(
                                                new String(response.data)),
                                        null);
                            } catch (JSONException e) {
                                parsed = Response.error(new ParseError(e));
                            }
                            return parsed;
                        }
                    };
                } else {
                    // The whole menu is requested from Constants.MENU_URL, and this fragment
                    // handles the result through onResponse and onErrorResponse.
                    jsObjRequest = new PrettyBaseRequest<JSONObject>(mContext, Request.Method.GET,
                            Constants.MENU_URL, MenuPageFragment.this, MenuPageFragment.this) {

                        @Override
                        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                            Response<JSONObject> parsed;
                            try {
                                // Body bytes are decoded with the platform default charset and
                                // parsed into a JSONObject; the null cache entry means Volley
                                // caches nothing, and a JSON syntax error becomes a ParseError
                                // delivered to onErrorResponse.
                                parsed = Response.success(new JSONObject(
                                                new String(response.data)),
                                        null);
                            } catch (JSONException e) {
                                parsed = Response.error(new ParseError(e));
                            }
                            return parsed;
                        }
                    };
                }

                // The tag lets queue.cancelAll in onRefresh and onDestroy find this request.
                jsObjRequest.setTag(MenuPageFragment.this);
                queue.add(jsObjRequest);
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Rebinds the existing rows on return, so the list redraws from current data without
        // building a new adapter.
        if (menuListView != null && menuListView.getAdapter() != null)
            menuListView.getAdapter().notifyDataSetChanged();

        // The bonus line is shown only on the page whose category title equals the gifts string
        // resource.
        if (category != null && getString(R.string.gifts).equals(category.getInfo().getTitle()))
            showBonusBalance();
    }

    private void setUpMenu()
    {
        progressBar.hide();
        // The adapter gets both the products and the subcategories of the current category; this
        // fragment receives its button taps and row taps.
        MenuRecyclerViewAdapter adapter = new MenuRecyclerViewAdapter(category.getItems(), category.getCategories(), this, mContext);
        adapter.setOnItemClickListener(this);
        menuListView.setAdapter(adapter);
    }

    private void loadCategory()
    {
        // A category that arrived with subcategories or products is shown at once; an empty one is
        // filled first from the MenuStoring cache and, failing that, from the server.
        if (category != null && (!category.getCategories().isEmpty() || !category.getItems().isEmpty())) {
            setUpMenu();
        } else {
            progressBar.show();
            category = MenuStoring.getInstance().getCategory(categoryID);
            if (category == null) {
                Log.d("MenuStoring", "from request");
                queue.add(new CategoryRequest(mContext, categoryID, new Response.Listener<Category>() {
                    @Override
                    public void onResponse(Category response) {
                        category = response;
                        // The response is cached in MenuStoring under the same id, so later pages
                        // for this category skip the request.
                        MenuStoring.getInstance().addCategory(categoryID, response);
                        setUpMenu();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error notice stays until dismissed, and its action reruns the whole
                        // loadCategory, which checks the cache again before requesting.
                        Snackbar.make(fragmentManagerCallback.getRootView(), getString(R.string.categories_loading_error), Snackbar.LENGTH_INDEFINITE)
                                .setAction(getString(R.string.repeat), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadCategory();
                                    }
                                })
                                .setActionTextColor(getResources().getColor(R.color.white))
                                .show();
                        progressBar.hide();
                    }
                }).setTag(MenuPageFragment.this));
            } else {
                Log.d("MenuStoring", "from cache");
                setUpMenu();
            }
        }
    }

    /**
     * Start product fragment for product
     * @param product product selected by user
     */
    public void startPagerActivity(Category category,Product product,boolean fromPrice)
    {

        // Opens ProductFragment through the host with the product under PRODUCT_FROM_MENU; without
        // a callback nothing opens, but the transition animation is still requested.
        if (fragmentManagerCallback != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("PRODUCT_FROM_MENU", product);

            android.support.v4.app.Fragment fragment = new ProductFragment();
            fragment.setArguments(bundle);
            fragmentManagerCallback.beginFragmentManagerTransaction(fragment, true);
        }


        getActivity().overridePendingTransition(R.anim.left, R.anim.stay);
    }

    @Override public void productAdded()
    {
        // Called after a gift is added, so the bonus line shows the reduced number of available
        // points.
        showBonusBalance();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Shows a failure notice, stops the refresh spinner and sends the error text to analytics.
        Snackbar.make(fragmentManagerCallback.getRootView(), getString(R.string.internetFailed), Snackbar.LENGTH_LONG)
                .setAction("Action", null)
                .setDuration(Snackbar.LENGTH_LONG)
                .show();

        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);

        AnalyticsTracker.sendEvent(mContext, R.string.menuScreen, "menu_update_failed", "" + error.toString());
    }

    /**
     * Replace old menu new and set up layout with new menu
     * @param response new menu from server
     */
    @Override
    public void onResponse(JSONObject response) {

        if ("venuealpha".contains("venuebeta"))
            MenuStoring.getInstance().newCategoryMap();
        // The raw menu JSON is stored, and this page's category and search names are taken anew
        // from it before loadCategory runs.
        LoadedData.setMenu(mContext, response.toString());
        // The menu is read back from LoadedData after storing, so search uses the same data that
        // was saved. Clearing productsNames makes the next query change rebuild suggestions with
        // the new products and prices.
        menu = LoadedData.getMenu(mContext).getMenu();
        productsNames = null;
        // Only the top-level category with this page's id is replaced, after the default group
        // modifier is applied to it; if no id matches, the old category stays.
        for (Category updated : menu) {
            if (updated.getInfo().getId().equals(categoryID)) {
                com.jalrafen.coffee_automatization.model.Menu.setDefaultGroupModifier(updated);
                category = updated;
            }
        }
        // loadCategory shows the new category directly when it has content, otherwise it falls
        // back to the cache or a request.
        loadCategory();

        Snackbar.make(fragmentManagerCallback.getRootView(),  getString(R.string.menuUpdated), Snackbar.LENGTH_LONG)
                .setAction("Action", null)
                .setDuration(Snackbar.LENGTH_LONG)
                .show();

        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);

        AnalyticsTracker.sendEvent(mContext, R.string.menuScreen, "menu_update_success", "");
    }

    /**
     * Cancel all requests to server tagged with this fragment
     */
    @Override
    public void onDestroy()
    {
        // Cancels every request still tagged with this fragment, so their callbacks do not run
        // after the fragment is destroyed.
        queue.cancelAll(this);
        super.onDestroy();
    }

    /**
     * Listener when user select product
     * for subscription category without promo days or cups show subscription dialog or purchase screen,
     * else add item in basket or open product page if product needs it
     * @param product         product selected by user
     * @param view            selected view of product
     */
    @Override
    public void onClick(Product product, View view, int position)
    {
        // The check needs category id "1" and either no promo days left (zero or fewer) or exactly
        // zero cups. Example: 5 days and 0 cups still lead to the subscription screens.
        if (category!=null&&category.getInfo()!=null&&category.getInfo().getId()!=null&&category.getInfo().getId().equals("1") && (PromoData.getDaysNumber(mContext) <= 0 || PromoData.getCupsNumber(mContext) == 0)
                ) {
            // A user who already holds a subscription gets the dialog; otherwise the purchase
            // activity opens.
            if (UserData.hasSubscription(mContext)) {
                subscriptionDialog();
            } else {
                Intent intent = new Intent(getActivity(), SubscriptionBuyActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.left, R.anim.stay);
            }
        }else {
            // A product found in ModifiersChoiceDataBase is added at once, even if it would
            // otherwise need its product page.
            Product readFromDatabase=ModifiersChoiceDataBase.readProduct(product.getId(), mContext);
            if(readFromDatabase!=null){
                addProductToBasket(category,product,view)	;
            }
            else if (product.isNeedToOpenProductPage()){
                startPagerActivity(category, product, true);
            }
            else{
                addProductToBasket(category, product, view);
            }

        }
    }




    private void addProductToBasket(Category category,Product product,View view){
        String venueId = UserData.getShopId(mContext);
        // Applies the same subscription check as onClick before anything is added.
        if (category!=null&&category.getInfo()!=null&&category.getInfo().getId()!=null&&category.getInfo().getId().equals("1") && (PromoData.getDaysNumber(mContext) <= 0 || PromoData.getCupsNumber(mContext) == 0)) {
            if (UserData.hasSubscription(mContext)) {
                subscriptionDialog();
            } else {
                Intent intent = new Intent(getActivity(), SubscriptionBuyActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.left, R.anim.stay);
            }
        } else {

            try {
                // Serialization failures only print a stack trace and do not stop the add.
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
            // A missing order is started fresh, and missing item or gift lists are created before
            // adding to them.
            CurrentOrder order = OrderData.getCurrentOrder(mContext);
            if (order == null)
                order = new CurrentOrder();
            // Products with zero points go into the regular items; any other value is handled as a
            // gift paid with points.
            if (product.getPoints() == 0) {
                if (order.getItems() == null)
                    order.setItems(new ArrayList<CurrentOrderItem>());
                order.addItem(item);
            } else {
                if (order.getGifts() == null)
                    order.setGifts(new ArrayList<CurrentOrderItem>());
                // With a balance of 10, 4 points already used and an item of 7 points, 6 is less
                // than 7, so a notice is shown and nothing is saved.
                if (GiftsData.getGiftsBalance(mContext) - GiftsData.getGiftsCurrentBalance(mContext) < item.getPoints()) {
                    Snackbar.make(view, mContext.getString(R.string.pointsTooSmall), Snackbar.LENGTH_LONG)
                            .setAction("Action", null)
                            .setDuration(Snackbar.LENGTH_LONG)
                            .show();
                    return;
                }
                order.addGifts(item);

                // Used points are then set to the order's gift total, and productAdded refreshes
                // the bonus line.
                GiftsData.setGiftsCurrentBalance(mContext, order.getGiftsBalance());
                productAdded();
            }
            // The order is saved after either branch, and then the host's floating button is
            // turned on.
            OrderData.setCurrentOrder(mContext, order);


            if (fragmentManagerCallback != null)
                fragmentManagerCallback.updateFloatingButton(true);
        }

    }

    /**
     * Start product fragment for product
     * @param product product selected by user
     */
    @Override
    public void onItemClick(Product product, int position)
    {
        // The analytics label holds the product id and its index among this category's products,
        // which is -1 when the product is not in that list.
        AnalyticsTracker.sendEvent(mContext, R.string.menuScreen, "product_selected", "" + product.getId() + ", " + category.getItems().indexOf(product));
        startPagerActivity(category, product, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the null checks on this callback skip host calls while detached.
        fragmentManagerCallback = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The callback is kept only when the activity implements the interface.
        if (activity instanceof  MaterialFragmentActivityCallback)
            fragmentManagerCallback = (MaterialFragmentActivityCallback) activity;
    }

    /**
     * Start fragment slide pager  for the category and set them the selected category
     * @param category new category
     */
    @Override
    public void onItemClick(List<Category> category, int position) {
        // Opens MenuSlidePagerFragment with the tapped position, its title and a copy of the whole
        // sibling list, so the pager can start on the tapped category.
        if (fragmentManagerCallback != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putString("title", category.get(position).getInfo().getTitle());
            bundle.putParcelableArrayList("categories", new ArrayList<Category>(category));
            Fragment fragment = new MenuSlidePagerFragment();
            fragment.setArguments(bundle);
            fragmentManagerCallback.beginFragmentManagerTransaction(fragment, true);
        }

    }

    private void subscriptionDialog() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // An earlier dialog with the same tag is removed in the same transaction, so only one
        // subscription dialog is shown; the back stack entry lets Back dismiss it.
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("subscription-dialog-fragment-tag");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);
        // Create and show the dialog.
        SubscriptionDialogFragment newFragment = SubscriptionDialogFragment.newInstance();
        newFragment.show(ft, "subscription-dialog-fragment-tag");
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets SearchView run its default submit handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Columns of each suggestion row; CursorAdapter needs the _id column, which here holds the
        // product order value.
        String[] columnNames = { "_id", "TITLE", "PRICE", "PIC"};
        MatrixCursor matrixCursor= new MatrixCursor(columnNames);
        // On the first call after a reset the names are rebuilt but no rows are added, so the
        // cursor stays empty and false is returned; matching starts with the next change.
        if (productsNames==null){
            String venueId = UserData.getShopId(mContext);
            productsNames= new ArrayList<String>();
            for(int i=0;i<menu.size();i++) {
                Category category = menu.get(i);
                recursiveSearchNames(category, venueId);

            }
        } else {

            // The query is lowercased and split on spaces, and a row matches when its lowercased
            // title contains any word. An empty query gives one empty word, which every title
            // contains, so all products match.
            String[] queryArray = newText.toLowerCase().split(" ");
            String[] array = Arrays.copyOf(productsNames.toArray(), productsNames.size(), String[].class);
            for (String item : array)
            {
                String[] filtering=item.split(";");
                // empty picture is dropped by split, restore the fourth column
                if (filtering.length<4){
                    filtering=new String[4];
                    String[] arr=item.split(";");
                    filtering[0]=arr[0];
                    filtering[1]=arr[1];
                    filtering[2]=arr[2];
                    filtering[3]="";
                }
                String currentName = filtering[1].toLowerCase();
                for(int i=0;i<queryArray.length;i++){
                    if(currentName.contains(queryArray[i])){
                        matrixCursor.addRow(filtering);
                        break;
                    }
                }
            }
        }


        // A new adapter replaces the old one on each change that has matches; with no match the
        // previous suggestions adapter is left in place.
        if(matrixCursor.getCount()!=0){
            MenuSuggestionsAdapter menuSuggestionsAdapter = new MenuSuggestionsAdapter(getActivity(), matrixCursor, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
            menuSuggestionsAdapter.setOnItemPriceClickListener(this);
            searchView.setSuggestionsAdapter(menuSuggestionsAdapter);
            return true;
        }
        return false;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }



    @Override
    public boolean onSuggestionClick(int position) {
        // The tapped row's title is looked up in the whole menu, and the first product with
        // exactly that case-sensitive title is opened, so of two products sharing a title the
        // first found always wins.
        MatrixCursor cursor = (MatrixCursor) searchView.getSuggestionsAdapter().getItem(position);
        int indexColumnSuggestion = cursor.getColumnIndex("TITLE");
        String productTitle = cursor.getString(indexColumnSuggestion);
        searchedCategory=null;
        searchedProduct=null;
        for(int i=0;i<menu.size();i++) {
            Category category = menu.get(i);
            recursiveSearchProduct(category,productTitle);
        }
        // Hides the keyboard; any exception here, such as having no focused view, is caught and
        // only printed.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        startPagerActivity(searchedCategory, searchedProduct, true);
        return true;
    }

    @Override
    public void onItemPriceClick(int position, String title) {

    }

    /**
     * Depth-first search that stops at the first exact title match; as in recursiveSearchNames, a
     * category's subcategories are searched only when it holds no products.
     */
    private void recursiveSearchProduct(Category category,String productName){
        if(searchedProduct==null||searchedCategory==null) {
            List<Product> products = category.getItems();
            if (products.size() > 0) {
                for (int l = 0; l < products.size(); l++) {
                    Product product = products.get(l);
                    if (product.getTitle().equals(productName)) {
                        searchedProduct = product;
                        searchedCategory = category;
                        return;
                    }
                }
            } else {
                List<Category> categories = category.getCategories();
                if (categories.size() > 0) {
                    for (int l = 0; l < categories.size(); l++) {
                        // Once a match is set, the remaining sibling categories are skipped.
                        if (searchedCategory == null && searchedProduct == null) {
                            Category curCategory = categories.get(l);
                            recursiveSearchProduct(curCategory, productName);
                        }
                    }
                }
            }
        }
    }

}
