/*
 * A title-less dialog that pages through the News items passed in its arguments. It shows a page
 * counter and marks the news as shown when its button is pressed. newInstance stores the list
 * under NEWS_LIST and onCreate reads it back. onCreateView builds a ViewPager over
 * NewsFragmentStatePagerAdapter and gives it this fragment as its NewsOkCallback. onOkPressed
 * updates the stored promo list in PromoData and then dismisses the dialog.
 */
package com.jalrafen.coffee_automatization.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.adapter.NewsFragmentStatePagerAdapter;
import com.jalrafen.coffee_automatization.cache.PromoData;
import com.jalrafen.coffee_automatization.callback.NewsOkCallback;
import com.jalrafen.coffee_automatization.model.News;

import java.util.ArrayList;
import java.util.List;

public class NewsDialogFragment extends DialogFragment implements NewsOkCallback {
    public static final String TAG = "NEWS_TAG";
    /**
     * Argument key shared by newInstance and onCreate.
     */
    private static final String NEWS_LIST = "news_list";

    private View rootView;
    private Context context;
    private ViewPager viewPager;
    /**
     * Read from the arguments. Its size drives the counter and its ids select which stored items
     * get counted.
     */
    private List<News> newsList;
    private TextView pageIndexTextView;
    private NewsFragmentStatePagerAdapter adapter;

    public static NewsDialogFragment newInstance(final ArrayList<News> newsList) {
        final NewsDialogFragment dialogFragment = new NewsDialogFragment();
        final Bundle args = new Bundle();
        args.putParcelableArrayList(NEWS_LIST, newsList);
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();

        newsList = getArguments().getParcelableArrayList(NEWS_LIST);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // A window feature must be requested before content is set. This runs before
        // DialogFragment attaches the view to the dialog, so it works here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.dialog_fragment_news, null);

        viewPager = (ViewPager) rootView.findViewById(R.id.news_view_pager);

        rootView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOkPressed();
            }
        });

        pageIndexTextView = (TextView) rootView.findViewById(R.id.textViewPageIndex);
        // The counter is hidden for zero or one item. Otherwise it starts at the first page, for
        // example "1 из 3".
        if (newsList.size() <= 1) {
            pageIndexTextView.setVisibility(View.GONE);
        } else {
            pageIndexTextView.setText("1 из " + newsList.size());
        }
        // Pages are fragments nested in this dialog, so they use the child fragment manager.
        // Passing this lets the pages trigger onOkPressed.
        adapter = new NewsFragmentStatePagerAdapter(getChildFragmentManager(), getActivity(), newsList, this);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so selecting position 2 of 5 shows "3 из 5".
                pageIndexTextView.setText((position + 1) + " из " + newsList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Opens on the first page, matching the counter's initial text.
        viewPager.setCurrentItem(0);

        return rootView;
    }

    @Override
    public void onOkPressed() {
        // Works on the persisted promo list, not on newsList.
        final List<News> news = PromoData.getPromoData(getActivity());

        for (int i = 0; i < news.size(); i++) {
            // Every stored item is marked as shown this session, including items not in this
            // dialog.
            news.get(i).setShowedInThisSession(true);
            for (int j = 0; j < newsList.size(); j++) {
                // Ids are compared with equals. A stored item matching two entries in newsList is
                // incremented twice, for example from 1 to 3.
                if (news.get(i).getId().equals(newsList.get(j).getId())) {
                    final int showedTimes = news.get(i).getShowedTimes() + 1;
                    news.get(i).setShowedTimes(showedTimes);
                }
            }
        }

        // Saved before dismiss, so the updated counts persist after the dialog closes.
        PromoData.setPromoData(getActivity(), news);
        dismiss();
    }
}
