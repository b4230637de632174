/*
 * Hosts a RadioFragment created with "tv" inside layout_content, framed by header and footer ad
 * WebViews that are filled from DataManager's detail ads. The back button finishes the activity.
 * onCreate binds views and the click listener, places the fragment, and then loads the ads.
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
import com.calmetix.app.fragments.RadioFragment;
import com.calmetix.app.models.Ads;
import com.calmetix.app.utils.AppUtil;

public class ProgramListActivity extends AppCompatActivity {

    private String TAG = this.getClass().getSimpleName();
    private Activity mActivity;
    private LinearLayout toolbar;
    private FrameLayout btnBack;
    private WebView imgHeaderAdv;
    private WebView imgFooterAdv;
    private Ads headerAd;
    private Ads footerAd;
    private int id = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared layout must provide toolbar, btnBack, both ad WebViews and layout_content,
        // since initGUI and displayData look them up by ID.
        setContentView(R.layout.activity_news_list);
        mActivity = this;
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

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                onBackPressed();
            }

        }
    };

    @Override
    public void onBackPressed() {
        // Finishes directly rather than through super.onBackPressed, so the fragment back stack is
        // not consulted.
        mActivity.finish();
    }

    private void displayData() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace removes any fragment already in the container, so a recreated activity does not
        // end up with a second copy on top of the restored one.
        transaction.replace(R.id.layout_content, RadioFragment.newInstance("tv"));
        // commit is asynchronous; the fragment is attached when the transaction runs on the main
        // thread, not during this call.
        transaction.commit();
    }

    private void loadAdv() {
        headerAd = DataManager.getInstance(mActivity).getNewsManager().getDetailHeaderAd();
        footerAd = DataManager.getInstance(mActivity).getNewsManager().getDetailFooterAd();
        // The header ad sets the toolbar's size to screen width by its detail height; a missing ad
        // or a blank src hides the WebView.
        if (headerAd != null && !headerAd.getSrc().trim().equalsIgnoreCase("")) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtil.getWidth(mActivity), headerAd.getRealDetailHeight(mActivity));
            toolbar.setLayoutParams(params);
            toolbar.requestLayout();
            imgHeaderAdv.getSettings();
            imgHeaderAdv.clearCache(true);
            imgHeaderAdv.clearHistory();
            imgHeaderAdv.setBackgroundColor(Color.TRANSPARENT);
            imgHeaderAdv.setVisibility(View.VISIBLE);
            imgHeaderAdv.getSettings().setJavaScriptEnabled(true);
            String data = "<html><body style=\"margin: 0; padding: 0\"><img width=\"100%\" height=\"100%\" src=\"" + TextUtils.htmlEncode(headerAd.getSrc()) + "\"></body></html>";
            imgHeaderAdv.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } else {
            imgHeaderAdv.setVisibility(View.GONE);
        }
        // The footer ad sizes its own WebView with getRealHeight, and its src is HTML-escaped
        // before being placed in the img tag.
        if (footerAd != null && !footerAd.getSrc().trim().equalsIgnoreCase("")) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtil.getWidth(mActivity), footerAd.getRealHeight(mActivity));
            imgFooterAdv.setLayoutParams(params);
            imgFooterAdv.requestLayout();
            imgFooterAdv.getSettings();
            imgFooterAdv.clearCache(true);
            imgFooterAdv.clearHistory();
            imgFooterAdv.setBackgroundColor(Color.TRANSPARENT);
            imgFooterAdv.setVisibility(View.VISIBLE);
            imgFooterAdv.getSettings().setJavaScriptEnabled(true);
            String data = "<html><body style=\"margin: 0; padding: 0\"><img width=\"100%\" height=\"100%\" src=\"" + TextUtils.htmlEncode(footerAd.getSrc()) + "\"></body></html>";
            imgFooterAdv.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } else {
            imgFooterAdv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with activityPaused in onPause, so MyApplication is told when this screen enters
        // and leaves the foreground.
        MyApplication.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.activityPaused();
    }
}
