/*
 * Shows one video of a detail list in either a YouTube player view or a WebView that renders HTML
 * built by the model. The constructor starts player setup at once, and because setup finishes in a
 * callback, init may run first; it then leaves the id in currentId for the success callback to
 * cue. isInitialized and mYouTubePlayer are shared by init, that callback and the listeners, and
 * fullscreen changes are passed on to the hosting activity.
 */
package com.calmetix.app.viewholders;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calmetix.app.R;
import com.calmetix.app.activities.NewsDetailActivity;
import com.calmetix.app.models.NewsDetailVideo;
import com.calmetix.app.models.Video;
import com.calmetix.app.utils.AnimateFirstDisplayListener;
import com.calmetix.app.utils.AppUtil;

public class NewsDetailVideoViewHolder extends RecyclerView.ViewHolder {
    public FrameLayout layoutFacebook;
    public WebView facebookPlayer;

    public FrameLayout layoutYoutubeVideo;
    public YouTubePlayerView youtubeVideoView;

    /**
     * Set only by the setup callbacks: true after success, false after failure, which lets init
     * start setup again.
     */
    private boolean isInitialized = false;
    /**
     * Video id waiting to be cued; the empty string means none, and the success callback then cues
     * nothing.
     */
    private String currentId = "";

    /**
     * Null until setup succeeds; the listeners below use it without a null check because they are
     * registered only after it is assigned.
     */
    private YouTubePlayer mYouTubePlayer;
    private NewsDetailVideo mNewsDetailVideo;
    private Video mVideo;

    /**
     * Must be a NewsDetailActivity, because the fullscreen listener casts it to that type; it is
     * also passed to embeddedString.
     */
    private Activity mActivity;

    public NewsDetailVideoViewHolder(View v, Activity activity) {
        super(v);
        mActivity = activity;

        layoutFacebook = v.findViewById(R.id.layoutFacebookVideo);
        facebookPlayer = v.findViewById(R.id.facebookVideoView);

        layoutYoutubeVideo = v.findViewById(R.id.layoutYoutubeVideo);
        youtubeVideoView = v.findViewById(R.id.youtubeVideoView);

        // Setup runs asynchronously, so the player is usually not ready when init is first called.
        initializePlayer();

        // Shows the placeholder while loading, for an empty URI and on failure; RGB_565 uses 2
        // bytes per pixel instead of 4, and images are cached in memory and on disk.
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

        // onClickListener is already set here because field initializers run before the
        // constructor body, even though it is declared below.
        facebookPlayer.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    /**
     * Shows one player layout and hides the other, so a recycled holder never shows both.
     */
    public void init(NewsDetailVideo newsDetailVideo) {
        this.mNewsDetailVideo = newsDetailVideo;
        if (mNewsDetailVideo.isYoutube()) {
            // A holder last bound to a non-YouTube video shows the YouTube layout again.
            layoutYoutubeVideo.setVisibility(View.VISIBLE);
            layoutFacebook.setVisibility(View.GONE);
            // With no player yet the id goes into currentId; if isInitialized is true it is cued
            // now, otherwise setup restarts (for example after a failure) and the success callback
            // cues it.
            if (mYouTubePlayer == null) {
                currentId = newsDetailVideo.getVideoID();
                if (isInitialized) {
                    mYouTubePlayer.cueVideo(currentId);
                } else {
                    initializePlayer();
                }
            }
        } else {
            facebookPlayer.setVisibility(View.VISIBLE);
            layoutYoutubeVideo.setVisibility(View.GONE);
            layoutFacebook.setVisibility(View.VISIBLE);
            // Settings are applied again on each bind; JavaScript is turned on for the embedded
            // HTML.
            facebookPlayer.getSettings().setJavaScriptEnabled(true);
            facebookPlayer.getSettings().setSaveFormData(true);

            facebookPlayer.setWebViewClient(new CustomWebViewClient());
            facebookPlayer.getSettings().setTextSize(WebSettings.TextSize.SMALLER);

            facebookPlayer.setScrollbarFadingEnabled(true);
            // Overview mode with a wide viewport scales the page to the view width; pinch zoom
            // works while the on-screen zoom buttons stay hidden.
            facebookPlayer.getSettings().setLoadWithOverviewMode(true);
            facebookPlayer.getSettings().setUseWideViewPort(true);
            facebookPlayer.getSettings().setBuiltInZoomControls(true);
            facebookPlayer.getSettings().setDisplayZoomControls(false);
            facebookPlayer.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

            // Loads the HTML string directly as UTF-8 text/html without a base URL.
            facebookPlayer.loadData(newsDetailVideo.embeddedString(mActivity), "text/html", "utf-8");
        }
    }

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
            mYouTubePlayer.setFullscreen(false);
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {

        }
    };

    /**
     * Passes the fullscreen state to the activity, and pauses playback on leaving fullscreen so
     * the inline player does not keep playing.
     */
    private YouTubePlayer.OnFullscreenListener onFullscreenListener = new YouTubePlayer.OnFullscreenListener() {
        @Override
        public void onFullscreen(boolean b) {
            ((NewsDetailActivity) mActivity).setFullScreen(b);
            if (!b) {
                mYouTubePlayer.pause();
            }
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
     * On success, stores the player, cues any pending currentId and registers the three listeners;
     * on failure, clears isInitialized so a later init retries.
     */
    private void initializePlayer(){
        youtubeVideoView.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                isInitialized = true;
                mYouTubePlayer = youTubePlayer;
                if (!currentId.equalsIgnoreCase("")) {
                    mYouTubePlayer.cueVideo(currentId);
                }
                mYouTubePlayer.setPlayerStateChangeListener(playerStateChangeListener);
                mYouTubePlayer.setOnFullscreenListener(onFullscreenListener);
                mYouTubePlayer.setPlaybackEventListener(playbackEventListener);
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                isInitialized = false;
            }
        });
    }

    /**
     * Does nothing before a player exists; any exception from the player is logged through
     * AppUtil.showLog instead of thrown.
     */
    public void closeFullScreen(){
        try {
            if (mYouTubePlayer != null) {
                mYouTubePlayer.setFullscreen(false);
            }
        } catch (Exception e) {
            AppUtil.showLog("Player", e.toString());
        }
    }

    protected DisplayImageOptions mUmlOptions;
    protected ImageLoadingListener eAnimateFirstListener;

    /**
     * WebViewClient
     */
    public class CustomWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        /**
         * Loads the requested URL in this same WebView and returns true to mark the navigation as
         * handled.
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
}
