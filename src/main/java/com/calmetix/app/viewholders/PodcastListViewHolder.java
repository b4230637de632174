/*
 * Keeps a podcast list row's root view, circular icon (img_icon) and name text (txt_name), so the
 * adapter can bind the row and handle clicks on it without lookups.
 */
package com.calmetix.app.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calmetix.app.R;
import com.calmetix.app.views.KHBTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class PodcastListViewHolder extends RecyclerView.ViewHolder {
    public View layout;
    public CircleImageView imgVideo;
    public KHBTextView txtTitle;

    public PodcastListViewHolder(View v) {
        super(v);
        layout = v;
        imgVideo = v.findViewById(R.id.img_icon);
        txtTitle = v.findViewById(R.id.txt_name);
    }
}
