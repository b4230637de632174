/*
 * Shows a fixed About screen with a back button and optional header and footer ads. onCreate
 * inflates the layout, then initGUI finds the views and sets the title, initEvent wires the back
 * button, and loadAdv reads both ads from the news manager; each step uses fields the one before
 * it filled. Each ad appears in its WebView as one stretched image, or the WebView is hidden when
 * the ad is missing or its src is blank.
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

import com.calmetix.app.R;
import com.calmetix.app.data.DataManager;
import com.calmetix.app.models.Ads;
import com.calmetix.app.utils.AppUtil;
import com.calmetix.app.views.KHTextView;

public class AboutActivity extends AppCompatActivity {
    private FrameLayout btnLeft;
    private Activity mActivity;
    private LinearLayout toolbar;
    private KHTextView txtTitle;
    private String TAG = getClass().getSimpleName();
    private WebView imgHeaderAdv = null;
    private WebView imgFooterAdv = null;
    private Ads headerAd = null;
    private Ads footerAd = null;
    /**
     * One listener serves the screen and matches the clicked view by identity against btnLeft, so
     * any other view passed to it does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == AboutActivity.this.btnLeft) {
                AboutActivity.this.onBackPressed();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initGUI, or every findViewById call returns null and the
        // later steps throw NullPointerException.
        setContentView(R.layout.activity_about);
        this.mActivity = this;
        initGUI();
        initEvent();
        loadAdv();
    }

    private void initGUI() {
        this.btnLeft = findViewById(R.id.btnBack);
        this.txtTitle = findViewById(R.id.txtTitle);
        this.imgHeaderAdv = findViewById(R.id.img_header_adv);
        this.imgFooterAdv = findViewById(R.id.img_footer_adv);
        this.toolbar = findViewById(R.id.toolbar);
        this.txtTitle.setText("About");
    }

    private void initEvent() {
        this.btnLeft.setOnClickListener(this.onClickListener);
    }

    private void loadAdv() {
        this.headerAd = DataManager.getInstance(this.mActivity).getNewsManager().getDetailHeaderAd();
        this.footerAd = DataManager.getInstance(this.mActivity).getNewsManager().getDetailFooterAd();
        // An ad is shown only if it exists and its src is not blank after trimming; getSrc must
        // not return null, since trim is called on it.
        if (this.headerAd != null && !this.headerAd.getSrc().trim().equalsIgnoreCase("")) {
            // The toolbar takes the size of the header ad
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtil.getWidth(this.mActivity), this.headerAd.getRealDetailHeight(this.mActivity));
            this.toolbar.setLayoutParams(params);
            this.toolbar.requestLayout();
            this.imgHeaderAdv.getSettings();
            // Passing true also clears the disk cache, so the ad image is fetched again.
            this.imgHeaderAdv.clearCache(true);
            this.imgHeaderAdv.clearHistory();
            // A transparent background lets the layout behind show through until the image loads.
            this.imgHeaderAdv.setBackgroundColor(Color.TRANSPARENT);
            this.imgHeaderAdv.setVisibility(View.VISIBLE);
            this.imgHeaderAdv.getSettings().setJavaScriptEnabled(true);
            // The src is HTML-escaped so a quote or ampersand in it cannot end the attribute
            // early. For example, a double quote becomes &quot;.
            String data = "<html><body style=\"margin: 0; padding: 0\"><img width=\"100%\" height=\"100%\" src=\"" + TextUtils.htmlEncode(this.headerAd.getSrc()) + "\"></body></html>";
            // With a null base URL the page has no origin to resolve against, so the src must be
            // an absolute URL.
            this.imgHeaderAdv.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } else {
            // GONE rather than INVISIBLE, so the empty ad slot takes no space.
            this.imgHeaderAdv.setVisibility(View.GONE);
        }
        if (this.footerAd != null && !this.footerAd.getSrc().trim().equalsIgnoreCase("")) {
            // Unlike the header, the footer sizes its own WebView, using the width from
            // AppUtil.getWidth and getRealHeight instead of the detail height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtil.getWidth(this.mActivity), this.footerAd.getRealHeight(this.mActivity));
            this.imgFooterAdv.setLayoutParams(params);
            this.imgFooterAdv.requestLayout();
            this.imgFooterAdv.getSettings();
            this.imgFooterAdv.clearCache(true);
            this.imgFooterAdv.clearHistory();
            this.imgFooterAdv.setBackgroundColor(Color.TRANSPARENT);
            this.imgFooterAdv.setVisibility(View.VISIBLE);
            this.imgFooterAdv.getSettings().setJavaScriptEnabled(true);
            String data = "<html><body style=\"margin: 0; padding: 0\"><img width=\"100%\" height=\"100%\" src=\"" + TextUtils.htmlEncode(this.footerAd.getSrc()) + "\"></body></html>";
            this.imgFooterAdv.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } else {
            this.imgFooterAdv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with activityPaused in onPause, so each resume call is matched by a pause call.
        MyApplication.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.activityPaused();
    }
}
