/*
 * Looks up a schedule row's hour, mc and program text views (txt_hour, txt_mc, txt_program) once,
 * so the adapter only sets text when it binds the row.
 */
package com.calmetix.app.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calmetix.app.R;
import com.calmetix.app.views.KHBTextView;
import com.calmetix.app.views.KHTextView;

public class ProgramViewHolder extends RecyclerView.ViewHolder {
    public KHTextView txtHour;
    public KHTextView txtMc;
    public KHBTextView txtProgram;

    public ProgramViewHolder(View v) {
        super(v);
        txtHour = v.findViewById(R.id.txt_hour);
        txtMc = v.findViewById(R.id.txt_mc);
        txtProgram = v.findViewById(R.id.txt_program);
    }
}
