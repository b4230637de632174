/*
 * String constants naming radio playback states, compared with equals.
 * MediaNotificationManager.startNotify checks for PAUSED to choose its play or pause button.
 */
package com.calmetix.app.radio.player;

public class PlaybackStatus {

    public final static String ERROR = "PlaybackStatus_ERROR";
    public final static String IDLE = "PlaybackStatus_IDLE";
    public final static String LOADING = "PlaybackStatus_LOADING";
    public final static String STOPPED = "PlaybackStatus_STOPPED";
    public final static String PLAYING = "PlaybackStatus_PLAYING";
    public final static String PAUSED = "PlaybackStatus_PAUSED";

}
