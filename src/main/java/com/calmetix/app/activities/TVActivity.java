/*
 * Plays an HLS video stream whose address comes from the "data" string extra of the launching
 * intent. onCreate looks up the views, wires the close button and then builds an ExoPlayer that
 * starts as soon as it is prepared, shown in a view without on-screen controls. A player listener
 * keeps the screen awake only while playback is in the ready state. The close button and Back both
 * stop playback and finish the screen, and onDestroy releases the player.
 */
package com.calmetix.app.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.calmetix.app.R;
import com.calmetix.app.utils.AppUtil;

public class TVActivity extends AppCompatActivity {

    private String TAG = getClass().getSimpleName();

    /**
     * This screen held as a plain Activity, used as the context for creating the player.
     */
    private Activity mActivity;
    private ImageView btnClose;
    private SimpleExoPlayerView playerView;

    /**
     * Created by initPlayer during onCreate and released in onDestroy; onBackPressed reaches it
     * through playerView.getPlayer().
     */
    private SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tv);

        mActivity = this;

        initGUI();
        // initGUI must run first, because initEvent and initPlayer use the views it looks up.
        initEvent();

        // Uri.parse in initPlayer needs a non-null string, so the launching intent must supply
        // this extra.
        String data = getIntent().getStringExtra("data");
        initPlayer(data);

    }

    private void initGUI() {

        btnClose = findViewById(R.id.btn_close);
        playerView = findViewById(R.id.player_view);

    }

    private void initEvent() {

        btnClose.setOnClickListener(onClickListener);

    }

    private void initPlayer(String data) {

        // Adaptive selection uses the bandwidth meter's estimate to switch between the stream's
        // variants as throughput changes.
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);

        // HTTP requests carry a user agent that Util.getUserAgent builds from this app and the
        // "RCAF" label, and the HLS source fetches the playlist and segments through this factory.
        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(this, "RCAF"));
        HlsMediaSource videoSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(data));
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        player = ExoPlayerFactory.newSimpleInstance(mActivity, trackSelector);
        // Playback starts on its own once prepare has buffered enough data, with no user action.
        player.setPlayWhenReady(true);
        player.prepare(videoSource);

        playerView.setPlayer(player);
        // With controls hidden, the user cannot pause or seek from the player view.
        playerView.setUseController(false);

        // Only onPlayerStateChanged adds behaviour here; every other override just calls the
        // default listener.
        player.addListener(new Player.DefaultEventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
                super.onTimelineChanged(timeline, manifest, reason);
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                super.onTracksChanged(trackGroups, trackSelections);
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                super.onLoadingChanged(isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                super.onPlayerStateChanged(playWhenReady, playbackState);
                // The view is made visible at the first ready state and stays visible afterwards,
                // while keep-screen-on is cleared during buffering, idle and ended states so the
                // device may sleep.
                if (playbackState == Player.STATE_READY) {
                    playerView.setVisibility(View.VISIBLE);
                    playerView.setKeepScreenOn(true);
                } else {
                    playerView.setKeepScreenOn(false);
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                super.onRepeatModeChanged(repeatMode);
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                super.onShuffleModeEnabledChanged(shuffleModeEnabled);
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                super.onPlayerError(error);
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                super.onPositionDiscontinuity(reason);
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                super.onPlaybackParametersChanged(playbackParameters);
            }

            @Override
            public void onSeekProcessed() {
                super.onSeekProcessed();
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Closing happens only when the clicked view is btnClose.
            if (v == btnClose) {
                onBackPressed();
            }

        }
    };

    @Override
    public void onBackPressed() {
        // Stopping first halts the stream before the screen finishes; any exception, for example
        // when the view has no player, is logged and the screen still closes.
        try {
            playerView.getPlayer().stop();
        } catch (Exception e) {
            AppUtil.showLog(TAG, e.toString());
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Frees the stream when the screen goes, whether by Back, rotation or the system.
        player.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume is matched by a MyApplication.activityPaused call in onPause.
        MyApplication.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.activityPaused();
    }
}
