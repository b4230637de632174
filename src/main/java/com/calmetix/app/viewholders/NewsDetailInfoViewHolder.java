/*
 * Looks up a detail info row's date text and its share and font containers once, so binding code
 * reads public fields instead of repeating findViewById on each bind.
 */
package com.calmetix.app.viewholders;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.calmetix.app.R;
import com.calmetix.app.views.KHTextView;

public class NewsDetailInfoViewHolder extends RecyclerView.ViewHolder {
    public KHTextView txtDate;
    public LinearLayout btnShare;
    public LinearLayout btnFont;

    public NewsDetailInfoViewHolder(View v) {
        super(v);
        txtDate = v.findViewById(R.id.txtDate);
        btnShare = v.findViewById(R.id.btnShare);
        btnFont = v.findViewById(R.id.btn_font);
    }
}
