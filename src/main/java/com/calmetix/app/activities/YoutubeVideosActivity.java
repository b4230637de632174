/*
 * Plays the videos of one playlist, named by the "id" intent extra, in an embedded YouTube player
 * above a paged list of those videos, with optional header and footer ad banners. onCreate sets up
 * the views, starts player initialization, requests page 1 and loads the ads. When the page
 * arrives, the response listener calls bindDataToView, which builds or extends the list and starts
 * the first video. Scrolling to the end of the list requests the next page when isLoading and
 * isNoMoreData allow it. displayVideo serves the first load, item clicks and the end-of-video
 * listener, and it defers playback until the player reports that it is ready.
 */
package com.calmetix.app.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calmetix.app.R;
import com.calmetix.app.adapters.YoutubeVideoListAdapter;
import com.calmetix.app.data.DataManager;
import com.calmetix.app.interfaces.OnItemClickListener;
import com.calmetix.app.interfaces.OnResponseListener;
import com.calmetix.app.models.Ads;
import com.calmetix.app.models.Video;
import com.calmetix.app.utils.AnimateFirstDisplayListener;
import com.calmetix.app.utils.AppUtil;
import com.calmetix.app.views.DividerItemDecoration;
import com.calmetix.app.views.KHTextView;

import java.util.Collections;
import java.util.List;

public class YoutubeVideosActivity extends YouTubeBaseActivity {

    private String TAG = getClass().getSimpleName();
    private Activity mActivity;
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;
    private YouTubePlayerView mVideoView;
    private KHTextView txtTitle;
    private ImageView imgVideo;
    private FrameLayout btnBack;
    private String mPlayList;
    private String mTitle;
    private WebView imgHeaderAdv, imgFooterAdv;
    private Ads headerAd, footerAd;
    private LinearLayout toolbar;
    private InputMethodManager imm;

    private YoutubeVideoListAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private List<Video> mYouTubeVideoList;

    /**
     * Starts true so no scroll can ask for a page before the first request finishes; getData sets
     * it and the response listener clears it.
     */
    private boolean isLoading = true;
    /**
     * Set when a page returns fewer than 10 videos; after that the scroll listener requests no
     * more pages.
     */
    private boolean isNoMoreData = false;
    /**
     * Becomes true only in the player's success callback; displayVideo checks it to choose between
     * playing now and starting initialization again.
     */
    private boolean isInitialized = false;
    /**
     * Kept in step with the player by onFullscreenListener, so the back key can leave full screen
     * before it closes the screen.
     */
    private boolean isFullScreen;
    /**
     * Id of the video last passed to displayVideo; the initialization callback treats an empty
     * value as no video chosen yet.
     */
    private String currentId = "";
    /**
     * currentPosition is the index in mYouTubeVideoList of the video playing, used to pick the
     * next one when a video ends; page is the next page to request, starting at 1.
     */
    private int currentPosition, page = 1;

    private YouTubePlayer mYouTubePlayer;


