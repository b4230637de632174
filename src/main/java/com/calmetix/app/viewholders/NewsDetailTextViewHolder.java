/*
 * Holds a body-text row's view with id txtContent, typed KHTextView; the inflated layout must hold
 * that class or the assignment throws ClassCastException.
 */
package com.calmetix.app.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calmetix.app.R;
import com.calmetix.app.views.KHTextView;

public class NewsDetailTextViewHolder extends RecyclerView.ViewHolder {
    public KHTextView textView;

    public NewsDetailTextViewHolder(View v) {
        super(v);
        textView = v.findViewById(R.id.txtContent);
    }
}
