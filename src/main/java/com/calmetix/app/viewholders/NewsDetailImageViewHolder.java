/*
 * Looks up a detail row's ScaleImageView (imgImage) once, so binding code can load an image into
 * it without searching the row again.
 */
package com.calmetix.app.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calmetix.app.R;
import com.calmetix.app.views.ScaleImageView;

public class NewsDetailImageViewHolder extends RecyclerView.ViewHolder {
    public ScaleImageView scaleImageView;

    public NewsDetailImageViewHolder(View v) {
        super(v);
        scaleImageView = v.findViewById(R.id.imgImage);
    }
}
