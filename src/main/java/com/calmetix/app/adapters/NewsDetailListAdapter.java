/*
 * Renders one news article as a RecyclerView of mixed rows: title, HTML text, image, video, ad, an
 * info bar with share and font buttons, and a loading row. getItemViewType picks a type from each
 * ItemDetail's flags, and onCreateViewHolder inflates the matching layout. onBindViewHolder then
 * casts the item to the model class that fits the holder class, so the flags and model classes
 * must agree. Text sizes follow a font setting read from shared preferences on every bind, and
 * video holders are collected as they bind so that closeFullScreen can reach them.
 */
package com.calmetix.app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calmetix.app.R;
import com.calmetix.app.activities.NewsDetailActivity;
import com.calmetix.app.models.Ads;
import com.calmetix.app.models.ItemDetail;
import com.calmetix.app.models.NewsDetailImage;
import com.calmetix.app.models.NewsDetailInfo;
import com.calmetix.app.models.NewsDetailText;
import com.calmetix.app.models.NewsDetailTitle;
import com.calmetix.app.models.NewsDetailVideo;
import com.calmetix.app.utils.AnimateFirstDisplayListener;
import com.calmetix.app.utils.AppSharedPreferences;
import com.calmetix.app.utils.AppUtil;
import com.calmetix.app.utils.FontManager;
import com.calmetix.app.viewholders.AdsViewHolder;
import com.calmetix.app.viewholders.LoadingViewHolder;
import com.calmetix.app.viewholders.NewsDetailImageViewHolder;
import com.calmetix.app.viewholders.NewsDetailInfoViewHolder;
import com.calmetix.app.viewholders.NewsDetailTextViewHolder;
import com.calmetix.app.viewholders.NewsDetailTitleViewHolder;
import com.calmetix.app.viewholders.NewsDetailVideoViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mContext;
    private List<ItemDetail> mNewsList;
    /**
     * View type codes are plain ints that differ from one another; INFO is 0, which is also the
     * type any item with no other flag set falls to.
     */
    private int VIEW_TYPE_TEXT = 1;
    private int VIEW_TYPE_IMAGE = 2;
    private int VIEW_TYPE_VIDEO = 3;
    private int VIEW_TYPE_TITLE = 4;
    private int VIEW_TYPE_ADS = 5;
    private int VIEW_TYPE_LOADING = 6;
    private int VIEW_TYPE_INFO = 0;

    /**
     * One option set is shared by every image load here. The placeholder shows while loading, for
     * an empty URI and on failure. RGB_565 uses two bytes per pixel instead of four. Resetting the
     * view before loading keeps a recycled row from showing its previous image.
     */
    private DisplayImageOptions mUmlOptions;
    private ImageLoadingListener eAnimateFirstListener;
    /**
     * Grows as video rows are bound and is not cleared anywhere in this adapter, so it can hold
     * holders that have scrolled away and been reused.
     */
    private List<NewsDetailVideoViewHolder> mDetailVideos = new ArrayList<>();

    public NewsDetailListAdapter(Activity context, List<ItemDetail> newsList) {
        mContext = context;
        mNewsList = newsList;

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
        // Any viewType outside 1 to 6 reaches the last branch and gets the info layout, which is
        // how type 0 is handled.
        if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        } else if (viewType == VIEW_TYPE_TEXT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_detail_text, parent, false);
            return new NewsDetailTextViewHolder(view);
        } else if (viewType == VIEW_TYPE_IMAGE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_detail_image, parent, false);
            return new NewsDetailImageViewHolder(view);
        } else if (viewType == VIEW_TYPE_VIDEO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_detail_video, parent, false);
            // Only the video holder is given the Activity.
            return new NewsDetailVideoViewHolder(view,mContext);
        } else if (viewType == VIEW_TYPE_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_detail_title, parent, false);
            return new NewsDetailTitleViewHolder(view);
        } else if (viewType == VIEW_TYPE_ADS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads, parent, false);
            return new AdsViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_detail_info, parent, false);
            return new NewsDetailInfoViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class decides which model cast is done. A LoadingViewHolder matches no branch
        // and gets no binding, which suits its null list entry.
        if (holder instanceof NewsDetailTitleViewHolder) {
            final NewsDetailTitle newsDetailTitle = (NewsDetailTitle) mNewsList.get(position);
            NewsDetailTitleViewHolder titleViewHolder = (NewsDetailTitleViewHolder)holder;

            // Title HTML is parsed into styled text, drawn bold in the primary color and two units
            // larger than body text; with a FONT value of 16 the title is set to 18 sp.
            titleViewHolder.textView.setText(Html.fromHtml(newsDetailTitle.getTitle()));
            titleViewHolder.textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            titleViewHolder.textView.setTypeface(FontManager.getTypeface("fonts/FontBold.ttf",mContext));
            titleViewHolder.textView.setTextSize(getFont()+2);
        } else if (holder instanceof NewsDetailTextViewHolder) {
            final NewsDetailText newsDetailText = (NewsDetailText) mNewsList.get(position);
            NewsDetailTextViewHolder textViewHolder = ((NewsDetailTextViewHolder) holder);
            textViewHolder.textView.setText(Html.fromHtml(newsDetailText.getContent()));
            textViewHolder.textView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            textViewHolder.textView.setTypeface(FontManager.getTypeface("fonts/Font.ttf",mContext));
            textViewHolder.textView.setTextSize(getFont());
        } else if (holder instanceof NewsDetailImageViewHolder) {
            final NewsDetailImage newsDetailImage = (NewsDetailImage) mNewsList.get(position);
            NewsDetailImageViewHolder imageViewHolder = (NewsDetailImageViewHolder) holder;

            // The same URL is shown in the row and passed to AppUtil.showImage on tap, both times
            // with the shared options and listener.
            ImageLoader.getInstance().displayImage(newsDetailImage.getContent(), imageViewHolder.scaleImageView, mUmlOptions, eAnimateFirstListener);
            imageViewHolder.scaleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtil.showImage(mContext, newsDetailImage.getContent(),mUmlOptions,eAnimateFirstListener);
                }
            });
        } else if (holder instanceof NewsDetailVideoViewHolder) {
            final NewsDetailVideo newsDetailVideo = (NewsDetailVideo) mNewsList.get(position);
            NewsDetailVideoViewHolder videoViewHolder = (NewsDetailVideoViewHolder) holder;
            // init receives the model; everything else about the video row is left to the holder.
            videoViewHolder.init(newsDetailVideo);

            // Each holder is recorded once, so closeFullScreen reaches every holder bound so far.
            if (!mDetailVideos.contains(videoViewHolder)) mDetailVideos.add(videoViewHolder);
        } else if (holder instanceof AdsViewHolder) {
            Ads ads = (Ads) mNewsList.get(position);
            AdsViewHolder adsViewHolder = (AdsViewHolder)holder;
            // Ad rows here only load the image from getSrc, and no click handler is attached.
            ImageLoader.getInstance().displayImage(ads.getSrc(),adsViewHolder.mAdView,mUmlOptions,eAnimateFirstListener);
        } else if (holder instanceof NewsDetailInfoViewHolder) {
            final NewsDetailInfo newsDetailInfo = (NewsDetailInfo) mNewsList.get(position);
            NewsDetailInfoViewHolder infoViewHolder = (NewsDetailInfoViewHolder) holder;
            // The date is formatted by AppUtil.getDateTime and prefixed with a fixed source label.
            infoViewHolder.txtDate.setText("Sky News: " + AppUtil.getDateTime(newsDetailInfo.getTxtDate()));
            infoViewHolder.btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shares the item's title as subject and its guid as body, through a chooser
                    // titled with the same title.
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, newsDetailInfo.getTitle());
                    String sAux = newsDetailInfo.getGuid();
                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                    mContext.startActivity(Intent.createChooser(i,
                            newsDetailInfo.getTitle()));
                }
            });

            infoViewHolder.btnFont.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The font button does nothing unless this adapter was built with a
                    // NewsDetailActivity, since showFont is only reached through that class.
                    if (mContext instanceof NewsDetailActivity){
                        ((NewsDetailActivity)mContext).showFont();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mNewsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row and is checked first, so the flag calls below are
        // never made on null.
        if (mNewsList.get(position) == null) {
            return VIEW_TYPE_LOADING;
        }
        // Flags are tested in a fixed order, so an item reporting more than one kind takes the
        // first match; for example, an item that is both image and text renders as an image.
        if (mNewsList.get(position).isImage()) {
            return VIEW_TYPE_IMAGE;
        } else if (mNewsList.get(position).isText()) {
            return VIEW_TYPE_TEXT;
        } else if (mNewsList.get(position).isVideo()) {
            return VIEW_TYPE_VIDEO;
        } else if (mNewsList.get(position).isTitle()) {
            return VIEW_TYPE_TITLE;
        } else if (mNewsList.get(position).isAds()) {
            return VIEW_TYPE_ADS;
        } else {
            return VIEW_TYPE_INFO;
        }
    }

    public void closeFullScreen(){
        // Forwards to every recorded video holder in the order they were first bound; with none
        // recorded it does nothing.
        for(int i=0; i< mDetailVideos.size(); i++){
            mDetailVideos.get(i).closeFullScreen();
        }
    }

    /**
     * Reads the integer stored under FONT each time a text or title row binds, so a changed
     * setting applies to rows bound afterwards.
     */
    private int getFont(){
        return AppSharedPreferences.getConstant(mContext).getInt("FONT");
    }
}
