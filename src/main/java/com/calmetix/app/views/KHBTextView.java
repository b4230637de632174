/*
 * Each constructor calls init, which sets the bold font from FontManager on the view, so text set
 * from layouts or code draws in it.
 */
package com.calmetix.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calmetix.app.utils.FontManager;

/**
 * TextView in the app's bold Khmer font, assets/fonts/FontBold.ttf.
 */
public class KHBTextView extends TextView {

    public KHBTextView(Context context) {
        super(context);
        init(context);
    }

    public KHBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KHBTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // In the layout editor's preview the font is not loaded and the view keeps its default
        // typeface.
        if (isInEditMode()) {
            return;
        }
        setTypeface(FontManager.getTypeface("fonts/FontBold.ttf", context));
    }
}
