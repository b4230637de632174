/*
 * Caches this ad row's root, which must be a LinearLayout, and its ScaleImageView with id imgAds,
 * so binding code reads fields instead of searching the view tree.
 */
package com.calmetix.app.viewholders;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.calmetix.app.R;
import com.calmetix.app.views.ScaleImageView;

public class AdsViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout menuLayout;
    public ScaleImageView mAdView;

    public AdsViewHolder(View v) {
        super(v);
        menuLayout = (LinearLayout) v;
        mAdView = v.findViewById(R.id.imgAds);
    }
}
