package com.jalrafen.coffee_automatization.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.fragment.NewsFragment;
import com.jalrafen.coffee_automatization.fragment.PromosFragment;

/**
 * Two tabs: news, then promos.
 */
public class NewsPromosFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private Context mContext;

    public NewsPromosFragmentStatePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new NewsFragment() : new PromosFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(position == 0 ? R.string.tab_news : R.string.tab_promos);
    }
}
