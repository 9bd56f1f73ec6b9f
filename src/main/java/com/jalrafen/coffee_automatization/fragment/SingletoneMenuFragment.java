/*
 * Shows the whole menu as one list with sticky category headers, and a basket bar summarizing the
 * current order. onCreate flattens every category's products into one list for the adapter, and
 * the adapter's header ids are used as indexes back into the categories list. Tapping a product
 * opens ProductActivity. Its button either sends the user to a subscription dialog or purchase
 * screen (for category "1" once promo days or cups run out), or adds the product to the cached
 * order as a normal item or, if it costs points, as a gift. After an add the order is saved
 * through OrderData, and setUpBasket refreshes the bar and pulses the icon; onResume repeats that
 * refresh when the user comes back from other screens.
 */
package com.jalrafen.coffee_automatization.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.activity.OrderActivity;
import com.jalrafen.coffee_automatization.activity.ProductActivity;
import com.jalrafen.coffee_automatization.activity.SubscriptionBuyActivity;
import com.jalrafen.coffee_automatization.adapter.SingletoneMenuHeadersAdapter;
import com.jalrafen.coffee_automatization.adapter.SingletoneMenuRecyclerViewAdapter;
import com.jalrafen.coffee_automatization.cache.GiftsData;
import com.jalrafen.coffee_automatization.cache.LoadedData;
import com.jalrafen.coffee_automatization.cache.OrderData;
import com.jalrafen.coffee_automatization.cache.PromoData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.callback.MaterialFragmentActivityCallback;
import com.jalrafen.coffee_automatization.database.ModifiersChoiceDataBase;
import com.jalrafen.coffee_automatization.fragment.dialog.SubscriptionDialogFragment;
import com.jalrafen.coffee_automatization.model.Category;
import com.jalrafen.coffee_automatization.model.CurrentOrder;
import com.jalrafen.coffee_automatization.model.CurrentOrderItem;
import com.jalrafen.coffee_automatization.model.Product;
import com.jalrafen.coffee_automatization.util.SingletoneMenuItemDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SingletoneMenuFragment extends Fragment implements SingletoneMenuRecyclerViewAdapter.OnItemClickListener,
        SingletoneMenuRecyclerViewAdapter.OnItemButtonCLickListener {

    private RecyclerView recyclerView;

    private View basketView;
    private TextView noItemsTextView;
    private TextView productsAndNumberTextView;
    private TextView numberOfItemsTextView;
    private View pointsView;

    /**
     * Header ids returned by the adapter are used directly as indexes into this list.
     */
    private List<Category> categories;
    private SingletoneMenuHeadersAdapter singletoneMenuRecyclerViewAdapter;
    private Context mContext;
    private MaterialFragmentActivityCallback fragmentManagerCallback;
    private ImageView basketIconView;
    /**
     * One AnimatorSet is reused across refreshes, and the isRunning check keeps a pulse from being
     * restarted midway.
     */
    private AnimatorSet floatingActionButtonAnimatioSet = new AnimatorSet();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        // The menu is read once per fragment creation, so later menu changes only show after the
        // fragment is recreated.
        categories = LoadedData.getMenu(mContext).getMenu();
        List<Product> products = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            products.addAll(categories.get(i).getItems());
        }
        // Products stay in category order, which lets the adapter map a product's position back to
        // its category through getHeaderId.
        singletoneMenuRecyclerViewAdapter = new SingletoneMenuHeadersAdapter(products, this, this, mContext, categories);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_singletone_menu, null, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.singletone_menu_recyclerview);
        basketView = rootView.findViewById(R.id.basket);
        noItemsTextView = (TextView) rootView.findViewById(R.id.product_title);
        productsAndNumberTextView = (TextView) rootView.findViewById(R.id.price_and_number);
        numberOfItemsTextView = (TextView) rootView.findViewById(R.id.points);
        pointsView = rootView.findViewById(R.id.points_layout);
        basketIconView = (ImageView) rootView.findViewById(R.id.icon);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setHasFixedSize(true);
        // A grid with a span count of 1 lays the products out in a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
        recyclerView.setAdapter(singletoneMenuRecyclerViewAdapter);
        // The sticky-header decoration reads header ids and header views from the same adapter
        // that supplies the rows.
        recyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(singletoneMenuRecyclerViewAdapter));
        recyclerView.addItemDecoration(new SingletoneMenuItemDecoration(mContext));

        BaseAppCompatActivity.coloringViewBackgroundWithShadow(mContext, basketView);

        // Filled immediately so the bar is correct on first display, before any product is added.
        setUpBasket();
        pointsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), OrderActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Cleared so that adds made after detaching do not call back into the old activity.
     */
    public void onDetach() {
        super.onDetach();
        fragmentManagerCallback = null;

    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MaterialFragmentActivityCallback) {
            fragmentManagerCallback = (MaterialFragmentActivityCallback) activity;
        }
    }

    @Override
    public void onItemClick(Product model, int position) {
        Category category = categories.get((int) singletoneMenuRecyclerViewAdapter
                .getHeaderId(position));
        startPagerActivity(category, model);
    }

    public void startPagerActivity(Category category, Product model) {
        Intent intent = new Intent(mContext, ProductActivity.class);
        intent.putExtra("CATEGORY_ID", category.getInfo().getId());
        intent.putExtra("from_fragment", true);
        intent.putExtra("PRODUCT_FROM_MENU", model);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.left, R.anim.stay);
    }

    @Override
    public void onItemClick(List<Category> model, int pos) {
        //dont need this
    }

    /**
     * Handles a tap on a product's button. Category "1" is blocked when promo days are 0 or fewer
     * or cups are 0: subscribers get the dialog and others go to the purchase screen. Otherwise a
     * product with modifier choices saved in the database is added directly, and one that needs
     * its product page opens that page instead.
     */
    @Override
    public void onClick(Product product, View v, int pos) {
        Category category = categories.get((int) singletoneMenuRecyclerViewAdapter.getHeaderId(pos));
        if ((category != null && category.getInfo() != null && category.getInfo().getId() != null
                && category.getInfo().getId().equals("1") && (PromoData.getDaysNumber(mContext) <= 0 || PromoData.getCupsNumber(mContext) == 0))) {
            if (UserData.hasSubscription(mContext)) {
                subscriptionDialog();
            } else {
                Intent intent = new Intent(getActivity(), SubscriptionBuyActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.left, R.anim.stay);
            }
        } else {
            Product readFromDatabase = ModifiersChoiceDataBase.readProduct(product.getId(), mContext);
            if (readFromDatabase != null) {
                addProductToBasket(category, product, v);
            } else {
                if (product.isNeedToOpenProductPage())
                    startPagerActivity(category, product);
                else
                    addProductToBasket(category, product, v);
            }
        }
    }

    /**
     * Repeats the same subscription check as onClick, so this method enforces the category "1"
     * rule on its own.
     */
    private void addProductToBasket(Category category, Product model, View view) {
        String id = UserData.getShopId(mContext);
        if ((category != null && category.getInfo() != null && category.getInfo().getId() != null
                && category.getInfo().getId().equals("1") && (PromoData.getDaysNumber(mContext) <= 0 || PromoData.getCupsNumber(mContext) == 0))) {
            if (UserData.hasSubscription(mContext)) {
                subscriptionDialog();
            } else {
                Intent intent = new Intent(getActivity(), SubscriptionBuyActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.left, R.anim.stay);
            }
        } else {
            CurrentOrderItem coi = new CurrentOrderItem();
            // The item is built for the user's current shop id, which setUpBasket also uses when
            // it prices the order.
            coi.copyFromProduct(model, id);
            CurrentOrder currentOrder = OrderData.getCurrentOrder(mContext);
            if (currentOrder == null) {
                currentOrder = new CurrentOrder();
            }
            // A product costing 0 points goes into the order's items; any other product becomes a
            // gift paid with points.
            if (model.getPoints() == 0) {
                if (currentOrder.getItems() == null) {
                    currentOrder.setItems(new ArrayList<CurrentOrderItem>());
                }
                currentOrder.addItem(coi);
            } else {
                if (currentOrder.getGifts() == null) {
                    currentOrder.setGifts(new ArrayList<CurrentOrderItem>());
                }
                // Available points equal the balance minus points already reserved. For example, a
                // balance of 10 with 6 reserved and a gift costing 5 leaves 4, which is less than
                // 5, so the snackbar shows and nothing is saved.
                if ((GiftsData.getGiftsBalance(mContext) - GiftsData.getGiftsCurrentBalance(mContext)) < coi.getPoints()) {
                    Snackbar.make(view, mContext.getString(R.string.pointsTooSmall), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).setDuration(0).show();
                    return;
                } else {
                    currentOrder.addGifts(coi);

                    // The reserved balance is reset to the order's total gift points after the
                    // gift is added.
                    GiftsData.setGiftsCurrentBalance(mContext, currentOrder.getGiftsBalance());
                }
            }
            // Saved before setUpBasket runs, because setUpBasket reads the order back from
            // OrderData.
            OrderData.setCurrentOrder(mContext, currentOrder);
            setUpBasket();
            if (fragmentManagerCallback != null) {
                fragmentManagerCallback.updateFloatingButton(true);
            }
        }
    }

    private void subscriptionDialog() {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("subscription-dialog-fragment-tag");
        if (prev != null) {
            ft.remove(prev);
        }
        // Putting the dialog's transaction on the back stack lets a back press remove the dialog.
        ft.addToBackStack(null);

        // Create and show the dialog.
        SubscriptionDialogFragment newFragment = SubscriptionDialogFragment.newInstance();

        newFragment.show(ft, "subscription-dialog-fragment-tag");
    }

    /**
     * Reads the saved order again each time; a missing order or a missing item list counts as
     * empty.
     */
    private void setUpBasket() {
        CurrentOrder currentOrder = OrderData.getCurrentOrder(mContext);
        if (currentOrder == null) {
            currentOrder = new CurrentOrder();
        }
        if (currentOrder.getItems() == null) {
            currentOrder.setItems(new ArrayList<CurrentOrderItem>());
        }
        // Emptiness is judged from the items list only; gifts are not counted for these visibility
        // toggles.
        if (currentOrder.getItems().size() == 0) {
            pointsView.setVisibility(View.GONE);
            productsAndNumberTextView.setVisibility(View.GONE);
            noItemsTextView.setVisibility(View.VISIBLE);
        } else {
            pointsView.setVisibility(View.VISIBLE);
            productsAndNumberTextView.setVisibility(View.VISIBLE);
            noItemsTextView.setVisibility(View.GONE);
        }
        int countOfItems = currentOrder.getCount();
        String textAboutItems = "";
        double price = currentOrder.getFullPrice(UserData.getShopId(mContext));

        // A whole-number price is shown as an int, for example 150.0 as "150"; otherwise "#.##"
        // shows at most two decimals, for example 150.5 as "150.5".
        if (price - ((int) price) == 0) {
            textAboutItems += String.format(getString(R.string.in_basket), countOfItems, String.format(getString("candycoff".contains("noonoodles") ? R.string.pounds : R.string.rubles), (int) price));
        } else {
            DecimalFormat df = new DecimalFormat("#.##");
            textAboutItems += String.format(getString(R.string.in_basket), countOfItems, String.format(getString("candycoff".contains("noonoodles") ? R.string.pounds : R.string.rubles), df.format(price)));
        }

        // The in_basket string is rendered as HTML, so markup in the resource is styled.
        productsAndNumberTextView.setText(Html.fromHtml(textAboutItems));
        numberOfItemsTextView.setText(String.valueOf(countOfItems));

        // The pulse scales the icon up to 1.5 in both axes, then back to 1, and each animator runs
        // for 100 ms.
        if (!floatingActionButtonAnimatioSet.isRunning()) {
            ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(basketIconView, "scaleX", 1.5f);
            ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(basketIconView, "scaleY", 1.5f);
            ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(basketIconView, "scaleX", 1f);
            ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(basketIconView, "scaleY", 1f);
            floatingActionButtonAnimatioSet.play(scaleUpX).with(scaleUpY);
            floatingActionButtonAnimatioSet.play(scaleDownY).after(scaleUpX);
            floatingActionButtonAnimatioSet.play(scaleDownY).with(scaleDownX);
            floatingActionButtonAnimatioSet.setInterpolator(new DecelerateInterpolator(1.5f));
            floatingActionButtonAnimatioSet.setDuration(100);
            floatingActionButtonAnimatioSet.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the bar after returning from OrderActivity or ProductActivity, where the order
        // may have changed.
        setUpBasket();
    }
}
