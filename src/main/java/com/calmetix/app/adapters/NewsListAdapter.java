/*
 * Shows a news feed as a RecyclerView mixing news cards, video cards, ads and a loading row.
 * getItemViewType sorts each Item by null, isNews and the news type, and onCreateViewHolder
 * inflates a layout per type. onBindViewHolder fills the card and wires its buttons. Row and ad
 * taps go to the OnItemClickListener given at construction, while the bookmark button reads and
 * changes the bookmark store directly through AppUtil.
 */
package com.calmetix.app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calmetix.app.R;
import com.calmetix.app.interfaces.OnItemClickListener;
import com.calmetix.app.models.Ads;
import com.calmetix.app.models.Item;
import com.calmetix.app.models.News;
import com.calmetix.app.utils.AnimateFirstDisplayListener;
import com.calmetix.app.utils.AppUtil;
import com.calmetix.app.viewholders.AdsViewHolder;
import com.calmetix.app.viewholders.LoadingViewHolder;
import com.calmetix.app.viewholders.NewsViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String TAG = getClass().getSimpleName();
    private List<Item> mNewsList;
    /**
     * May be null; both click handlers check it before calling.
     */
    private OnItemClickListener mOnItemClickListener;
    private Activity mContext;
    /**
     * Loading is 0, which is also what onCreateViewHolder falls back to for any unknown type.
     */
    private int VIEW_TYPE_VIDEO = 1;
    private int VIEW_TYPE_ITEM = 2;
    private int VIEW_TYPE_ADS = 3;
    private int VIEW_TYPE_LOADING = 0;
    /**
     * Shared by every image load in this adapter: a placeholder on load, for an empty URI and on
     * failure, plus memory and disk caching. Recycled views are reset, so a reused row does not
     * keep showing its old image while the new one loads.
     */
    private DisplayImageOptions mUmlOptions;
    private ImageLoadingListener eAnimateFirstListener;

    public NewsListAdapter(Activity context, List<Item> newsList, OnItemClickListener onItemClickListener) {
        mNewsList = newsList;
        mContext = context;
        mOnItemClickListener = onItemClickListener;

        mUmlOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_place_holder)
                .showImageForEmptyUri(R.drawable.ic_place_holder)
                .showImageOnFail(R.drawable.ic_place_holder)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .delayBeforeLoading(0)
                .resetViewBeforeLoading(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        eAnimateFirstListener = new AnimateFirstDisplayListener();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Video and regular items share NewsViewHolder and differ only in the inflated layout, so
        // the bind code must allow for views that one layout has and the other lacks.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
            return new NewsViewHolder(view);
        }else if (viewType == VIEW_TYPE_VIDEO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
            return new NewsViewHolder(view);
        }else if (viewType == VIEW_TYPE_ADS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads, parent, false);
            return new AdsViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NewsViewHolder) {
            final News news = (News) mNewsList.get(position);
            NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
            // The comparison ignores case, so "Video" or "VIDEO" also counts; video cards load
            // only the large article image.
            if (news.getType().equalsIgnoreCase("video")) {
                ImageLoader.getInstance().displayImage(news.getArticleImage().getLarge(), newsViewHolder.imgNews, mUmlOptions, eAnimateFirstListener);
            } else {
                ImageLoader.getInstance().displayImage(news.getArticleImage().getLarge(), newsViewHolder.imgNews, mUmlOptions, eAnimateFirstListener);
                // imgNews2 and imgNews3 are null when the inflated layout lacks them. When they
                // are present, the item's image list needs at least two entries, for indexes 0 and
                // 1.
                if (newsViewHolder.imgNews2 != null) {
                    ImageLoader.getInstance().displayImage(news.getImages().get(0), newsViewHolder.imgNews2, mUmlOptions, eAnimateFirstListener);
                }
                if(newsViewHolder.imgNews3 != null) {
                    ImageLoader.getInstance().displayImage(news.getImages().get(1), newsViewHolder.imgNews3, mUmlOptions, eAnimateFirstListener);
                }
            }

            // The title is trimmed of surrounding whitespace before display, and the date goes
            // through AppUtil.getDateTime.
            newsViewHolder.txtTitle.setText(news.getPost_title().trim());
            newsViewHolder.txtDate.setText(AppUtil.getDateTime(news.getPost_date()));
            newsViewHolder.txtCategory.setText(news.getCategory());
            newsViewHolder.menuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the News and the position captured when this row was bound.
                    if (mOnItemClickListener!= null)
                    mOnItemClickListener.OnItemClicked(news,position);
                }
            });

            newsViewHolder.btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Share sends the title as subject and the article URL as text, in a chooser
                    // titled with the title.
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, news.getPost_title());
                    String sAux = news.getUrl();
                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                    mContext.startActivity(Intent.createChooser(i, news.getPost_title()));
                }
            });

            // The icon reflects the stored bookmarks at bind time, looked up by ID.
            if (isFavorite(news)){
                newsViewHolder.btnBookmark.setImageResource(R.drawable.ic_bookmark);
            } else {
                newsViewHolder.btnBookmark.setImageResource(R.drawable.ic_bookmark_border);
            }

            newsViewHolder.btnBookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rechecks the store on each tap rather than trusting the icon, then toggles
                    // the bookmark and swaps the icon at once without asking the adapter to
                    // rebind.
                    if (isFavorite(news)){
                        AppUtil.removeFromBookmark(mContext,news);
                        newsViewHolder.btnBookmark.setImageResource(R.drawable.ic_bookmark_border);
                    } else {
                        AppUtil.addToBookmark(mContext,news);
                        newsViewHolder.btnBookmark.setImageResource(R.drawable.ic_bookmark);
                    }
                }
            });
        }
        // This is a separate if rather than an else-if, but the holder types are distinct, so at
        // most one block runs.
        if (holder instanceof AdsViewHolder) {
            final Ads ads = (Ads) mNewsList.get(position);
            AdsViewHolder adsViewHolder = (AdsViewHolder)holder;
            ImageLoader.getInstance().displayImage(ads.getSrc(),adsViewHolder.mAdView,mUmlOptions,eAnimateFirstListener);

            adsViewHolder.mAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // Ad taps reuse the item listener and pass the Ads item itself, so the
                        // listener must handle items that are not News.
                        mOnItemClickListener.OnItemClicked(mNewsList.get(position), position);
                    }
                }
            });
        }
    }

    private boolean isFavorite(News news){
        // The bookmark list is fetched again on each call and scanned in order. IDs match ignoring
        // case, so "Ab1" equals "aB1".
        List<News> newsList = new ArrayList<>();
        newsList = AppUtil.getBookmark(mContext);

        for (int i=0;i< newsList.size();i++){
            if (newsList.get(i).getID().equalsIgnoreCase(news.getID())){
                return true;
            }
        }

        return false;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives.
        return mNewsList != null ? mNewsList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (mNewsList.get(position) == null) {
            return VIEW_TYPE_LOADING;
        }
        // Any non-null item that is not news is rendered as an ad, whatever its actual kind.
        if (mNewsList.get(position).isNews()) {
            if (((News) mNewsList.get(position)).getType().equalsIgnoreCase("video")) {
                return VIEW_TYPE_VIDEO;
            } else {
                return VIEW_TYPE_ITEM;
            }
        }else{
            return VIEW_TYPE_ADS;
        }
    }
}
