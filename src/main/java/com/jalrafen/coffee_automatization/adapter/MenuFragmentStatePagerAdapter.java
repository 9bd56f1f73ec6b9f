/*
 * Supplies the menu pager with one page per category and, when hasExtraCategoryFragment holds, an
 * extra page at index 0 listing all categories. getCount, getItem and getPageTitle all shift
 * positions by one in that case, so all three must consult the same condition.
 */
package com.jalrafen.coffee_automatization.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.fragment.CategoriesPageFragment;
import com.jalrafen.coffee_automatization.fragment.MenuPageFragment;
import com.jalrafen.coffee_automatization.model.Category;

import java.util.List;

public class MenuFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    private List<Category> menu;
    private CategoryAdapter.OnItemClickListener extraCategoriesOnItemClickListener;

    public MenuFragmentStatePagerAdapter(FragmentManager fm, Context context, List<Category> menu, CategoryAdapter.OnItemClickListener extraCategoriesOnItemClickListener) {
        super(fm);
        this.mContext = context;
        this.menu = menu;
        this.extraCategoriesOnItemClickListener = extraCategoriesOnItemClickListener;
    }

    /**
     * This requires more than three categories and a matching literal check; these literals do not
     * match, so the extra page is off.
     */
    public boolean hasExtraCategoryFragment() {
        return menu.size() > 3 && "candycoff".contains("heycoffee");
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        return menu.size() + (hasExtraCategoryFragment() ? 1 : 0);
    }

    @Override
    public Fragment getItem(int position) {
        // With the extra page and 5 categories, the count is 6 and position 3 maps to menu.get(2);
        // without the extra page, positions map to the same index. Each call creates a new
        // fragment.
        return (hasExtraCategoryFragment() && position == 0)
                ? CategoriesPageFragment.newInstance(menu, extraCategoriesOnItemClickListener)
                : MenuPageFragment.newInstance(menu.get(position - (hasExtraCategoryFragment() ? 1 : 0)));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles use the same shift; position 0 on the extra page shows the localized categories
        // label.
        return (hasExtraCategoryFragment() && position == 0)
                ? mContext.getString(R.string.categories)
                : menu.get(position - (hasExtraCategoryFragment() ? 1 : 0)).getInfo().getTitle();
    }
}
