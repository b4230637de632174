/*
 * Lists podcast episodes, each a News entry, as a single kind of row in a RecyclerView.
 * onCreateViewHolder always inflates the podcast row. onBindViewHolder loads the entry's large
 * article image with a 300 ms fade-in, sets the title and forwards row clicks with position and
 * entry to the optional listener. The list reference passed in is used directly, and its size sets
 * getItemCount.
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
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calmetix.app.R;
import com.calmetix.app.interfaces.OnItemClickListener;
import com.calmetix.app.models.News;
import com.calmetix.app.utils.AnimateFirstDisplayListener;
import com.calmetix.app.viewholders.PodcastViewHolder;

import java.util.List;

public class PodcastDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<News> podcastList;
    private Context mContext;

    //Variable To hold ImageOptions
    private DisplayImageOptions mUmlOptions;
    private ImageLoadingListener animateFirstListener;


    private OnItemClickListener onItemClickListener;

    /**
     * Builds one option set that every bind reuses: a placeholder while loading, for an empty URI
     * and on failure, RGB_565 decoding without alpha, memory and disk caching, and a reset of
     * recycled views before each load.
     */
    public PodcastDetailListAdapter(Context mContext, List<News> podcastList, OnItemClickListener onItemClickListener) {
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


        animateFirstListener = new AnimateFirstDisplayListener();

        this.onItemClickListener=onItemClickListener;


    }

    /**
     * No getItemViewType override exists here, so viewType is always the default 0 and is ignored;
     * every row is a PodcastViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());


        View view = inflater.inflate(R.layout.item_podcast_list, parent, false);
        holder = new PodcastViewHolder(view);
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        // Always true given onCreateViewHolder; the check only guards the cast.
        if (holder instanceof PodcastViewHolder) {
            final PodcastViewHolder podcastViewHolder = (PodcastViewHolder) holder;
            // Each entry needs a non-null getArticleImage(), or this chain throws
            // NullPointerException before the title is set.
            ImageLoader.getInstance().displayImage(podcastList.get(position).getArticleImage().getLarge(), podcastViewHolder.imgVideo, mUmlOptions, animateFirstListener);
            podcastViewHolder.txtTitle.setText(podcastList.get(position).getPost_title());
            podcastViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener the tap does nothing; otherwise the index captured at
                    // bind time and the entry at that index are passed on.
                    if (onItemClickListener!=null)
                        onItemClickListener.OnItemClicked(position,podcastList.get(position));
                }
            });

        }




    }



    @Override
    public int getItemCount() {
        return this.podcastList.size();
    }


}
