/*
 * Lists the user's bookmarked news items and opens one in the detail screen when it is tapped.
 * onCreate inflates the layout, finds the views, wires the back button, loads the header and
 * footer ads, and builds the list last, so displayData relies on recyclerView already being found.
 * The bookmarks are read once into a new list and handed to a NewsListAdapter shown by a vertical
 * LinearLayoutManager. Taps come back through onItemClickListener, which starts NewsDetailActivity
 * for the tapped News.
 */
package com.calmetix.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calmetix.app.R;
import com.calmetix.app.adapters.NewsListAdapter;
import com.calmetix.app.data.DataManager;
import com.calmetix.app.interfaces.OnItemClickListener;
import com.calmetix.app.models.Ads;
import com.calmetix.app.models.Item;
import com.calmetix.app.models.News;
import com.calmetix.app.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class BookmarkActivity extends AppCompatActivity {
    private NewsListAdapter adapter;
    private FrameLayout btnBack;
    private LinearLayoutManager layoutManager;
    private Activity mActivity;
    private RecyclerView recyclerView;
    private LinearLayout toolbar;
    private String TAG = getClass().getSimpleName();
    private List<Item> itemList = null;
    private WebView imgHeaderAdv = null;
    private WebView imgFooterAdv = null;
    private Ads headerAd = null;
    private Ads footerAd = null;
    /**
     * Only the back button is registered with this listener; the identity check ignores any other
     * view.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == BookmarkActivity.this.btnBack) {
                BookmarkActivity.this.onBackPressed();
            }
        }
    };
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void OnItemClicked(Object item, Object position) {
            // The tapped item must be a News, or the cast throws ClassCastException.
            News news = (News) item;
            Intent detail = new Intent(BookmarkActivity.this.mActivity, NewsDetailActivity.class);
            // The detail screen gets the whole News object under the key id, with a true flag and
            // the type string news; putExtra accepts it only because News is Serializable or
            // Parcelable.
            detail.putExtra("is_pushed", true);
            detail.putExtra("id", news);
            detail.putExtra("type", "news");
            // Request code 1 tags any result the detail screen sends back.
            BookmarkActivity.this.mActivity.startActivityForResult(detail, 1);
            // The detail screen plays the enter animation while this list holds still underneath.
            BookmarkActivity.this.mActivity.overridePendingTransition(R.anim.enter, R.anim.hold);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        this.mActivity = this;
        initGUI();
        initEvent();
        loadAdv();
        displayData();
    }

    private void initGUI() {
        this.btnBack = findViewById(R.id.btnBack);
        this.recyclerView = findViewById(R.id.recycler_view);
        this.imgHeaderAdv = findViewById(R.id.img_header_adv);
        this.imgFooterAdv = findViewById(R.id.img_footer_adv);
        this.toolbar = findViewById(R.id.toolbar);
    }

    private void initEvent() {
        this.btnBack.setOnClickListener(this.onClickListener);
    }

    @Override
    public void onBackPressed() {
        // The back button reaches here through onClickListener; the screen finishes without
        // overriding the exit animation.
        this.mActivity.finish();
    }

    private void displayData() {
        // A new list is filled from getBookmark, so the adapter works on its own snapshot;
        // bookmarks added or removed later appear only after the screen is created again.
        this.itemList = new ArrayList<>();
        this.itemList.addAll(AppUtil.getBookmark(this.mActivity));
        this.adapter = new NewsListAdapter(this.mActivity, this.itemList, this.onItemClickListener);
        this.recyclerView.setAdapter(this.adapter);
        // false keeps the order unreversed, so the first bookmark sits at the top.
        this.layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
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

    private void loadAdv() {
        this.headerAd = DataManager.getInstance(this.mActivity).getNewsManager().getDetailHeaderAd();
        this.footerAd = DataManager.getInstance(this.mActivity).getNewsManager().getDetailFooterAd();
        // The ad is shown only when it exists and its src is non-blank after trim; otherwise the
        // else branch hides the view.
        if (this.headerAd != null && !this.headerAd.getSrc().trim().equalsIgnoreCase("")) {
            // The toolbar takes the size of the header ad
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtil.getWidth(this.mActivity), this.headerAd.getRealDetailHeight(this.mActivity));
            this.toolbar.setLayoutParams(params);
            this.toolbar.requestLayout();
            this.imgHeaderAdv.getSettings();
            // Passing true also drops disk files, so the image is loaded fresh each time this
            // screen opens.
            this.imgHeaderAdv.clearCache(true);
            this.imgHeaderAdv.clearHistory();
            this.imgHeaderAdv.setBackgroundColor(Color.TRANSPARENT);
            this.imgHeaderAdv.setVisibility(View.VISIBLE);
            this.imgHeaderAdv.getSettings().setJavaScriptEnabled(true);
            // Escaped so a quote in the src cannot break out of the attribute. A double quote
            // becomes &quot;.
            String data = "<html><body style=\"margin: 0; padding: 0\"><img width=\"100%\" height=\"100%\" src=\"" + TextUtils.htmlEncode(this.headerAd.getSrc()) + "\"></body></html>";
            // A null base URL gives the page no origin, so only an absolute src resolves.
            this.imgHeaderAdv.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } else {
            this.imgHeaderAdv.setVisibility(View.GONE);
        }
        if (this.footerAd != null && !this.footerAd.getSrc().trim().equalsIgnoreCase("")) {
            // The footer WebView takes the width from AppUtil.getWidth and the ad's getRealHeight,
            // unlike the header's detail height.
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
            // GONE so the missing footer leaves no gap.
            this.imgFooterAdv.setVisibility(View.GONE);
        }
    }
}
