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
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * initialize() hands over one player per view, on the main looper half a second later, as the
 * player service takes a moment to bind. The player keeps the cued or loaded video id and its
 * state, and shows them as text on the view; each video ends after 30 seconds of playing. Its
 * listeners are called on the main looper.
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

    /**
     * Any Context is accepted here, whereas the library's view throws unless its context is a
     * YouTubeBaseActivity.
     */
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
        // The developer key is ignored and success is always reported, while the library checks
        // the key and the YouTube app and can report a failure to the listener.
        if (player == null) {
            player = new Player();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        }, 500);
    }

    private final class Player implements YouTubePlayer {

        private static final long VIDEO_MS = 30000;

        private String videoId;
        private long remainingMs = VIDEO_MS;
        private long playingSinceMs;
        private boolean playing;
        private boolean started;
        private boolean fullscreen;

        private OnFullscreenListener onFullscreenListener;
        private PlayerStateChangeListener playerStateChangeListener;
        private PlaybackEventListener playbackEventListener;

        private final Runnable end = new Runnable() {
            @Override
            public void run() {
                playing = false;
                remainingMs = 0;
                show();
                if (playerStateChangeListener != null) {
                    playerStateChangeListener.onVideoEnded();
                }
            }
        };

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
            handler.removeCallbacks(end);
            remainingMs = VIDEO_MS;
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
            if (remainingMs == 0) {
                remainingMs = VIDEO_MS;
            }
            playingSinceMs = SystemClock.uptimeMillis();
            handler.postDelayed(end, remainingMs);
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
            handler.removeCallbacks(end);
            remainingMs -= SystemClock.uptimeMillis() - playingSinceMs;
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
            String state = playing ? "playing" : remainingMs == 0 ? "ended" : started ? "paused" : "cued";
            text.setText("YouTube video " + videoId + "\n" + state + (fullscreen ? ", full screen" : ""));
        }
    }
}
