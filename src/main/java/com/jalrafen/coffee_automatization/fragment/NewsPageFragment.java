/*
 * Shows one news item: its title, its text, an optional round picture and a button that reports to
 * a NewsOkCallback. newInstance stores the news in the arguments and sets the callback straight on
 * the instance. onCreate reads the news back and sends a screen analytics event, and initViews
 * builds the page from it.
 */
package com.jalrafen.coffee_automatization.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.callback.NewsOkCallback;
import com.jalrafen.coffee_automatization.model.News;
import com.jalrafen.coffee_automatization.util.transformation.CircleTransform;
import com.squareup.picasso.Picasso;

public class NewsPageFragment extends Fragment{
	private static final String NEWS_KEY = "news_key";
	private News content;
	private View rootView;
	private Context mContext;
	private NewsOkCallback callback;

	public static NewsPageFragment newInstance(News news, NewsOkCallback callback) {
		Bundle args = new Bundle();
		args.putParcelable(NEWS_KEY, news);
		NewsPageFragment fragment = new NewsPageFragment();
		// The callback is held only in this field and not in the arguments, so a page the system
		// recreates starts with it null.
		fragment.callback = callback;
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// content must be set here before onCreateView, because initViews reads it. Only
		// newInstance provides the arguments this needs.
		content = getArguments().getParcelable(NEWS_KEY);
		mContext = getActivity();

		AnalyticsTracker.sendScreen(mContext, R.string.newsScreen);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initViews(inflater, container);
		return rootView;
	}

	private void initViews(LayoutInflater inflater, ViewGroup container) {
		// The inflated view is kept in rootView, and onCreateView returns it.
		rootView = inflater.inflate(R.layout.fragment_promo, container, false);
		((TextView) rootView.findViewById(R.id.newsTitle)).setText(content.getTitle());
		((TextView) rootView.findViewById(R.id.newsText)).setText(content.getText());
		rootView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A recreated page has no callback; its pager lives in the news dialog.
				if (callback == null) {
					// A parent fragment that does not implement NewsOkCallback makes this cast
					// throw ClassCastException.
					callback = (NewsOkCallback) getParentFragment();
				}
				callback.onOkPressed();
			}
		});
		ImageView imageView = (ImageView) rootView.findViewById(R.id.picture);
		// With a null or blank image URL the picture view is hidden. Otherwise the image is fitted
		// to the view, center-cropped and drawn as a circle.
		if (!(content.getImageUrl() == null || content.getImageUrl().trim().isEmpty())) {
			Picasso.with(imageView.getContext()).load(content.getImageUrl()).fit().centerCrop()
					.transform(new CircleTransform()).into(imageView);
		} else {
			imageView.setVisibility(View.GONE);
		}
	}
}
