/*
 * Keeps a category row's root view and its title text (txt_category), so click handling and
 * binding need no further lookups.
 */
package com.calmetix.app.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calmetix.app.R;
import com.calmetix.app.views.KHBTextView;

public class CategoryViewHolder extends RecyclerView.ViewHolder {
    public View layout;
    public KHBTextView txtTitle;

    public CategoryViewHolder(View v) {
        super(v);
        layout = v;
        txtTitle = v.findViewById(R.id.txt_category);
    }
}
