/*
 * Hosts a NewsListFragment for the list id passed in the intent, between the same header and
 * footer ad slots the detail screen uses. onCreate finds the views, wires the back button, adds
 * the fragment and then loads the ads. Back simply closes the screen.
 */
package com.calmetix.app.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calmetix.app.R;
import com.calmetix.app.data.DataManager;
import com.calmetix.app.fragments.NewsListFragment;
import com.calmetix.app.models.Ads;
import com.calmetix.app.utils.AppUtil;

public class NewsListActivity extends AppCompatActivity {

    private String TAG = this.getClass().getSimpleName();

    private Activity mActivity;

    private LinearLayout toolbar;
    private FrameLayout btnBack;
    private WebView imgHeaderAdv;
    private WebView imgFooterAdv;
    private Ads headerAd;
    private Ads footerAd;

    /**
     * List id handed to the fragment; 100 when the intent carries none.
     */
    private int id = 100;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.equals(btnBack)) {
                onBackPressed();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);

        mActivity = this;
        // Falls back to 100 when the intent has no id extra.
        id = getIntent().getIntExtra("id", 100);

        initGUI();
        initEvent();
        displayData();
        loadAdv();
    }

    private void initGUI() {

        toolbar = findViewById(R.id.toolbar);
        btnBack = findViewById(R.id.btnBack);

        imgHeaderAdv = findViewById(R.id.img_header_adv);
        imgFooterAdv = findViewById(R.id.img_footer_adv);
    }

    private void initEvent() {

        btnBack.setOnClickListener(onClickListener);
    }

    /**
     * Closes without the hold and exit animations the detail screen uses.
     */
    @Override
    public void onBackPressed() {
        mActivity.finish();
    }

    /**
     * Using replace rather than add leaves a single list fragment in layout_content.
     */
    private void displayData() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.layout_content, NewsListFragment.newInstance(id));
        fragmentTransaction.commit();
    }

    /**
     * Same ad handling as the detail screen: it reads the detail header and footer ads and shows
     * each non-blank src as a full-width image. A header ad also resizes the toolbar to screen
     * width by getRealDetailHeight, and a slot with no ad is hidden.
     */
    private void loadAdv() {

        headerAd = DataManager.getInstance(mActivity).getNewsManager().getDetailHeaderAd();
        footerAd = DataManager.getInstance(mActivity).getNewsManager().getDetailFooterAd();

        if (headerAd != null && !headerAd.getSrc().trim().equalsIgnoreCase("")) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppUtil.getWidth(mActivity), headerAd.getRealDetailHeight(mActivity));
            toolbar.setLayoutParams(lp);
            toolbar.requestLayout();
            imgHeaderAdv.getSettings();
            imgHeaderAdv.clearCache(true);
            imgHeaderAdv.clearHistory();
            imgHeaderAdv.setBackgroundColor(Color.TRANSPARENT);
            imgHeaderAdv.setVisibility(View.VISIBLE);
            imgHeaderAdv.getSettings().setJavaScriptEnabled(true);

            // HTML-encoding the src keeps a quote in it from ending the attribute early.
            String summary = "<html><body style=\"margin: 0; padding: 0\"><img width=\"100%\" height=\"100%\" src=\"" + TextUtils.htmlEncode(headerAd.getSrc()) + "\"></body></html>";
            imgHeaderAdv.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);

        } else {
            imgHeaderAdv.setVisibility(View.GONE);
        }

        if (footerAd != null && !footerAd.getSrc().trim().equalsIgnoreCase("")) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppUtil.getWidth(mActivity), footerAd.getRealHeight(mActivity));
            imgFooterAdv.setLayoutParams(lp);
            imgFooterAdv.requestLayout();
            imgFooterAdv.getSettings();
            imgFooterAdv.clearCache(true);
            imgFooterAdv.clearHistory();
            imgFooterAdv.setBackgroundColor(Color.TRANSPARENT);
            imgFooterAdv.setVisibility(View.VISIBLE);
            imgFooterAdv.getSettings().setJavaScriptEnabled(true);

            String summary = "<html><body style=\"margin: 0; padding: 0\"><img width=\"100%\" height=\"100%\" src=\"" + TextUtils.htmlEncode(footerAd.getSrc()) + "\"></body></html>";
            imgFooterAdv.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);

        } else {
            imgFooterAdv.setVisibility(View.GONE);
        }
    }

    /**
     * Reports resume and pause to MyApplication after the base lifecycle call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.activityPaused();
    }
}
