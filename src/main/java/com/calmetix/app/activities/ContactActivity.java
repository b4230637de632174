package com.calmetix.app.activities;

import android.app.Activity;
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

/**
 * Screen with a toolbar, a back button and optional header and footer ad banners.
 */
public class ContactActivity extends AppCompatActivity {
    private FrameLayout btnLeft;
    private Activity mActivity;
    private LinearLayout toolbar;
    private KHTextView txtTitle;
    private String TAG = getClass().getSimpleName();
    private WebView imgHeaderAdv = null;
    private WebView imgFooterAdv = null;
    private Ads headerAd = null;
    private Ads footerAd = null;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == ContactActivity.this.btnLeft) {
                ContactActivity.this.onBackPressed();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        Activity baseActivity = this;
        this.mActivity = baseActivity;
        initGUI();
        initEvent();
        // Runs after initGUI, since it uses the toolbar and WebViews found there.
        loadAdv();
    }

    private void initGUI() {
        this.toolbar = (LinearLayout) findViewById(R.id.toolbar);
        this.btnLeft = (FrameLayout) findViewById(R.id.btnBack);
        this.txtTitle = (KHTextView) findViewById(R.id.txtTitle);
        this.imgHeaderAdv = (WebView) findViewById(R.id.img_header_adv);
        this.imgFooterAdv = (WebView) findViewById(R.id.img_footer_adv);
        this.txtTitle.setText("Contact");
    }

    private void initEvent() {
        this.btnLeft.setOnClickListener(this.onClickListener);
    }

    private void loadAdv() {
        this.headerAd = DataManager.getInstance(this.mActivity).getNewsManager().getDetailHeaderAd();
        this.footerAd = DataManager.getInstance(this.mActivity).getNewsManager().getDetailFooterAd();
        Ads ads = this.headerAd;
        // A blank or whitespace-only src counts as no ad, and the WebView is then hidden with
        // GONE.
        if (ads != null && !ads.getSrc().trim().equalsIgnoreCase("")) {
            // The toolbar takes the size of the header ad
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(AppUtil.getWidth(this.mActivity), this.headerAd.getRealDetailHeight(this.mActivity));
            this.toolbar.setLayoutParams(lp1);
            this.toolbar.requestLayout();
            this.imgHeaderAdv.getSettings();
            // Cached resources and history are cleared so only the markup loaded below is shown.
            this.imgHeaderAdv.clearCache(true);
            this.imgHeaderAdv.clearHistory();
            // Transparent background, so the layout behind shows around the image.
            this.imgHeaderAdv.setBackgroundColor(0);
            this.imgHeaderAdv.setVisibility(View.VISIBLE);
            this.imgHeaderAdv.getSettings().setJavaScriptEnabled(true);
            StringBuilder sb = new StringBuilder();
            sb.append("<html><body style=\"margin: 0; padding: 0\"><img width=\"100%\" height=\"100%\" src=\"");
            // Escaped so a quote in the src cannot end the attribute. A double quote becomes
            // &quot;.
            sb.append(TextUtils.htmlEncode(this.headerAd.getSrc()));
            sb.append("\"></body></html>");
            this.imgHeaderAdv.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);
        } else {
            this.imgHeaderAdv.setVisibility(View.GONE);
        }
        Ads ads2 = this.footerAd;
        if (ads2 != null && !ads2.getSrc().trim().equalsIgnoreCase("")) {
            // Footer height comes from getRealHeight, while the header uses getRealDetailHeight.
            LinearLayout.LayoutParams lp12 = new LinearLayout.LayoutParams(AppUtil.getWidth(this.mActivity), this.footerAd.getRealHeight(this.mActivity));
            this.imgFooterAdv.setLayoutParams(lp12);
            this.imgFooterAdv.requestLayout();
            this.imgFooterAdv.getSettings();
            this.imgFooterAdv.clearCache(true);
            this.imgFooterAdv.clearHistory();
            this.imgFooterAdv.setBackgroundColor(0);
            this.imgFooterAdv.setVisibility(View.VISIBLE);
            this.imgFooterAdv.getSettings().setJavaScriptEnabled(true);
            StringBuilder sb2 = new StringBuilder();
            sb2.append("<html><body style=\"margin: 0; padding: 0\"><img width=\"100%\" height=\"100%\" src=\"");
            sb2.append(TextUtils.htmlEncode(this.footerAd.getSrc()));
            sb2.append("\"></body></html>");
            this.imgFooterAdv.loadDataWithBaseURL(null, sb2.toString(), "text/html", "utf-8", null);
        } else {
            this.imgFooterAdv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with activityPaused in onPause. Keep both so each resume is matched by a pause.
        MyApplication.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.activityPaused();
    }
}
