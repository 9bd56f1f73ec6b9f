/*
 * Shows menu categories as pages in a view pager with a tab strip above it. onCreate takes the
 * category list either from the arguments or from the cached menu and builds the pager adapter on
 * the child fragment manager. onCreateView finds the pager and tabs, and onViewCreated binds them
 * and picks the start page from the "position" argument. The host activity must implement
 * OnOrderBasketClickListener, and onClick forwards to it after logging an analytics event.
 */
package com.jalrafen.coffee_automatization.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.adapter.CategoryAdapter;
import com.jalrafen.coffee_automatization.adapter.MenuFragmentStatePagerAdapter;
import com.jalrafen.coffee_automatization.adapter.UnifiedMenuFragmentStatePagerAdapter;
import com.jalrafen.coffee_automatization.cache.LoadedData;
import com.jalrafen.coffee_automatization.callback.OnOrderBasketClickListener;
import com.jalrafen.coffee_automatization.model.Category;

import java.util.List;

public class MenuSlidePagerFragment extends Fragment implements View.OnClickListener {

	private FragmentStatePagerAdapter adapter;
	private ViewPager viewPager;
	private String title;
	private int position;
	private TabLayout tabLayout;
	private Context mContext;
	private OnOrderBasketClickListener callback;
	private List<Category> categories;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Kept in a field so the adapter's click listener and the analytics calls can use it
		// later.
		mContext = getActivity();

		// A missing shadow view makes the lookup return null; the exception is logged and creation
		// goes on.
		try{
			getActivity().findViewById(R.id.shadow).setVisibility(View.GONE);
		}
		catch (Exception e){
			e.printStackTrace();
		}

		// Arguments are used only when they hold a "title" key; otherwise the cached menu supplies
		// the list. Either way onViewCreated reads its size.
		if(getArguments() != null && getArguments().containsKey("title")){
			categories = getArguments().getParcelableArrayList("categories");
		} else {
			categories = LoadedData.getMenu(mContext).getMenu();
		}

		// Unified menu only when the project name matches the unified one
		if("candycoff".contains("heycoffee")){
			adapter = new UnifiedMenuFragmentStatePagerAdapter(getChildFragmentManager(), mContext);
		} else {
			adapter = new MenuFragmentStatePagerAdapter(getChildFragmentManager(), mContext, categories, new CategoryAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					// The pager moves to the page one past the clicked index. For example,
					// clicking index 2 shows page 3. The category title and index are then logged.
					viewPager.setCurrentItem(position + 1);
					AnalyticsTracker.sendEvent(mContext, R.string.categoriesScreen, "category_click", categories.get(position).getInfo().getTitle() + "," + position);
				}
			});
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView =  inflater.inflate(R.layout.activity_fragment_menu_test, container, false);

		// Both views are kept in fields because onViewCreated sets them up after inflation.
		viewPager = (ViewPager) rootView.findViewById(R.id.test_viewpager);
		tabLayout = (TabLayout) rootView.findViewById(R.id.test_tablayout);
		BaseAppCompatActivity.coloringViewBackground(mContext, tabLayout);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		try {
			viewPager.setAdapter(adapter);

			if ("candycoff".contains("heycoffee")) {
				tabLayout.setTabMode(TabLayout.MODE_FIXED);
				tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
			} else {
				// With fewer than four categories the tabs are fixed; with four or more the
				// layout's own tab mode is kept.
				if (categories.size() < 4) {
					tabLayout.setTabMode(TabLayout.MODE_FIXED);
				}
			}

			tabLayout.setupWithViewPager(viewPager);

			// When the adapter adds an extra category page, every category sits one page further
			// on.
			boolean hasExtraFragment = false;
			if (adapter instanceof MenuFragmentStatePagerAdapter && ((MenuFragmentStatePagerAdapter) adapter).hasExtraCategoryFragment()) {
				hasExtraFragment = true;
			}

			// The start page is the extra-page offset plus the "position" argument, defaulting to
			// -1 and floored at 0. With no arguments and no extra page it is max(0, -1) = 0. With
			// an extra page and position 2 it is 1 + 2 = 3.
			position = Math.max(0, ((hasExtraFragment ? 1 : 0) + (getArguments() != null ? getArguments().getInt("position", -1) : -1)));

			// A start page past the last page falls back to 0. With an extra page and 3 categories
			// the limit is 4, so 3 is kept and 4 resets to 0.
			if (position >= ((hasExtraFragment ? 1 : 0) + categories.size())) {
				position = 0;
			}

			viewPager.setCurrentItem(position);



			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// The tabs take the support action bar's elevation. A host that is not an
				// AppCompatActivity, or that has no action bar, throws here, and the catch below
				// logs it.
				tabLayout.setElevation(((AppCompatActivity) getActivity()).getSupportActionBar().getElevation());
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateToolbar();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dropped on detach so the fragment holds no reference to the old activity.
		callback = null;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host activity that does not implement the listener makes this cast throw
		// ClassCastException.
		callback = (OnOrderBasketClickListener)activity;
	}

	@Override
	public void onClick(View v) {
		AnalyticsTracker.sendEvent(getActivity(), R.string.menuScreen, "order_pressed", "");
		callback.OnOrderBasketClick();
	}

	private void updateToolbar() {
	}
}
