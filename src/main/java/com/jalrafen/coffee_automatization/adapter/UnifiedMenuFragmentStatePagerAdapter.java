package com.jalrafen.coffee_automatization.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.fragment.UnifiedMenuFragment;
import com.jalrafen.coffee_automatization.fragment.UnifiedVenuesFragment;

/**
 * Unified app tabs: the common menu, then all venues.
 */
public class UnifiedMenuFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private Context mContext;

    public UnifiedMenuFragmentStatePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? UnifiedMenuFragment.newInstance() : UnifiedVenuesFragment.newInstance();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(position == 0 ? R.string.tab_unified_menu : R.string.tab_unified_venues);
    }
}
