/*
 * Shows videos in a RecyclerView, with a loading row for null entries. getItemViewType marks nulls
 * as VIEW_TYPE_LOADING and every other entry as VIEW_TYPE_ITEM, and onCreateViewHolder inflates
 * the video row or the loading row to match. onBindViewHolder fills video rows with the trimmed
 * title, the date and a thumbnail loaded through the shared image options. A null list is treated
 * as empty.
 */
package com.calmetix.app.adapters;

import android.app.Activity;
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
import com.calmetix.app.models.Video;
import com.calmetix.app.utils.AnimateFirstDisplayListener;
import com.calmetix.app.viewholders.AdsViewHolder;
import com.calmetix.app.viewholders.LoadingViewHolder;
import com.calmetix.app.viewholders.VideoViewHolder;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String TAG = this.getClass().getSimpleName();
    private List<Item> mNewsList;
    private OnItemClickListener mOnItemClickListener;
    private Activity mContext;
    private DisplayImageOptions mUmlOptions;
    private ImageLoadingListener animateFirstListener;
    /**
     * Codes returned by getItemViewType; onCreateViewHolder maps VIEW_TYPE_ITEM to the video
     * layout and any other code to the loading layout.
     */
    private int VIEW_TYPE_ITEM = 1;
    private int VIEW_TYPE_LOADING = 0;


    /**
     * Keeps the caller's list reference, which may be null, and builds the image options once: a
     * placeholder while loading, for an empty URI and on failure, RGB_565 decoding, memory and
     * disk caching, and a reset of recycled views.
     */
    public VideoListAdapter(Activity context, List<Item> newsList, OnItemClickListener mOnItemClickListener) {
        super();
        this.mNewsList = newsList;
        this.mContext = context;
        this.mOnItemClickListener = mOnItemClickListener;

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

        animateFirstListener = new AnimateFirstDisplayListener();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Non-null entries use the video layout; null entries get the loading layout.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = inflater.inflate(R.layout.item_facebook_video, parent, false);
            holder = new VideoViewHolder(view);
        }  else {
            View view = inflater.inflate(R.layout.item_loading, parent, false);
            holder = new LoadingViewHolder(view);
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


        if (holder instanceof VideoViewHolder) {

            // Each non-null entry must be a Video; another Item subtype throws ClassCastException
            // here.
            final Video video = (Video) mNewsList.get(position);
            VideoViewHolder facebookVideoViewHolder = (VideoViewHolder) holder;

            // trim strips leading and trailing whitespace, so "  Evening Calm \n" shows as
            // "Evening Calm"; a null title throws NullPointerException.
            facebookVideoViewHolder.txtTitle.setText(video.getTitle().trim());
            facebookVideoViewHolder.txtDate.setText(video.getDate());

            // The thumbnail comes from getUrl; an empty URI or a failed load shows the placeholder
            // from mUmlOptions.
            ImageLoader.getInstance().displayImage(video.getUrl(), facebookVideoViewHolder.imgVideo, mUmlOptions, animateFirstListener);


        }


        if (holder instanceof AdsViewHolder) {
            final Ads ads = (Ads) mNewsList.get(position);
            AdsViewHolder viewHolder = (AdsViewHolder) holder;



        }





    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never asks for a view type or binding, and
        // the list access in getItemViewType is not reached.
        return mNewsList != null ? mNewsList.size() : 0;
    }


    @Override
    public int getItemViewType(int position) {

        // Null entries mark the loading row; this keeps them away from the Video cast in
        // onBindViewHolder.
        if (mNewsList.get(position) == null) {
            return VIEW_TYPE_LOADING;
        }


        return VIEW_TYPE_ITEM;
    }
}
