package com.calmetix.app.ongsignal;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;
import com.calmetix.app.R;
import com.calmetix.app.utils.AppUtil;

import org.json.JSONObject;

/**
 * For each received notification it may broadcast a refresh, then plays an alert sound.
 */
public class OneSignalNotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
    private String TAG = getClass().getSimpleName();
    private Context mContext;
    private MediaPlayer mMediaPlayer;

    public OneSignalNotificationReceivedHandler(Context context) {
        this.mContext = context;
    }

    @Override
    public void notificationReceived(OSNotification notification) {

        // If additionalData is null, data.has throws. The catch only logs it, so the alert sound
        // is skipped as well.
        JSONObject data = notification.payload.additionalData;
        try {
            if (data.has("status")) {

                // Receivers registered for this action get the status value under the "type"
                // extra.
                Intent intent = new Intent();
                intent.setAction("com.calmetix.app.REFRESH");
                intent.putExtra("type", data.optString("status"));
                mContext.sendBroadcast(intent);

            }

            playSound(R.raw.alert);
        } catch (Exception ex) {
            AppUtil.showLog(TAG, ex.toString());
        }

    }

    private void playSound(int audio) {
        try {
            // MediaPlayer.create returns null on failure. The next call then throws, and that is
            // only logged.
            mMediaPlayer = MediaPlayer.create(mContext, audio);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setLooping(false);
            mMediaPlayer.start();
        } catch (Exception ex) {
            AppUtil.showLog(TAG, ex.toString());
        }
    }

    /**
     * Frees the player once the sound ends and clears the field, so the next sound creates a new
     * player.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener = mp -> {
        try {
            mMediaPlayer.release();
            mMediaPlayer = null;
        } catch (Exception e) {
            AppUtil.showLog(TAG, e.toString());
        }
    };
}
