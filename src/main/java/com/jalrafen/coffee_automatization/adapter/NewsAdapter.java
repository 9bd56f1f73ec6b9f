/*
 * Fills news cards for a list view. Each card shows a circle-cropped image when the item has a
 * URL, plus the item's title and text, in theme colours. Views are recycled through convertView,
 * with the holder stored in the view's tag so that findViewById runs only when a view is first
 * inflated.
 */
package com.jalrafen.coffee_automatization.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.model.News;
import com.jalrafen.coffee_automatization.view.transformations.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewsAdapter extends ArrayAdapter<News> {

    private Context context;
    private LayoutInflater layoutInflater;

    /**
     * Caches a card's child views; one holder is created for each inflated view.
     */
    static class NewsViewHolder {
        CardView newsCard;
        ImageView newsImage;
        TextView newsTitle;
        TextView newsDescription;

        NewsViewHolder(View itemView) {
            newsCard = (CardView) itemView.findViewById(R.id.promo_card);
            newsImage = (ImageView) itemView.findViewById(R.id.promo_photo);
            newsTitle = (TextView) itemView.findViewById(R.id.promo_title);
            newsDescription = (TextView) itemView.findViewById(R.id.promo_description);
        }
    }

    /**
     * ArrayAdapter keeps promos as its data, and getItem and getCount read from it.
     */
    public NewsAdapter(Context context, ArrayList<News> promos) {
        super(context, R.layout.promo_card, promos);
        this.context = context;
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        NewsViewHolder newsViewHolder;
        News news = getItem(position);
        // A null convertView means there is no view to reuse, so one is inflated and its holder
        // attached. Otherwise the holder comes back from the tag.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.news_card, null, true);
            newsViewHolder = new NewsViewHolder(view);
            view.setTag(newsViewHolder);
        } else {
            newsViewHolder = (NewsViewHolder) view.getTag();
        }


        // A null or blank URL hides the image. Any other value is handed to Picasso.
        if (!(news.getImageUrl() == null || news.getImageUrl().trim().isEmpty())) {
            Picasso.with(newsViewHolder.newsImage.getContext())
                    .load(news.getImageUrl())
                    .fit()
                    .centerInside()
                    .transform(new CircleTransform())
                    .into(newsViewHolder.newsImage);
            newsViewHolder.newsImage.setVisibility(View.VISIBLE);
        } else {
            newsViewHolder.newsImage.setVisibility(View.GONE);
        }
        // Title and text are set on every call, so a recycled view never shows the previous item's
        // content.
        newsViewHolder.newsTitle.setText(news.getTitle());
        newsViewHolder.newsDescription.setText(news.getText());
        BaseAppCompatActivity.coloringText(context, newsViewHolder.newsTitle);
        BaseAppCompatActivity.coloringAdditionalText(context, newsViewHolder.newsDescription);
        return view;
    }


}
