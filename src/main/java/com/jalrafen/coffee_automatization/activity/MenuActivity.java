/*
 * Menu screen that shows categories as pages in a view pager with a linked tab strip. The category
 * list comes from the intent, either as a ready list or as gift items wrapped into one category;
 * without either, it comes from the cached loaded menu. When the adapter reports an extra category
 * fragment, the code treats page index as category index plus one. That offset applies both to
 * picking the opening page and to where a category click jumps. Every view in the layout also gets
 * a touch listener that hides the soft keyboard.
 */
package com.jalrafen.coffee_automatization.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.adapter.CategoryAdapter;
import com.jalrafen.coffee_automatization.adapter.MenuFragmentStatePagerAdapter;
import com.jalrafen.coffee_automatization.cache.LoadedData;
import com.jalrafen.coffee_automatization.model.Category;
import com.jalrafen.coffee_automatization.model.Info;

import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends BaseAppCompatActivity {

    /**
     * Intent extra with the index of the category to open. If it is missing it defaults to -1,
     * which clamps to page 0 below.
     */
    public static final String SELECTED_CATEGORY_ARG = "SELECTED_CATEGORY_ARG";
    public static final String CATEGORIES_ARG = "CATEGORIES_ARG";
    public static final String GIFTS_ARG = "GIFTS_ARG";

    public static final String CATEGORY_ARG = "CATEGORY_ARG";

    private Context mContext;

    private MenuFragmentStatePagerAdapter adapter;
    private List<Category> menu;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_test);
        mContext = this;

        setUpActionBar();

        // The categories extra wins over the gifts extra. The cached menu is loaded only when
        // neither is present.
        if (getIntent().hasExtra(CATEGORIES_ARG)) {
            menu = getIntent().getParcelableArrayListExtra(CATEGORIES_ARG);
        } else if (getIntent().hasExtra(GIFTS_ARG)) {
            menu = new ArrayList<>();
            Category category = new Category();
            // Gift items are wrapped in one made-up category titled with the gifts string, so the
            // same pager adapter can show them as a category.
            category.items = getIntent().getParcelableArrayListExtra(GIFTS_ARG);
            category.info = new Info();
            category.info.title = getString(R.string.gifts);
            setTitle(R.string.gifts);
            menu.add(category);
        } else {
            menu = LoadedData.getMenu(mContext).getMenu();
        }

        viewPager = (ViewPager) findViewById(R.id.test_viewpager);

        if (adapter == null) {
            adapter = new MenuFragmentStatePagerAdapter(getSupportFragmentManager(), mContext, menu, new CategoryAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // A click on the category at position p moves the pager to page p + 1, the
                    // same one-page offset used below for the opening page.
                    viewPager.setCurrentItem(position + 1);
                    // The event label joins the category title and its index, e.g. "Latte,2".
                    AnalyticsTracker.sendEvent(mContext, R.string.categoriesScreen, "category_click", menu.get(position).getInfo().getTitle() + "," + position);
                }
            });
        }

        viewPager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.test_tablayout);

        // With fewer than four categories the tabs use fixed mode and share the width. Otherwise
        // the tab mode from the layout stays. The count is categories, not pages.
        if (menu.size() < 4) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

        tabLayout.setupWithViewPager(viewPager);


        // This boolean extra named "gifts" is separate from the GIFTS_ARG list. Only a true value
        // hides the tab strip.
        if (getIntent().getBooleanExtra("gifts", false)) {
            tabLayout.setVisibility(View.GONE);
        }
        coloringViewBackground(mContext, tabLayout);
        int selectedCategory = getIntent().getIntExtra(SELECTED_CATEGORY_ARG, -1);
        // Worked example with an extra fragment and 5 categories: index 2 becomes page 3, and the
        // default -1 becomes 0. Without the extra fragment, -1 is clamped by max to 0.
        selectedCategory = Math.max(0, selectedCategory + (adapter.hasExtraCategoryFragment() ? 1 : 0));
        // Out-of-range indexes fall back to the first page. With an extra fragment and 5
        // categories, index 5 becomes page 6, which is not below 5 + 1, so page 0 opens.
        if (selectedCategory >= menu.size() + (!adapter.hasExtraCategoryFragment() ? 0 : 1)) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(selectedCategory);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            // setElevation exists only from API 21. setUpActionBar set the bar's elevation to 0
            // earlier, so the tabs get that same value.
            tabLayout.setElevation(getSupportActionBar().getElevation());
        }

        setupUI(findViewById(R.id.rootview));
        AnalyticsTracker.sendScreen(mContext, R.string.menuScreen);
    }

    private void setUpActionBar() {
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setElevation(0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTracker.sendEvent(mContext, R.string.menuScreen, "back_pressed", "");
        overridePendingTransition(R.anim.stay, R.anim.right);
    }

    private void updateToolbar() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // onBackPressed already sends back_pressed and plays the exit animation, so
                // tapping the up arrow sends both back_pressed and back_arrow_pressed.
                onBackPressed();
                AnalyticsTracker.sendEvent(mContext, R.string.menuScreen, "back_arrow_pressed", "");
                overridePendingTransition(R.anim.stay, R.anim.right);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateToolbar();
    }

    //To hide keyboard by touching outside
    public void setupUI(View view) {
        // Every view except a SearchView gets the listener, and it replaces any touch listener
        // already set on that view. Recursion still walks into a SearchView's children, because it
        // is checked separately as a ViewGroup.
        if (!(view instanceof SearchView)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(MenuActivity.this);
                    // Returning false leaves the touch unconsumed, so the view's normal click and
                    // scroll handling still runs after the keyboard is hidden.
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        // The window token comes from the focused view, so when nothing has focus no hide request
        // is made.
        if (currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    currentFocus.getWindowToken(), 0);
        }
    }
}
