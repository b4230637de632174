/*
 * Shows podcast playlists mixed with ad banners in a RecyclerView. getItemViewType splits entries
 * into podcast rows and ads using isAds, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder binds the playlist image and name or the ad image, and sends clicks on either
 * to the optional listener with position and entry. There is no loading row, so every entry must
 * be non-null.
 */
package com.calmetix.app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calmetix.app.R;
import com.calmetix.app.interfaces.OnItemClickListener;
import com.calmetix.app.models.Ads;
import com.calmetix.app.models.Item;
import com.calmetix.app.models.PlayList;
import com.calmetix.app.utils.AnimateFirstDisplayListener;
import com.calmetix.app.viewholders.AdsViewHolder;
import com.calmetix.app.viewholders.PodcastViewHolder;

import java.util.List;

public class PodcastListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Item> podcastList;
    private Context mContext;

    //Variable To hold ImageOptions
    private DisplayImageOptions mUmlOptions,mNUmlOptions;
    private ImageLoadingListener animateFirstListener;


    /**
     * VIEW_TYPE_AD has no initializer and so holds 0; onCreateViewHolder never compares against it
     * and sends every type other than VIEW_TYPE_ITEM to the ad layout.
     */
    public static int VIEW_TYPE_ITEM = 1;
    public static int VIEW_TYPE_AD ;
    private OnItemClickListener onItemClickListener;

    /**
     * Builds both option sets once. mUmlOptions shows the placeholder while loading, for an empty
     * URI and on failure, and fades each image in over 300 ms. Both sets decode to RGB_565, cache
     * in memory and on disk, and reset a recycled view before loading.
     */
    public PodcastListAdapter(Context mContext, List<Item> podcastList, OnItemClickListener onItemClickListener) {
        this.mContext = mContext;
        this.podcastList = podcastList;

        /*
         * Set options for ImageLoader & ImageLoadingListener
         * */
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
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        // No placeholders, and the bitmap is shown at once with no fade, so ad views stay blank
        // until their image arrives.
        mNUmlOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .delayBeforeLoading(0)
                .resetViewBeforeLoading(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        animateFirstListener = new AnimateFirstDisplayListener();

        this.onItemClickListener=onItemClickListener;


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Any viewType other than 1 gets an ad row, so this test and getItemViewType must stay in
        // step.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = inflater.inflate(R.layout.item_podcast, parent, false);
            holder = new PodcastViewHolder(view);
        }else  {
            View view = inflater.inflate(R.layout.item_ads, parent, false);
            holder = new AdsViewHolder(view);
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        // Podcast rows must hold a PlayList; any other Item subtype at such a row throws
        // ClassCastException at the cast below.
        if (holder instanceof PodcastViewHolder) {


            PlayList mPlayList = (PlayList) podcastList.get(position);

            final PodcastViewHolder podcastViewHolder = (PodcastViewHolder) holder;
            ImageLoader.getInstance().displayImage(mPlayList.getImage(), podcastViewHolder.imgVideo, mUmlOptions, animateFirstListener);
            // The full name is shown, including any part in parentheses.
            podcastViewHolder.txtTitle.setText(mPlayList.getName());

            // The handler captures the bound position and reads the entry at that index only when
            // clicked.
            podcastViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null)
                        onItemClickListener.OnItemClicked(position, podcastList.get(position));
                }
            });



        }

        // Ad rows must hold an Ads entry; the ad image view itself takes the click.
        if (holder instanceof AdsViewHolder) {
            Ads item = (Ads) podcastList.get(position);
            AdsViewHolder adsViewHolder = (AdsViewHolder) holder;
            ImageLoader.getInstance().displayImage(item.getSrc(), adsViewHolder.mAdView, mNUmlOptions, animateFirstListener);

            adsViewHolder.mAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null)
                        onItemClickListener.OnItemClicked(position, podcastList.get(position));
                }
            });

        }




    }



    @Override
    public int getItemCount() {
        return this.podcastList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // isAds is called on every entry, so a null entry throws NullPointerException here.
        if (podcastList.get(position).isAds()){
            return VIEW_TYPE_AD;
        }
        return VIEW_TYPE_ITEM;
    }
}
