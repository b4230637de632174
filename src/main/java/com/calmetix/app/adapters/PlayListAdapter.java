/*
 * Shows playlists mixed with ad banners and a loading row in a RecyclerView. getItemViewType sorts
 * each list entry into one of three view types. onCreateViewHolder inflates the matching layout
 * and holder, and onBindViewHolder fills playlist and ad rows from the shared list and sends their
 * clicks to the supplied listener. Null entries mark the loading row and are never bound. The
 * caller's list reference is kept as is, so changes to it appear only after the caller notifies
 * the adapter.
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
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calmetix.app.R;
import com.calmetix.app.interfaces.OnItemClickListener;
import com.calmetix.app.models.Ads;
import com.calmetix.app.models.Item;
import com.calmetix.app.models.PlayList;
import com.calmetix.app.utils.AnimateFirstDisplayListener;
import com.calmetix.app.viewholders.AdsViewHolder;
import com.calmetix.app.viewholders.LoadingViewHolder;
import com.calmetix.app.viewholders.VideoViewHolder;

import java.util.List;

public class PlayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Item> youTubeVideoPlayList;
    private Context mContext;

    //Variable To hold ImageOptions
    private DisplayImageOptions mUmlOptions,mNUmlOptions;
    private ImageLoadingListener animateFirstListener;

    /**
     * Codes returned by getItemViewType; onCreateViewHolder sends any code other than
     * VIEW_TYPE_ITEM and VIEW_TYPE_AD to the loading layout.
     */
    public static int VIEW_TYPE_ITEM = 1;
    public static int VIEW_TYPE_LOADING = 0;
    public static int VIEW_TYPE_AD = 2;
    private OnItemClickListener onItemClickListener;

    /**
     * Builds the image options once, so every bind reuses them. mUmlOptions shows the placeholder
     * while loading, for an empty URI and on failure. RGB_565 uses 2 bytes per pixel with no
     * alpha, and resetViewBeforeLoading clears a recycled view's old image before the new one
     * arrives.
     */
    public PlayListAdapter(Context mContext, List<Item> youTubeVideoPlayList,OnItemClickListener onItemClickListener) {
        this.mContext = mContext;
        this.youTubeVideoPlayList = youTubeVideoPlayList;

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
                .displayer(new SimpleBitmapDisplayer())
                .build();

        // Decodes and caches like mUmlOptions but has no placeholder, so ad image views stay empty
        // until their image loads.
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

        // viewType comes from getItemViewType for the same position, so playlist rows get
        // VideoViewHolder, ad rows AdsViewHolder and null entries the loading layout.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = inflater.inflate(R.layout.item_list_video, parent, false);
            holder = new VideoViewHolder(view);
        }else if (viewType == VIEW_TYPE_AD){
            View view = inflater.inflate(R.layout.item_ads, parent, false);
            holder = new AdsViewHolder(view);

        }
        else {
            View view = inflater.inflate(R.layout.item_loading, parent, false);
            holder = new LoadingViewHolder(view);
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        // A LoadingViewHolder passes both checks untouched and keeps its inflated layout.
        if (holder instanceof VideoViewHolder) {


            // Rows typed VIEW_TYPE_ITEM must hold a PlayList, or this cast throws
            // ClassCastException.
            PlayList mPlayList = (PlayList) youTubeVideoPlayList.get(position);

            final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            ImageLoader.getInstance().displayImage(mPlayList.getImage(), videoViewHolder.imgVideo, mUmlOptions, animateFirstListener);
            // Keeps the text before the first "(", so "Sleep Sounds (Live)" shows as "Sleep Sounds
            // " with its trailing space; a name with no "(" is shown whole.
            videoViewHolder.txtTitle.setText(mPlayList.getName().split("\\(")[0]);
            // %d needs an integral count: 12 gives "12 Videos".
            videoViewHolder.txtDate.setText(String.format("%d Videos",mPlayList.getCount()));

            // A null listener leaves clicks with no effect; otherwise the handler passes the bound
            // position and the entry at that index.
            videoViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null)
                    onItemClickListener.OnItemClicked(position,youTubeVideoPlayList.get(position));
                }
            });



        }



        // Ad rows must hold an Ads entry, and the ad image view itself takes the click.
        if (holder instanceof AdsViewHolder) {
            Ads item = (Ads) youTubeVideoPlayList.get(position);
            AdsViewHolder adsViewHolder = (AdsViewHolder) holder;
            ImageLoader.getInstance().displayImage(item.getSrc(), adsViewHolder.mAdView, mNUmlOptions, animateFirstListener);

            adsViewHolder.mAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null)
                        onItemClickListener.OnItemClicked(position,youTubeVideoPlayList.get(position));
                }
            });

        }





    }



    @Override
    public int getItemCount() {
        return this.youTubeVideoPlayList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The null test must come before isAds, because calling isAds on a null loading marker
        // would throw.
        if (youTubeVideoPlayList.get(position) == null) {
            return VIEW_TYPE_LOADING;
        }

        if (youTubeVideoPlayList.get(position).isAds()){
            return VIEW_TYPE_AD;
        }


        return VIEW_TYPE_ITEM;
    }
}
