/*
 * Holds a title row's view with id txtContent, typed KHBTextView; the inflated layout must hold
 * that class or the assignment throws ClassCastException.
 */
package com.calmetix.app.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calmetix.app.R;
import com.calmetix.app.views.KHBTextView;

public class NewsDetailTitleViewHolder extends RecyclerView.ViewHolder {
    public KHBTextView textView;

    public NewsDetailTitleViewHolder(View v) {
        super(v);
        textView = v.findViewById(R.id.txtContent);
    }
}
