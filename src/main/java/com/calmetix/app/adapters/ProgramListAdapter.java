/*
 * Lists schedule entries, each a News item, as text-only rows. onCreateViewHolder always inflates
 * the program row. onBindViewHolder puts the post title in txtHour, the DJ in txtMc and the post
 * content, rendered from HTML, in txtProgram. No click handler is attached to rows.
 */
package com.calmetix.app.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calmetix.app.R;
import com.calmetix.app.interfaces.OnItemClickListener;
import com.calmetix.app.models.News;
import com.calmetix.app.viewholders.ProgramViewHolder;

import java.util.List;

public class ProgramListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<News> programList;
    private Context mContext;


    private OnItemClickListener onItemClickListener;

    public ProgramListAdapter(Context mContext, List<News> programList, OnItemClickListener onItemClickListener) {
        this.mContext = mContext;
        this.programList = programList;

        this.onItemClickListener=onItemClickListener;


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());


        View view = inflater.inflate(R.layout.item_program, parent, false);
        holder = new ProgramViewHolder(view);
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        // Every holder comes from onCreateViewHolder as a ProgramViewHolder, so this check only
        // guards the cast.
        if (holder instanceof ProgramViewHolder) {
            ProgramViewHolder programViewHolder = (ProgramViewHolder) holder;

            News news=programList.get(position);
            programViewHolder.txtHour.setText(news.getPost_title());
            programViewHolder.txtMc.setText(news.getDj());
            // Html.fromHtml turns tags such as <b> into styled spans, so raw markup in the content
            // is not shown as literal text.
            programViewHolder.txtProgram.setText(Html.fromHtml(news.getPost_content()));



        }




    }



    @Override
    public int getItemCount() {
        return this.programList.size();
    }


}
