/*
 * Shows news and promo pages in a view pager whose tabs fill the strip's width. onCreate hides the
 * host's shadow view and builds the adapter on the child fragment manager. onCreateView inflates
 * the same pager layout the menu uses. onViewCreated binds the tabs to the pager.
 */
package com.jalrafen.coffee_automatization.fragment;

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

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.adapter.NewsPromosFragmentStatePagerAdapter;

public class NewsAndPromosSlidePagerFragment extends Fragment {

	private FragmentStatePagerAdapter adapter;
	private ViewPager viewPager;
	private TabLayout tabLayout;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try{
			// A missing shadow view is logged and skipped, as in the menu pager.
			getActivity().findViewById(R.id.shadow).setVisibility(View.GONE);
		}
		catch (Exception e){
			e.printStackTrace();
		}

		// The child fragment manager makes the pages nested fragments of this one.
		adapter = new NewsPromosFragmentStatePagerAdapter(getChildFragmentManager(), getActivity());
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView =  inflater.inflate(R.layout.activity_fragment_menu_test, container, false);

		viewPager = (ViewPager) rootView.findViewById(R.id.test_viewpager);
		tabLayout = (TabLayout) rootView.findViewById(R.id.test_tablayout);
		BaseAppCompatActivity.coloringViewBackground(getActivity(), tabLayout);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		viewPager.setAdapter(adapter);
		// Fixed mode with fill gravity splits the strip's width evenly among the tabs.
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		tabLayout.setupWithViewPager(viewPager);

		// Nothing catches errors here, so on Lollipop and later the host must be an
		// AppCompatActivity with a support action bar.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				tabLayout.setElevation(((AppCompatActivity) getActivity()).getSupportActionBar().getElevation());
		}
	}
}
