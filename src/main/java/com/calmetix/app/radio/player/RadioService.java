/*
 * Wraps one ExoPlayer that play builds afresh for each new URL and releasePlayer tears down.
 * Callers bind through LocalBinder and drive it with playOrPause, pause and stop. The
 * notification's buttons arrive as start commands carrying the three action strings. The status
 * field changes only through setStatus: the player listener maps ended, paused, buffering and
 * ready states to statuses, and stop sets STOPPED itself. playOrPause reads that field, so whether
 * a tap pauses, resumes or restarts depends on the last state the listener reported.
 */
package com.calmetix.app.radio.player;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.calmetix.app.R;
import com.calmetix.app.utils.AppUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Plays one stream at a time for RadioManager. Every status change is posted on EventBus as its
 * PlaybackStatus string and shown in the media notification.
 */
public class RadioService extends Service {

    /**
     * onStartCommand compares the intent action with these exact strings, so any sender must use
     * the constants.
     */
    public static final String ACTION_PLAY = "com.mcakir.radio.player.ACTION_PLAY";
    public static final String ACTION_PAUSE = "com.mcakir.radio.player.ACTION_PAUSE";
    public static final String ACTION_STOP = "com.mcakir.radio.player.ACTION_STOP";

    private String TAG = getClass().getSimpleName();

    /**
     * One binder for the service's whole life; getService returns the service object itself, so
     * bound callers in the same process call its public methods directly.
     */
    private final IBinder iBinder = new LocalBinder();

    private SimpleExoPlayer exoPlayer;
    private MediaSessionCompat mediaSession;
    private MediaNotificationManager notificationManager;

    /**
     * Remembers the last URL given to play, so playOrPause can tell a tap on the same stream from
     * a new one.
     */
    private String streamUrl = "";
    /**
     * Starts as IDLE, which playOrPause does not exclude, but exoPlayer is still null then, so the
     * first call always goes to play.
     */
    private String status = PlaybackStatus.IDLE;

    public class LocalBinder extends Binder {
        public RadioService getService() {
            return RadioService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The session only lends its token to the notification's media style.
        mediaSession = new MediaSessionCompat(this, getClass().getSimpleName());
        notificationManager = new MediaNotificationManager(this);
    }

    /**
     * Handles the notification's play/pause and stop buttons.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null, so the action is read with a guard; a missing or unknown action
        // does nothing.
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_PLAY.equals(action)) {
            resume();
        } else if (ACTION_PAUSE.equals(action)) {
            pause();
        } else if (ACTION_STOP.equals(action)) {
            stop();
        }
        // If the process is killed, the system does not recreate the service until something
        // starts or binds it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The player is released before the session that onCreate made.
        releasePlayer();
        mediaSession.release();
        super.onDestroy();
    }

    /**
     * The current stream is paused or resumed; any other url replaces it, and an empty one stops
     * playback. A stopped or failed stream starts again from the beginning.
     */
    public void playOrPause(String url) {
        // TextUtils.isEmpty covers both null and "", so a missing URL stops playback.
        if (TextUtils.isEmpty(url)) {
            stop();
        } else if (url.equals(streamUrl) && exoPlayer != null
                && !status.equals(PlaybackStatus.STOPPED) && !status.equals(PlaybackStatus.ERROR)) {
            // LOADING counts as playing, so a tap during buffering pauses. For example, with the
            // same URL and status PAUSED, the call resumes the existing player from where it
            // stopped.
            if (status.equals(PlaybackStatus.PLAYING) || status.equals(PlaybackStatus.LOADING)) {
                pause();
            } else {
                resume();
            }
        } else {
            play(url);
        }
    }

    private void play(String url) {
        // The previous player is released first so two streams never play at once.
        releasePlayer();
        // Stored before preparing, so a tap during the first buffering already matches this URL
        // and pauses.
        streamUrl = url;

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));
        exoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        exoPlayer.addListener(eventListener);

        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(this, getString(R.string.app_name)));
        MediaSource mediaSource;
        // Live streams may come as HLS playlists; podcasts and plain radio streams are single files.
        if (url.contains(".m3u8")) {
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url));
        } else {
            mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url));
        }

        // With playWhenReady set before prepare, playback starts as soon as enough is buffered;
        // the listener reports LOADING first, then PLAYING.
        exoPlayer.setPlayWhenReady(true);
        exoPlayer.prepare(mediaSource);
    }

    private void resume() {
        if (exoPlayer != null) {
            // Only flips playWhenReady; the listener then turns the new state into PLAYING or
            // LOADING.
            exoPlayer.setPlayWhenReady(true);
        }
    }

    public void pause() {
        if (exoPlayer != null) {
            // The listener turns the resulting state into PAUSED; status is not set here.
            exoPlayer.setPlayWhenReady(false);
        }
    }

    public void stop() {
        if (exoPlayer != null) {
            // The player object is kept, so a later playOrPause with the same URL sees STOPPED and
            // goes through play, which releases it.
            exoPlayer.stop();
        }
        // Set directly because the listener ignores the player's move to idle; without it the
        // status would keep its last value.
        setStatus(PlaybackStatus.STOPPED);
    }

    private void releasePlayer() {
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    public boolean isPlaying() {
        // LOADING does not count here, so a buffering stream reports false even though playOrPause
        // would pause it.
        return status.equals(PlaybackStatus.PLAYING);
    }

    public long getMilliseconds() {
        // Duration in milliseconds from the player, or 0 without one; for a live stream ExoPlayer
        // returns its unset-time constant instead of a length.
        return exoPlayer != null ? exoPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return exoPlayer != null ? exoPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(long milliseconds) {
        if (exoPlayer != null) {
            exoPlayer.seekTo(milliseconds);
        }
    }

    public void setVolume(float volume) {
        if (exoPlayer != null) {
            exoPlayer.setVolume(volume);
        }
    }

    public String getStatus() {
        return status;
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    /**
     * Posts the status and keeps the notification in step: shown while playing or paused, removed
     * once stopped or failed.
     */
    private void setStatus(String playbackStatus) {
        status = playbackStatus;
        AppUtil.showLog(TAG, status);

        // LOADING and IDLE change neither branch, so the notification keeps what it last showed
        // while the stream buffers.
        if (status.equals(PlaybackStatus.PLAYING) || status.equals(PlaybackStatus.PAUSED)) {
            notificationManager.startNotify(status);
        } else if (status.equals(PlaybackStatus.STOPPED) || status.equals(PlaybackStatus.ERROR)) {
            notificationManager.cancelNotify();
        }

        // The bare String is the event type, so every subscriber method taking a String receives
        // it, not only the radio screen.
        EventBus.getDefault().post(status);
    }

    private Player.DefaultEventListener eventListener = new Player.DefaultEventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Idle follows stop() and errors, whose statuses are already set.
            if (playbackState == Player.STATE_IDLE) {
                return;
            }
            // Order matters: ENDED wins over the pause check, and a paused player reports PAUSED
            // even while buffering. For example, STATE_BUFFERING with playWhenReady false gives
            // PAUSED, not LOADING.
            if (playbackState == Player.STATE_ENDED) {
                setStatus(PlaybackStatus.STOPPED);
            } else if (!playWhenReady) {
                setStatus(PlaybackStatus.PAUSED);
            } else if (playbackState == Player.STATE_BUFFERING) {
                setStatus(PlaybackStatus.LOADING);
            } else {
                setStatus(PlaybackStatus.PLAYING);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // With status ERROR, the next playOrPause rebuilds the player through play, even for
            // the same URL.
            setStatus(PlaybackStatus.ERROR);
        }
    };
}
