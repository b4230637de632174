package com.calmetix.app.viewholders;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.calmetix.app.R;
import com.calmetix.app.views.KHBTextView;
import com.calmetix.app.views.KHTextView;

/**
 * List row with up to three images. imgNews2 and imgNews3 stay null when the inflated layout lacks
 * those ids.
 */
public class NewsViewHolder extends RecyclerView.ViewHolder {
    public KHBTextView txtTitle;
    public KHTextView txtDate;
    public KHTextView txtCategory;
    public ImageView imgNews,imgNews2,imgNews3;
    public ImageView btnShare, btnBookmark;

    public CardView menuLayout;

    public NewsViewHolder(View v) {
        super(v);
        txtTitle = (KHBTextView) v.findViewById(R.id.txtTitle);
        txtDate = (KHTextView) v.findViewById(R.id.txtDate);
        txtCategory = (KHTextView) v.findViewById(R.id.txtCategory);
        imgNews = (ImageView) v.findViewById(R.id.imgNews);
        imgNews2 = (ImageView) v.findViewById(R.id.imgNews2);
        imgNews3 = (ImageView) v.findViewById(R.id.imgNews3);
        btnShare = (ImageView) v.findViewById(R.id.btn_share);
        btnBookmark = (ImageView) v.findViewById(R.id.btn_bookmark);

        // The root view itself must be a CardView, or this cast throws.
        menuLayout = (CardView) v;
    }
}
