package com.calmetix.app.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.calmetix.app.utils.FontManager;
import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout whose tabs show their titles in the app's Khmer fonts. setCurrent marks one tab: its
 * title is bold in the selected text colour, the others are regular in the normal colour.
 */
public class CustomTextTabLayout extends TabLayout {

    private Context mContext;

    public CustomTextTabLayout(Context context) {
        super(context);
        mContext = context;
    }

    public CustomTextTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CustomTextTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Builds the tabs from the pager's titles as TabLayout does, then gives each tab a text view
     * in the app font and marks the pager's current page.
     */
    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        super.setupWithViewPager(viewPager);
        if (viewPager == null) {
            return;
        }
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            if (tab != null) {
                KHTextView textView = new KHTextView(mContext);
                textView.setGravity(Gravity.CENTER);
                textView.setSingleLine(true);
                textView.setText(tab.getText());
                tab.setCustomView(textView);
            }
        }
        setCurrent(viewPager.getCurrentItem());
    }

    public void setCurrent(int position) {
        ColorStateList colors = getTabTextColors();
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            if (tab == null) {
                continue;
            }
            View customView = tab.getCustomView();
            if (!(customView instanceof TextView)) {
                continue;
            }
            TextView textView = (TextView) customView;
            boolean isCurrent = i == position;
            if (isCurrent) {
                textView.setTypeface(FontManager.getTypeface("fonts/FontBold.ttf", mContext));
            } else {
                textView.setTypeface(FontManager.getTypeface("fonts/Font.ttf", mContext));
            }
            if (colors != null) {
                int[] state = isCurrent ? new int[]{android.R.attr.state_selected} : new int[]{};
                textView.setTextColor(colors.getColorForState(state, colors.getDefaultColor()));
            }
        }
    }
}
