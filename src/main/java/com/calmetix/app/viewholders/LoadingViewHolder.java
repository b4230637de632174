/*
 * Wraps a list row view; the constructor only hands the view to the base holder and looks up no
 * child views.
 */
package com.calmetix.app.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public class LoadingViewHolder extends RecyclerView.ViewHolder {
    public ImageView imgAds;
    public LinearLayout menuLayout;

    public LoadingViewHolder(View v) {
        super(v);

    }
}
