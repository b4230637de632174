/*
 * Shows a splash screen that opens MainActivity only after two separate steps finish: the latest
 * news has loaded from the server, and the splash-ad step has ended. onCreate starts both requests
 * through DataManager. Each response listener sets its own flag and then calls gotoMain, which
 * acts only when both flags are set, so the two callbacks may arrive in either order. A sound
 * plays at start, and the push extras from the launching intent are passed on to MainActivity.
 * When there is no connection or the server fails, an alert is shown whose button closes the task
 * instead.
 */
package com.calmetix.app.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calmetix.app.R;
import com.calmetix.app.data.DataManager;
import com.calmetix.app.interfaces.OnResponseListener;
import com.calmetix.app.models.Ads;
import com.calmetix.app.utils.AppSharedPreferences;
import com.calmetix.app.utils.AppUtil;
import com.calmetix.app.views.ScaleImageView;

public class SplashScreenActivity extends BaseActivity {

    private String TAG = getClass().getSimpleName();

    private ScaleImageView imgSplash;
    private FrameLayout layoutAd;
    private ImageView btnClose;

    private MediaPlayer mMediaPlayer;

    /**
     * Set only when the latest-news request succeeds; gotoMain reads it together with isAds.
     */
    private boolean isData;
    /**
     * Set when the ad step ends, whether the ad image was shown, failed, was cancelled or there
     * was no ad at all.
     */
    private boolean isAds;

    private boolean is_push = false;
    /**
     * Forwarded unchanged to MainActivity; becomes null when the launching intent carries no "id"
     * extra.
     */
    private String post_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        mActivity = this;

        playSound(R.raw.open);

        layoutAd = findViewById(R.id.layout_ad);
        imgSplash = findViewById(R.id.img_splash);
        btnClose = findViewById(R.id.btn_close);

        is_push = getIntent().getBooleanExtra("is_pushed", false);
        post_id = getIntent().getStringExtra("id");

        // The local ad lookup runs whether or not there is a connection, so the ad step can always
        // finish; only the news request depends on connectivity.
        DataManager.getInstance(mActivity).getNewsManager().getAdvFromLocal(onLocalResponseListener);
        if (AppUtil.isConnected(mActivity)) {
            DataManager.getInstance(mActivity).getNewsManager().getLatest(onResponseListener, 1, "true");
        } else {
            // When offline, isData is never set, so gotoMain never proceeds; the alert's button
            // calls onBackPressed, which ends the task.
            AppUtil.showAlert(mActivity, "Server errors", "Please try again later.", onClickListener);
        }

        // A stored size of 0 is treated as unset and replaced by 16; any other stored value is
        // written back unchanged.
        int font = AppSharedPreferences.getConstant(mActivity).getInt("FONT");
        if (font == 0) {
            font = 16;
        }

        AppSharedPreferences.getConstant(mActivity).setInt("FONT", font);

        // The stored volume is reset to 0 on every launch of this screen.
        AppSharedPreferences.getConstant(mActivity).setFloat("VOLUME", 0f);

    }

    private OnResponseListener onLocalResponseListener = new OnResponseListener() {
        @Override
        public void onResponded(boolean success) {

            // The success flag is ignored, so a failed local lookup takes the same path as a
            // missing ad.
            Ads adv = DataManager.getInstance(mActivity).getNewsManager().getSplashAds();

            // An ad whose source is an empty string is handled like no ad and falls through to the
            // plain 800 ms delay below.
            if (adv != null && !adv.getSrc().equalsIgnoreCase("")) {

                ImageLoader.getInstance().displayImage(adv.getSrc(), imgSplash, mUmlOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        isAds = true;
                        gotoMain();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        // A loaded ad is revealed 800 ms after loading and the ad step ends 800 ms
                        // after that, so MainActivity opens no sooner than 1600 ms after the image
                        // loads.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layoutAd.setVisibility(View.VISIBLE);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        isAds = true;
                                        gotoMain();
                                    }
                                }, 800);
                            }
                        }, 800);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        isAds = true;
                        gotoMain();
                    }
                });

            } else {
                // With no ad, the splash still waits at least 800 ms before the ad step counts as
                // done.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isAds = true;
                        gotoMain();
                    }
                }, 800);

            }

        }
    };

    private OnResponseListener onResponseListener = new OnResponseListener() {
        @Override
        public void onResponded(boolean success) {

            // On failure isData stays false and the alert's button closes the app.
            if (success) {

                isData = true;
                gotoMain();

            } else {
                AppUtil.showAlert(mActivity, "", "Server error\nPlease try again later.", onClickListener);
            }

        }
    };

    /**
     * Unlike onResponseListener, this one also marks the ad step done, so one successful response
     * is enough to open MainActivity.
     */
    private OnResponseListener onFirstTimeResponseListener = new OnResponseListener() {
        @Override
        public void onResponded(boolean success) {

            isAds = true;

            if (success) {

                isData = true;
                gotoMain();

            } else {
                AppUtil.showAlert(mActivity, "", "Server error\nPlease try again later.", onClickListener);
            }
        }
    };

    /**
     * Shared by every alert on this screen, so dismissing an alert exits the app rather than
     * retrying.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Does nothing until both flags are true, or once the splash is closing. finishAffinity also
     * closes any activities below this one in the task, so Back from MainActivity does not return
     * here.
     */
    private void gotoMain() {

        if ((isData && isAds) && !mActivity.isFinishing()) {

            Intent intent = new Intent(mActivity, MainActivity.class);
            intent.putExtra("is_pushed", is_push);
            intent.putExtra("id", post_id);
            mActivity.startActivity(intent);
            mActivity.finishAffinity();

        }
    }

    /**
     * True when a non-empty "data" string is stored in the shared preferences.
     */
    private boolean isCached() {
        return !AppSharedPreferences.getConstant(mActivity).getString("data").equalsIgnoreCase("");
    }

    @Override
    public void onBackPressed() {

        // Finishes this screen and every activity below it in the task, the same way the alert
        // buttons do.
        mActivity.finishAffinity();
    }

    /**
     * If creation or start fails, for example when MediaPlayer.create returns null, the error is
     * only logged and the splash goes on without sound.
     */
    private void playSound(int sound) {
        try {
            mMediaPlayer = MediaPlayer.create(mActivity, sound);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setLooping(false);
            mMediaPlayer.start();
        } catch (Exception e) {
            AppUtil.showLog(TAG, e.toString());
        }
    }

    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Releases the player as soon as the sound ends and clears the field so the player is
            // not kept afterwards.
            try {
                mMediaPlayer.release();
                mMediaPlayer = null;
            } catch (Exception e) {
                AppUtil.showLog(TAG, e.toString());
            }
        }
    };

    @Override
    public void onDestroy() {
        // If the sound has already finished, the field is null here; the exception from release is
        // caught and logged, so super.onDestroy still runs.
        try {
            mMediaPlayer.release();
        } catch (Exception e) {
            AppUtil.showLog(TAG, e.toString());
        }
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
