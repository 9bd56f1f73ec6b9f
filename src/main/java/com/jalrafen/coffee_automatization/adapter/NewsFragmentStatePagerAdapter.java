/*
 * Pages through a list of news items, with one NewsPageFragment per item and the item's title as
 * the page title. FragmentStatePagerAdapter calls getItem only when it needs a fragment for a
 * position, and each call builds a new fragment. All of these fragments share the same
 * NewsOkCallback.
 */
package com.jalrafen.coffee_automatization.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.jalrafen.coffee_automatization.callback.NewsOkCallback;
import com.jalrafen.coffee_automatization.fragment.NewsPageFragment;
import com.jalrafen.coffee_automatization.model.News;

import java.util.List;

public class NewsFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    private List<News> news;
    private NewsOkCallback callback;

    /**
     * The news list is held by reference, so getCount and getItem see its current contents.
     */
    public NewsFragmentStatePagerAdapter(FragmentManager fm, Context context, List<News> news, NewsOkCallback callback) {
        super(fm);
        mContext = context;
        this.news = news;
        this.callback = callback;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        return news.size();
    }

    @Override
    public Fragment getItem(int position) {
        NewsPageFragment fragment = NewsPageFragment.newInstance(news.get(position), callback);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return news.get(position).getTitle();
    }
}
