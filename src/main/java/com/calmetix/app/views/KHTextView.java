/*
 * Each constructor calls init, which sets the regular font from FontManager on the view, so text
 * set from layouts or code draws in it.
 */
package com.calmetix.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calmetix.app.utils.FontManager;

/**
 * TextView in the app's regular Khmer font, assets/fonts/Font.ttf.
 */
public class KHTextView extends TextView {

    public KHTextView(Context context) {
        super(context);
        init(context);
    }

    public KHTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KHTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // In the layout editor's preview the font is not loaded and the view keeps its default
        // typeface.
        if (isInEditMode()) {
            return;
        }
        setTypeface(FontManager.getTypeface("fonts/Font.ttf", context));
    }
}
