/*
 * Plain stand-in for the YouTube Android Player API (com.google.android.youtube.player), written
 * for this project: the library is not served by any registry here, and its player is a renderer
 * that needs the YouTube app. Only the members the project calls; no video is decoded.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * initialize() hands over one player per view, on the main looper. The player keeps the cued or
 * loaded video id and its state, and shows them as text on the view; its listeners are called on
 * the main looper.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView text;
    private Player player;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        text.setText("YouTube");
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        if (player == null) {
            player = new Player();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    private final class Player implements YouTubePlayer {

        private String videoId;
        private boolean playing;
        private boolean started;
        private boolean fullscreen;

        private OnFullscreenListener onFullscreenListener;
        private PlayerStateChangeListener playerStateChangeListener;
        private PlaybackEventListener playbackEventListener;

        @Override
        public void cueVideo(String videoId) {
            select(videoId, false);
        }

        @Override
        public void loadVideo(String videoId) {
            select(videoId, true);
        }

        private void select(final String videoId, boolean play) {
            this.videoId = videoId;
            playing = false;
            started = false;
            show();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (playerStateChangeListener == null) {
                        return;
                    }
                    playerStateChangeListener.onLoading();
                    if (TextUtils.isEmpty(videoId)) {
                        playerStateChangeListener.onError(ErrorReason.NOT_PLAYABLE);
                    } else {
                        playerStateChangeListener.onLoaded(videoId);
                    }
                }
            });
            if (play) {
                play();
            }
        }

        @Override
        public void play() {
            if (playing || TextUtils.isEmpty(videoId)) {
                return;
            }
            playing = true;
            final boolean firstStart = !started;
            started = true;
            show();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (firstStart && playerStateChangeListener != null) {
                        playerStateChangeListener.onVideoStarted();
                    }
                    if (playbackEventListener != null) {
                        playbackEventListener.onPlaying();
                    }
                }
            });
        }

        @Override
        public void pause() {
            if (!playing) {
                return;
            }
            playing = false;
            show();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (playbackEventListener != null) {
                        playbackEventListener.onPaused();
                    }
                }
            });
        }

        @Override
        public void setFullscreen(final boolean fullscreen) {
            if (this.fullscreen == fullscreen) {
                return;
            }
            this.fullscreen = fullscreen;
            show();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onFullscreenListener != null) {
                        onFullscreenListener.onFullscreen(fullscreen);
                    }
                }
            });
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            onFullscreenListener = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            playerStateChangeListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackEventListener = listener;
        }

        /** E.g. "YouTube video abc123\nplaying, full screen". */
        private void show() {
            String state = playing ? "playing" : started ? "paused" : "cued";
            text.setText("YouTube video " + videoId + "\n" + state + (fullscreen ? ", full screen" : ""));
        }
    }
}
