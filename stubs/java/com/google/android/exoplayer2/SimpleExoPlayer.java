/*
 * Plain stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2:exoplayer), written for this
 * project: the registry serves only 2.14.2 and 2.19.1, which lack the 2.8-era API the code calls.
 * Only the members the project calls; no frame or sample is decoded.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * prepare() reads the source on a background thread; its answer moves the player from
 * STATE_BUFFERING to STATE_READY, or reports onPlayerError and goes back to STATE_IDLE. The
 * position runs with the wall clock while ready and playWhenReady; the duration is never known.
 */
public class SimpleExoPlayer implements Player {

    private final Handler handler;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();

    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private float volume = 1f;
    private boolean released;

    /** Position at positionTakenAtMs (SystemClock.elapsedRealtime). */
    private long positionMs;
    private long positionTakenAtMs;

    /** Raised by every prepare, stop and release, so a late answer of an older prepare is dropped. */
    private int loadId;

    SimpleExoPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void prepare(final MediaSource mediaSource) {
        if (released) {
            return;
        }
        final int id = ++loadId;
        positionMs = 0;
        positionTakenAtMs = SystemClock.elapsedRealtime();
        setPlaybackState(STATE_BUFFERING);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                IOException error = null;
                try {
                    mediaSource.load();
                } catch (IOException e) {
                    error = e;
                }
                final IOException result = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (id != loadId) {
                            return;
                        }
                        if (result == null) {
                            // The player turns ready as soon as the source has been read. Nothing
                            // here ever sets STATE_ENDED, which the library enters once the media
                            // has played out.
                            setPlaybackState(STATE_READY);
                        } else {
                            ExoPlaybackException exception = new ExoPlaybackException(result);
                            for (EventListener listener : listeners) {
                                listener.onPlayerError(exception);
                            }
                            setPlaybackState(STATE_IDLE);
                        }
                    }
                });
            }
        }, "SimpleExoPlayer-load");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        positionMs = getCurrentPosition();
        positionTakenAtMs = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, positionMs);
        positionTakenAtMs = SystemClock.elapsedRealtime();
        for (EventListener listener : listeners) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onSeekProcessed();
                }
            }
        });
    }

    @Override
    public void stop() {
        loadId++;
        setPlaybackState(STATE_IDLE);
    }

    @Override
    public void release() {
        loadId++;
        positionMs = getCurrentPosition();
        playbackState = STATE_IDLE;
        released = true;
        listeners.clear();
    }

    @Override
    public long getDuration() {
        return C.TIME_UNSET;
    }

    @Override
    public long getCurrentPosition() {
        if (playbackState == STATE_READY && playWhenReady) {
            return positionMs + SystemClock.elapsedRealtime() - positionTakenAtMs;
        }
        return positionMs;
    }

    /**
     * The volume is only stored, whereas the library applies it to the audio it plays.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    private void setPlaybackState(int playbackState) {
        if (this.playbackState == playbackState) {
            return;
        }
        positionMs = getCurrentPosition();
        positionTakenAtMs = SystemClock.elapsedRealtime();
        this.playbackState = playbackState;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
