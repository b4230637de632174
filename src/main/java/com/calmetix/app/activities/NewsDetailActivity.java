/*
 * Shows one news item as a scrolling list of rows: top ads, then a lead image or the video area,
 * then the title, an info row, body text with inline images, and finally bottom ads. The item
 * comes from the intent. When the screen was opened from a push, or the item's body is empty, the
 * full item is fetched through DataManager, and onResponded rebuilds the list through
 * setDataToView. displayMoreData turns the HTML body into rows, and sends Facebook or YouTube
 * links to a WebView or the YouTube player instead of the list. onCreate sets up the header and
 * footer ad WebViews, the font-size panel and the full-screen back handling.
 */
package com.calmetix.app.activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calmetix.app.R;
import com.calmetix.app.adapters.NewsDetailListAdapter;
import com.calmetix.app.data.DataManager;
import com.calmetix.app.interfaces.OnResponseListener;
import com.calmetix.app.models.Ads;
import com.calmetix.app.models.ItemDetail;
import com.calmetix.app.models.News;
import com.calmetix.app.models.NewsDetailImage;
import com.calmetix.app.models.NewsDetailInfo;
import com.calmetix.app.models.NewsDetailText;
import com.calmetix.app.models.NewsDetailTitle;
import com.calmetix.app.models.NewsDetailVideo;
import com.calmetix.app.utils.AnimateFirstDisplayListener;
import com.calmetix.app.utils.AppSharedPreferences;
import com.calmetix.app.utils.AppUtil;
import com.calmetix.app.utils.FontManager;
import com.calmetix.app.views.InfoView;
import com.calmetix.app.views.KHBTextView;
import com.calmetix.app.views.KHTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class NewsDetailActivity extends YouTubeBaseActivity {

    private String TAG = this.getClass().getSimpleName();

    private Activity mActivity;

    private LinearLayout toolbar;
    private FrameLayout btnBack;
    private KHTextView txtTitle;

    private RelativeLayout layoutContent;

    private News mNews;

    private InfoView infoView;

    private RecyclerView mRecyclerView;

    private NewsDetailListAdapter mAdapter;
    /**
     * Rows for NewsDetailListAdapter, rebuilt on each setDataToView; a null entry marks the body
     * as still loading and displayMoreData removes it.
     */
    private List<ItemDetail> mItemList;

    private FrameLayout layoutVideo;

    private YouTubePlayerView youTubePlayerView;
    /**
     * Null until initializePlayer succeeds; onBackPressed uses it to leave full screen.
     */
    private YouTubePlayer mYouTubePlayer;

    private InfoView videoProgress;

    private WebView facebookPlayer;

    /**
     * True when the intent flags a push launch; onCreate then fetches the item before showing
     * anything instead of using the intent copy.
     */
    private boolean isPushed = false;

    private WebView imgHeaderAdv;
    private WebView imgFooterAdv;

    private Ads headerAd;
    private Ads footerAd;

    private LinearLayout layoutFont;
    private ImageView btnMinus;
    private KHBTextView txtFont;
    private ImageView btnPlus;

    private FrameLayout layout_video;

    /**
     * Kept in step with the YouTube player by onFullscreenListener; decides whether back closes
     * the screen or only leaves full screen.
     */
    private boolean isFullScreen = false;

    protected DisplayImageOptions mUmlOptions;
    protected ImageLoadingListener eAnimateFirstListener;

    /**
     * Callback for getNewsDetail. On success the item is read back from the news manager,
     * isFetched is set so the empty-body check does not fetch again, and the list is rebuilt. On
     * failure the screen closes with the exit animation.
     */
    private OnResponseListener onResponseListener = new OnResponseListener() {
        @Override
        public void onResponded(boolean isSuccess) {
            infoView.hide();
            if (isSuccess) {
                mNews = DataManager.getInstance(mActivity).getNewsManager().getNews();
                isFetched = true;
                setDataToView();
            } else {
                mActivity.finish();
                mActivity.overridePendingTransition(R.anim.hold, R.anim.exit);
            }
        }
    };

    /**
     * Ad rows placed before and after the item's own rows; read once in onCreate.
     */
    private List<Ads> mTopAdsList;
    private List<Ads> mBottomAdsList;

    /** Set once the full item has arrived, so an item whose body is empty is not fetched again. */
    private boolean isFetched = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_detail);

        mActivity = this;

        // Read before initGUI, which puts this item's category in the title bar.
        mNews = (News) getIntent().getSerializableExtra("id");

        isPushed = getIntent().getBooleanExtra("is_pushed", false);

        // Fetched before setDataToView, which copies both lists into the rows.
        mTopAdsList = DataManager.getInstance(mActivity).getNewsManager().getDetailTop();
        mBottomAdsList = DataManager.getInstance(mActivity).getNewsManager().getDetailBottom();

        initGUI();
        initEvent();

        // Must follow initGUI, because it resizes the toolbar and fills the ad WebViews found
        // there.
        loadAdv();

        // A pushed item is loaded behind the full-screen spinner; otherwise the intent copy is
        // shown at once, and setDataToView fetches only if its body is empty.
        if (isPushed) {
            getData(true);
        } else {
            setDataToView();
        }
    }

    /**
     * Shows each ad whose src is non-blank as a full-width image in its WebView, and hides the
     * WebView otherwise. The header ad resizes the toolbar to screen width by getRealDetailHeight;
     * the footer ad resizes its own WebView by getRealHeight.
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

            // The src is HTML-encoded so a quote or ampersand in it cannot end the attribute
            // early; a quote, for example, becomes &quot;.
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

    private void initGUI() {

        toolbar = findViewById(R.id.toolbar);
        videoProgress = findViewById(R.id.videoProgress);
        layout_video = findViewById(R.id.layout_video);
        layoutContent = findViewById(R.id.activity_news_detail);
        btnBack = findViewById(R.id.btnBack);
        txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(mNews.getCategory());

        infoView = findViewById(R.id.infoView);

        mRecyclerView = findViewById(R.id.recyclerView);

        layoutVideo = findViewById(R.id.layoutVideo);
        facebookPlayer = findViewById(R.id.web_view);
        youTubePlayerView = findViewById(R.id.youtubePlayer);

        imgHeaderAdv = findViewById(R.id.img_header_adv);
        imgFooterAdv = findViewById(R.id.img_footer_adv);

        layoutFont = findViewById(R.id.layout_font);
        btnMinus = findViewById(R.id.btn_minus);
        txtFont = findViewById(R.id.txt_font);
        btnPlus = findViewById(R.id.btn_plus);

        // Shows the placeholder while loading and for empty or failed images; RGB_565 uses two
        // bytes per pixel, and results are cached in memory and on disk.
        mUmlOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_place_holder)
                .showImageForEmptyUri(R.drawable.ic_place_holder)
                .showImageOnFail(R.drawable.ic_place_holder)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .delayBeforeLoading(0)
                .resetViewBeforeLoading(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        eAnimateFirstListener = new AnimateFirstDisplayListener();

        txtTitle.setTypeface(FontManager.getTypeface("fonts/KhmerOSDangrek.ttf", mActivity));

        // Stored reader font size; the plus and minus buttons keep later changes between 10 and
        // 30.
        font = AppSharedPreferences.getConstant(mActivity).getInt("FONT");
        txtFont.setTextSize(font);
    }

    private void initEvent() {

        btnBack.setOnClickListener(onClickListener);
        layoutFont.setOnClickListener(onClickListener);
        btnPlus.setOnClickListener(onClickListener);
        btnMinus.setOnClickListener(onClickListener);
    }

    /**
     * Requests the full item, answered through onResponseListener. With no connection the screen
     * just closes, since it has nothing to show. isShowLoading is true for a push launch, which
     * shows the spinner, and false for the empty-body refetch, where the list is already on
     * screen.
     */
    private void getData(boolean isShowLoading) {
        if (AppUtil.isConnected(mActivity)) {
            if (isShowLoading) infoView.showLoading();
            else infoView.hide();
            DataManager.getInstance(mActivity).getNewsManager().getNewsDetail(onResponseListener, mNews.getID());
        } else {
            mActivity.finish();
            mActivity.overridePendingTransition(R.anim.hold, R.anim.exit);
        }
    }

    /**
     * Builds the rows in order: top ads, the lead image or the video area, the title and the info
     * row, then the body rows from displayMoreData and the bottom ads. After a fetch it runs a
     * second time, with a new list and adapter.
     */
    private void setDataToView() {
        infoView.hide();

        mItemList = new ArrayList<>();

        mItemList.addAll(mTopAdsList);

        if (mNews.getType().equalsIgnoreCase("video")) {
            layout_video.setVisibility(View.VISIBLE);
        } else {
            // A non-video item with a non-empty large image leads with that image. imagePosition
            // numbers each image row in display order, and imageList collects their sources in the
            // same order.
            if (!mNews.getArticleImage().getLarge().equalsIgnoreCase("")) {
                NewsDetailImage newsDetailImage = new NewsDetailImage(mNews.getArticleImage().getLarge());
                newsDetailImage.setImagePosition(imagePosition);
                mItemList.add(newsDetailImage);
                imageList.add(newsDetailImage.getContent());
                imagePosition++;
            }
        }

        NewsDetailTitle newsDetailTitle = new NewsDetailTitle(mNews.getPost_title());
        mItemList.add(newsDetailTitle);

        NewsDetailInfo newsDetailInfo = new NewsDetailInfo(mNews.getID(), mNews.getPost_date(), mNews.getPost_title());
        newsDetailInfo.setGuid(mNews.getUrl());
        mItemList.add(newsDetailInfo);

        mAdapter = new NewsDetailListAdapter(mActivity, mItemList);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(mAdapter);

        // With no body yet, a null row stands in for it and the full item is fetched once.
        // onResponded then calls this method again with the loaded item.
        if (!isFetched && (mNews.getPost_content() == null || mNews.getPost_content().trim().equalsIgnoreCase(""))) {
            mItemList.add(null);
            getData(false);
        } else {
            displayMoreData();
        }
    }

    /**
     * Running count and list of image sources, covering the lead image and the body images.
     */
    private int imagePosition = 0;
    private List<String> imageList = new ArrayList<>();

    /**
     * Turns the HTML body into rows. For example, "<p>A</p><img src='x'><p>B</p>" becomes
     * "<p>A</p>SSSSS_TAG_IMAGE_SSSSS<p>B</p>". That splits into "<p>A</p>", "_TAG_IMAGE_" and
     * "<p>B</p>", giving text rows A and B around one image row.
     */
    private void displayMoreData() {
        // Drops the null row added while the body was being fetched.
        mItemList.removeAll(Collections.singleton(null));

        String htmlString = mNews.getPost_content();
        // Each <img> tag becomes its own "_TAG_IMAGE_" chunk after splitting on the marker
        htmlString = htmlString.replaceAll("(?i)<img[^>]+?src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>", "SSSSS_TAG_IMAGE_SSSSS");

        String[] arr = htmlString.split("SSSSS");

        List<String> temp = new ArrayList<String>();

        for (int i = 0; i < arr.length; i++) {
            if (mNews.getType().equalsIgnoreCase("video")) {
                // Each chunk is cut at paragraph boundaries and reduced to plain text by Jsoup;
                // pieces with no text are dropped, so empty paragraphs make no rows.
                String[] arr2 = arr[i].split("</p>\\s*<p>");
                for (int j = 0; j < arr2.length; j++) {
                    Document tempDoc = Jsoup.parse(arr2[j]);
                    String text = tempDoc.text();
                    if (!text.equalsIgnoreCase("")) temp.add(text);
                }
            } else {
                String[] arr2 = arr[i].split("</p>\\s*<p>");
                for (int j = 0; j < arr2.length; j++) {
                    Document tempDoc = Jsoup.parse(arr2[j]);
                    String text = tempDoc.text();
                    if (!text.equalsIgnoreCase("")) temp.add(text);
                }
            }
        }

        // Index into mNews.getImages(); image markers use its entries in order, so the nth marker
        // shows the nth listed image.
        int index = 0;

        for (int i = 0; i < temp.size(); i++) {
            // Parsed again so the marker comparison and the video-link checks work on plain text.
            Document document = Jsoup.parse(temp.get(i));
            String text = document.text();

            if (text.equalsIgnoreCase("_TAG_IMAGE_")) {
                // Needs at least as many entries in getImages() as there are image tags in the
                // body.
                NewsDetailImage newsDetailImage = new NewsDetailImage(mNews.getImages().get(index));
                newsDetailImage.setImagePosition(imagePosition);
                mItemList.add(newsDetailImage);
                imageList.add(newsDetailImage.getContent());
                index++;
                imagePosition++;
            } else if (AppUtil.isFacebookVideos(text)) {
                String videoId = AppUtil.getFacebookVideoId(text);
                NewsDetailVideo newsDetailVideo = new NewsDetailVideo(videoId);
                newsDetailVideo.setSource(text);
                newsDetailVideo.setYoutube(false);
                youTubePlayerView.setVisibility(View.GONE);
                facebookPlayer.setVisibility(View.VISIBLE);
                initWebView(newsDetailVideo);
            } else if (AppUtil.isYouTubeVideo(text)) {
                final String videoId = AppUtil.getYouTubeVideoId(text);
                final NewsDetailVideo newsDetailVideo = new NewsDetailVideo(videoId);
                newsDetailVideo.setYoutube(true);
                youTubePlayerView.setVisibility(View.VISIBLE);
                facebookPlayer.setVisibility(View.GONE);
                infoView.setVisibility(View.GONE);
                initializePlayer(newsDetailVideo);
            } else {
                NewsDetailText newsDetailText = new NewsDetailText(temp.get(i));
                mItemList.add(newsDetailText);
            }
        }

        // Bottom ads go last, and one notify refreshes the adapter that setDataToView attached.
        mItemList.addAll(mBottomAdsList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the Facebook embed HTML from NewsDetailVideo into the WebView with JavaScript enabled.
     * videoProgress shows until CustomWebViewClient reports that the page has finished. Pinch zoom
     * is allowed while the on-screen zoom buttons stay hidden.
     */
    private void initWebView(NewsDetailVideo newsDetailVideo) {
        videoProgress.showLoading();
        facebookPlayer.getSettings().setJavaScriptEnabled(true);
        facebookPlayer.getSettings().setSaveFormData(true);
        facebookPlayer.setWebViewClient(new CustomWebViewClient());
        facebookPlayer.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        facebookPlayer.setScrollbarFadingEnabled(true);
        facebookPlayer.getSettings().setLoadWithOverviewMode(true);
        facebookPlayer.getSettings().setUseWideViewPort(true);
        facebookPlayer.getSettings().setBuiltInZoomControls(true);
        facebookPlayer.getSettings().setDisplayZoomControls(false);
        facebookPlayer.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        facebookPlayer.loadData(newsDetailVideo.embeddedString(mActivity), "text/html", "utf-8");
    }

    /**
     * In full screen, back only leaves full screen; otherwise the screen closes with the hold and
     * exit animations.
     */
    @Override
    public void onBackPressed() {
        if (!isFullScreen) {
            mActivity.finish();
            mActivity.overridePendingTransition(R.anim.hold, R.anim.exit);
        } else {
            mYouTubePlayer.setFullscreen(false);
        }
    }

    /**
     * Lets other code mark full screen, which changes what back does.
     */
    public void setFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    /**
     * Hides videoProgress once the embed page has finished loading.
     */
    public class CustomWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            videoProgress.hide();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Opens each followed link inside this WebView instead of handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    private boolean isPaused = false;

    /**
     * One listener for back, the font panel and the size buttons; tapping the panel hides it, and
     * showFont shows it again.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.equals(btnBack)) {
                onBackPressed();
            }
            if (v.equals(layoutFont)) {
                layoutFont.setVisibility(View.GONE);
            }

            if (v.equals(btnMinus)) {
                // The size steps by 1 within 10 to 30 and is saved under FONT; at 10, minus leaves
                // it unchanged. The adapter is refreshed even when the size is at its limit.
                if (font > 10) {
                    font -= 1;
                    AppSharedPreferences.getConstant(mActivity).setInt("FONT", font);
                    txtFont.setTextSize(font);
                }
                mAdapter.notifyDataSetChanged();
            }

            if (v.equals(btnPlus)) {
                if (font < 30) {
                    font += 1;
                    AppSharedPreferences.getConstant(mActivity).setInt("FONT", font);
                    txtFont.setTextSize(font);
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    private YouTubePlayer.PlayerStateChangeListener playerStateChangeListener = new YouTubePlayer.PlayerStateChangeListener() {
        @Override
        public void onLoading() {
        }

        @Override
        public void onLoaded(String s) {

        }

        @Override
        public void onAdStarted() {

        }

        @Override
        public void onVideoStarted() {

        }

        @Override
        public void onVideoEnded() {

        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {

        }
    };

    private int orientation = 0;

    /**
     * Keeps isFullScreen equal to the player's state so onBackPressed can leave full screen.
     */
    private YouTubePlayer.OnFullscreenListener onFullscreenListener = new YouTubePlayer.OnFullscreenListener() {
        @Override
        public void onFullscreen(boolean isFullscreen) {
            isFullScreen = isFullscreen;
        }
    };

    private YouTubePlayer.PlaybackEventListener playbackEventListener = new YouTubePlayer.PlaybackEventListener() {
        @Override
        public void onPlaying() {

        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onStopped() {

        }

        @Override
        public void onBuffering(boolean b) {

        }

        @Override
        public void onSeekTo(int i) {

        }
    };

    /**
     * Runs only for changes the activity handles itself, so the activity is not recreated and the
     * list and player keep their state; only the new orientation is recorded.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.d(TAG, "Changed " + newConfig.orientation);
        orientation = newConfig.orientation;
    }

    public void showFont() {
        layoutFont.setVisibility(View.VISIBLE);
    }

    private int font = 0;

    /**
     * Starts the YouTube player asynchronously. On success it cues the video without playing it
     * and registers the full-screen listener. On failure the whole video area is hidden.
     */
    private void initializePlayer(final NewsDetailVideo newsDetailVideo) {
        youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean restored) {
                mYouTubePlayer = youTubePlayer;
                mYouTubePlayer.cueVideo(newsDetailVideo.getVideoID());
                mYouTubePlayer.setOnFullscreenListener(onFullscreenListener);
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {
                layout_video.setVisibility(View.GONE);
            }
        });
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
