/*
 * Caches a news card's title, date, category, three image slots and share and bookmark buttons, so
 * the adapter binds each card without repeated findViewById calls.
 */
package com.calmetix.app.viewholders;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.calmetix.app.R;
import com.calmetix.app.views.KHBTextView;
import com.calmetix.app.views.KHTextView;

public class NewsViewHolder extends RecyclerView.ViewHolder {
    public KHBTextView txtTitle;
    public KHTextView txtDate;
    public KHTextView txtCategory;
    public ImageView imgNews,imgNews2,imgNews3;
    public ImageView btnShare, btnBookmark;

    public CardView menuLayout;

    public NewsViewHolder(View v) {
        super(v);
        txtTitle = v.findViewById(R.id.txtTitle);
        txtDate = v.findViewById(R.id.txtDate);
        txtCategory = v.findViewById(R.id.txtCategory);
        imgNews = v.findViewById(R.id.imgNews);
        imgNews2 = v.findViewById(R.id.imgNews2);
        imgNews3 = v.findViewById(R.id.imgNews3);
        btnShare = v.findViewById(R.id.btn_share);
        btnBookmark = v.findViewById(R.id.btn_bookmark);

        // The row's root view must itself be a CardView; any other root type makes this cast throw
        // ClassCastException.
        menuLayout = (CardView) v;
    }
}
