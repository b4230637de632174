package com.calmetix.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calmetix.app.R;
import com.calmetix.app.interfaces.OnItemClickListener;
import com.calmetix.app.models.Category;
import com.calmetix.app.viewholders.CategoryViewHolder;

import java.util.List;

/**
 * Adapter that shows each Category as a row with its name. It has a single view type, and a tap
 * reports the position first and the category second.
 */
public class CategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Category> categoryList;
    private Context mContext;

    private OnItemClickListener onItemClickListener;

    public CategoryListAdapter(Context mContext, List<Category> categoryList, OnItemClickListener onItemClickListener) {
        this.mContext = mContext;
        this.categoryList = categoryList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CategoryViewHolder) {
            final Category category = categoryList.get(position);
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            categoryViewHolder.txtTitle.setText(category.getName());

            // position is captured at bind time, so the list must be rebound after it changes.
            categoryViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.OnItemClicked(position, category);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return this.categoryList.size();
    }
}
