/*
 * Keeps a video row's root view for click handling, plus its thumbnail (imgVideo), title and date
 * views, so binding needs no repeated findViewById calls.
 */
package com.calmetix.app.viewholders;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmetix.app.R;
import com.calmetix.app.views.KHTextView;

public class VideoViewHolder extends RecyclerView.ViewHolder {
    public View layout;
    public ImageView imgVideo;
    public KHTextView txtTitle, txtDate;

    public VideoViewHolder(View v) {
        super(v);
        layout = v;
        imgVideo = v.findViewById(R.id.imgVideo);
        txtTitle = v.findViewById(R.id.txtTitle);
        txtDate = v.findViewById(R.id.txtDate);
    }
}