    protected ImageLoadingListener eAnimateFirstListener;
    protected DisplayImageOptions mUmlOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_videos);

        mActivity = this;

        mPlayList = getIntent().getStringExtra("id");
        mTitle = getIntent().getStringExtra("TITLE");

        // The views must be found before getData and loadAdv use them, and initializePlayer runs
        // inside initGUI so the player can start up while page 1 loads.
        initGUI();
        initEvent();
        getData(true);
        loadAdv();
    }

    private void initGUI() {
        btnBack = findViewById(R.id.btnBack);
        txtTitle = findViewById(R.id.txtTitle);
        imgVideo = findViewById(R.id.imgVideo);
        mRecyclerView = findViewById(R.id.recyclerView);
        mProgressBar = findViewById(R.id.progressBar);

        mVideoView = findViewById(R.id.videoView);
        imgHeaderAdv = findViewById(R.id.img_header_adv);
        imgFooterAdv = findViewById(R.id.img_footer_ads);
        toolbar = findViewById(R.id.toolbar);

        // The placeholder image is shown while loading, for an empty URI and on failure;
        // thumbnails are cached in memory and on disk, and RGB_565 stores 2 bytes per pixel
        // instead of 4.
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
                .displayer(new SimpleBitmapDisplayer()
                ).build();

        eAnimateFirstListener = new AnimateFirstDisplayListener();
        initializePlayer();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        txtTitle.setText(mTitle);
        txtTitle.setSelected(true);
    }

    private void initializePlayer(){

        // Initialization is asynchronous, so a video may already be chosen when success arrives,
        // which is why the success callback plays the pending choice.
        mVideoView.initialize("YOUR_YOUTUBE_API_KEY",new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                isInitialized = true;
                mYouTubePlayer = youTubePlayer;
                // An empty currentId means no video was chosen before the player became ready;
                // otherwise the pending choice is played now, with its listeners.
                if(!currentId.equalsIgnoreCase("")) {
                    displayVideo(mYouTubeVideoList.get(currentPosition));
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                // There is no retry here; the next displayVideo call starts initialization again.
                isInitialized = false;
            }
        });

    }

    private void initEvent() {
        btnBack.setOnClickListener(onClickListener);
    }

    /**
     * Requests the current page only when AppUtil reports a connection; offline nothing is sent
     * and isLoading keeps its value. Passing true shows the spinner for the first load, and
     * passing false (paging on scroll) hides it.
     */
    private void getData(boolean showProgress) {

        if (AppUtil.isConnected(mActivity)) {
            Log.d(TAG, "Get data from server");
            if(showProgress)
                mProgressBar.setVisibility(View.VISIBLE);
            else
                mProgressBar.setVisibility(View.GONE);

            // Set before the request so the scroll listener cannot send a second request for the
            // same page while this one is pending.
            isLoading = true;

            DataManager.getInstance(mActivity).getYoutubeManager().getVideosByPlayList(onResponseListener, mPlayList, page);

        }

    }

    /**
     * Runs only after a successful response and reads the fetched page from the YouTube manager.
     * Page 1 becomes the list and sets up the RecyclerView, and later pages are appended. Example:
     * a first page of 10 videos gets a null row (11 rows) and page becomes 2; a second page of 4
     * drops the null, adds 4 (14 rows) and sets isNoMoreData.
     */
    private void bindDataToView() {

        if(page == 1) {
            mYouTubeVideoList = DataManager.getInstance(mActivity).getYoutubeManager().getVideosList();
            currentPosition = 0;
            if(mYouTubeVideoList.size() > 0) {
                 displayVideo(mYouTubeVideoList.get(0));
            }
            // 10 is treated as a full page, so a shorter page means the playlist has ended.
            if(mYouTubeVideoList.size() < 10){
                isNoMoreData = true;
            }
            else {
                isNoMoreData = false;
                // null marks the loading row at the end of the list
                mYouTubeVideoList.add(null);
            }
            mAdapter = new YoutubeVideoListAdapter(mActivity, mYouTubeVideoList, onItemClickListener);
            mLayoutManager = new LinearLayoutManager(mActivity);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, null));
            mRecyclerView.addOnScrollListener(onScrollListener);
            mRecyclerView.setAdapter(mAdapter);
        }
        else {
            // The old loading row is removed before appending, so a null can only sit at the new
            // end.
            mYouTubeVideoList.removeAll(Collections.singleton(null));
            List<Video> newVideos=  DataManager.getInstance(mActivity).getYoutubeManager().getVideosList();
            mYouTubeVideoList.addAll(newVideos);
            if(newVideos.size() < 10){
                isNoMoreData = true;
            }else {
                mYouTubeVideoList.add(null);
            }
            mAdapter.notifyDataSetChanged();
        }
        // Advanced only after a successful bind, so a failed response leaves the same page to be
        // requested on the next scroll.
        page++;

    }

    /**
     * Shows the video's thumbnail in imgVideo and records its id. If the player is ready, it
     * attaches the listeners, loads the video and plays it. If not, it starts initialization
     * again, and the success callback then plays mYouTubeVideoList.get(currentPosition), so
     * callers set currentPosition first.
     */
    private void displayVideo(Video video){
        try {
            ImageLoader.getInstance().displayImage(video.getUrl(), imgVideo, mUmlOptions, eAnimateFirstListener);
            currentId = video.getVideoId();

            if(isInitialized) {

                // Listeners are set again on every call and replace the earlier ones.
                mYouTubePlayer.setOnFullscreenListener(onFullscreenListener);

                mYouTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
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


                        // Example: with 3 videos plus a null row (size 4), the end of index 2
                        // moves to 3, which is the null row, so playback returns to 0.
                        currentPosition ++;
                        // Plays the next video up to the last one, never the trailing null loading
                        // row; past that point playback wraps back to index 0.
                        if(currentPosition < mYouTubeVideoList.size() && mYouTubeVideoList.get(currentPosition) != null){
                            displayVideo(mYouTubeVideoList.get(currentPosition));
                        }else {
                            currentPosition = 0;
                            displayVideo(mYouTubeVideoList.get(currentPosition));
                        }

                    }

                    @Override
                    public void onError(YouTubePlayer.ErrorReason errorReason) {

                    }
                });
                mYouTubePlayer.loadVideo(currentId);
                mYouTubePlayer.play();
            }
            else {
                initializePlayer();
            }

        }catch (Exception e){
            Log.d(TAG, e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the activity as visible to MyApplication; onPause reports the opposite.
        MyApplication.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.activityPaused();
    }

    @Override
    public void onBackPressed() {

        // In full screen, back only leaves full screen; otherwise it closes the screen with the
        // same exit animation as the back button.
        if(isFullScreen){
            if(mYouTubePlayer != null){
                mYouTubePlayer.setFullscreen(false);
            }
        }
        else {
            mActivity.finish();
            mActivity.overridePendingTransition(R.anim.hold, R.anim.exit);
        }

    }

    private YouTubePlayer.OnFullscreenListener onFullscreenListener = new YouTubePlayer.OnFullscreenListener() {
        @Override
        public void onFullscreen(boolean _isFullScreen) {

            isFullScreen = _isFullScreen;

        }
    };

    private OnResponseListener onResponseListener = new OnResponseListener() {
        @Override
        public void onResponded(boolean success) {
            // The spinner is hidden and isLoading cleared even on failure, so a later scroll can
            // retry the same page.
            mProgressBar.setVisibility(View.GONE);
            isLoading = false;
            if(success)
                bindDataToView();
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view == btnBack){
                mActivity.finish();
                mActivity.overridePendingTransition(R.anim.hold, R.anim.exit);
            }
        }
    };

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void OnItemClicked(Object position, Object video) {

            // Set before displayVideo so that deferred playback and the end-of-video step both
            // start from the clicked row; casting an Object to int needs it to be an Integer, or a
            // ClassCastException is thrown.
            currentPosition = (int) position;
            displayVideo((Video) video);

        }
    };

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // load the next page once the end of the list is visible
            if ((mLayoutManager.findFirstVisibleItemPosition() + recyclerView.getChildCount()) == mLayoutManager.getItemCount()) {
                if (mYouTubeVideoList.size() != 0 && !isNoMoreData && !isLoading){
                    getData(false);
                }
            }
        }
    };

    /**
     * Reads the header and footer ads from the news manager; each ad with a non-blank src is shown
     * in its WebView as one full-size image, and otherwise that WebView is hidden.
     */
    private void loadAdv(){

        headerAd = DataManager.getInstance(mActivity).getNewsManager().getDetailHeaderAd();
        footerAd = DataManager.getInstance(mActivity).getNewsManager().getDetailFooterAd();

        if(headerAd != null && !headerAd.getSrc().trim().equalsIgnoreCase("")){
            // The header ad resizes the toolbar to screen width and the ad's detail height, while
            // the footer ad below resizes its own WebView using getRealHeight.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtil.getWidth(mActivity), headerAd.getRealDetailHeight(mActivity));
            toolbar.setLayoutParams(layoutParams);
            toolbar.requestLayout();

            imgHeaderAdv.getSettings();
            // The cache and history are cleared before each load so the WebView starts from a
            // blank state.
            imgHeaderAdv.clearCache(true);
            imgHeaderAdv.clearHistory();
            imgHeaderAdv.setBackgroundColor(Color.TRANSPARENT);
            imgHeaderAdv.setVisibility(View.VISIBLE);
            imgHeaderAdv.getSettings().setJavaScriptEnabled(true);
            // The src is HTML-escaped, so characters such as quotes or ampersands become entities
            // and the attribute stays intact.
            imgHeaderAdv.loadDataWithBaseURL(null, "<html><body style=\"margin: 0; padding: 0\"><img width=\"100%\" height=\"100%\"" + " src=\"" + TextUtils.htmlEncode(headerAd.getSrc()) + "\"></body></html>", "text/html", "utf-8", null);

        }
        else {
            imgHeaderAdv.setVisibility(View.GONE);
        }

        // Same steps as the header, except that the WebView itself takes the new size.
        if(footerAd != null && !footerAd.getSrc().trim().equalsIgnoreCase("")){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtil.getWidth(mActivity), footerAd.getRealHeight(mActivity));
            imgFooterAdv.setLayoutParams(layoutParams);
            imgFooterAdv.requestLayout();
            imgFooterAdv.getSettings();
            imgFooterAdv.clearCache(true);
            imgFooterAdv.clearHistory();
            imgFooterAdv.setBackgroundColor(Color.TRANSPARENT);
            imgFooterAdv.setVisibility(View.VISIBLE);
            imgFooterAdv.getSettings().setJavaScriptEnabled(true);
            imgFooterAdv.loadDataWithBaseURL(null, "<html><body style=\"margin: 0; padding: 0\"><img width=\"100%\" height=\"100%\"" + " src=\"" + TextUtils.htmlEncode(footerAd.getSrc()) + "\"></body></html>", "text/html", "utf-8", null);

        }
        else {
            imgFooterAdv.setVisibility(View.GONE);
        }
    }
}
