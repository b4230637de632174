package com.calmetix.app.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView that takes the width it is given and a height that keeps the image's aspect ratio,
 * e.g. a 600x300 image in a 1080 px wide view is 540 px high. With no image, or no width to go
 * by, it measures like a plain ImageView.
 */
public class ScaleImageView extends ImageView {

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED || width == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int contentWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int height = (int) ((long) contentWidth * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth())
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }
}
