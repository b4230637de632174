/*
 * Shows a list of videos in a RecyclerView, using two row kinds: a thumbnail row with title and
 * date, and a loading row. Each null entry in the supplied list stands for a loading row, and
 * getItemViewType picks between the two row kinds. onCreateViewHolder inflates the matching layout
 * for the chosen view type, and onBindViewHolder fills only the video rows. Thumbnails load
 * through the shared ImageLoader with options built once in the constructor, and a row click
 * reports its position and Video to the optional listener.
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
import com.calmetix.app.models.Video;
import com.calmetix.app.utils.AnimateFirstDisplayListener;
import com.calmetix.app.viewholders.LoadingViewHolder;
import com.calmetix.app.viewholders.VideoViewHolder;

import java.util.List;

public class YoutubeVideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<Video> youTubeVideoPlayList;
    /**
     * A null list entry maps to VIEW_TYPE_LOADING, and any other entry maps to VIEW_TYPE_ITEM.
     */
    public static int VIEW_TYPE_ITEM = 1;
    public static int VIEW_TYPE_LOADING = 0;
    /**
     * Shows the placeholder while loading, for an empty URI and on failure. Caches in memory and
     * on disk, and resets the view before each load so that a recycled row never shows the
     * previous row's thumbnail.
     */
    private DisplayImageOptions mUmlOptions;
    private ImageLoadingListener eAnimateFirstListener;
    private OnItemClickListener onItemClickListener;

    /**
     * The list is kept by reference, so the caller can add or remove entries (including null
     * loading markers) and then notify the adapter.
     */
    public YoutubeVideoListAdapter(Context context, List<Video> youTubeVideoPlayList, OnItemClickListener onItemClickListener) {
        this.mContext = context;
        this.youTubeVideoPlayList = youTubeVideoPlayList;
        this.mUmlOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_place_holder)
                .showImageForEmptyUri(R.drawable.ic_place_holder)
                .showImageOnFail(R.drawable.ic_place_holder)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .delayBeforeLoading(0).resetViewBeforeLoading(true)
                .displayer(new SimpleBitmapDisplayer()).build();

        this.eAnimateFirstListener = new AnimateFirstDisplayListener();
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Any view type other than VIEW_TYPE_ITEM gets the loading layout.
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_video, parent, false);
            viewHolder = new VideoViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            viewHolder = new LoadingViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        //ignore loading view type
        if (viewHolder instanceof VideoViewHolder) {
            VideoViewHolder holder = (VideoViewHolder) viewHolder;

            // Fetches the thumbnail from the item's URL; the listener runs after the image is
            // displayed.
            ImageLoader.getInstance().displayImage(youTubeVideoPlayList.get(position).getUrl(), holder.imgVideo, mUmlOptions, eAnimateFirstListener);
            holder.txtTitle.setText(youTubeVideoPlayList.get(position).getTitle());
            // Only the text before the first space is shown; a value with no space is shown in
            // full.
            String[] date = youTubeVideoPlayList.get(position).getDate().split(" ");
            holder.txtDate.setText(date[0]);

            // A new click listener is set on each bind and replaces the one from the row's earlier
            // binding. It reports the position captured at bind time and the item at that index
            // when the click happens.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener given, clicks on the row do nothing.
                    if (onItemClickListener != null) {
                        onItemClickListener.OnItemClicked(position, youTubeVideoPlayList.get(position));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return youTubeVideoPlayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ((youTubeVideoPlayList.get(position)) == null) ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }
}
