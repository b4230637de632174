/*
 * Runs on each received OneSignal push. It first sends a REFRESH broadcast carrying the payload's
 * status value, when that key exists. It then plays the bundled alert sound. Playback goes through
 * one MediaPlayer field, and the completion listener releases each finished player.
 */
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

public class OneSignalNotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
    private String TAG = getClass().getSimpleName();
    private Context mContext;
    private MediaPlayer mMediaPlayer;

    public OneSignalNotificationReceivedHandler(Context context) {
        this.mContext = context;
    }

    @Override
    public void notificationReceived(OSNotification notification) {

        // A notification without additionalData broadcasts nothing but still plays the sound.
        JSONObject data = notification.payload.additionalData;
        try {
            if (data != null && data.has("status")) {

                Intent intent = new Intent();
                // The broadcast is matched by action only, so any receiver registered for
                // com.calmetix.app.REFRESH gets it, with the status string under the extra "type".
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
            // create returns a prepared player, so start follows without a prepare call. If it
            // returns null, the next call throws and the catch logs it. Each call replaces the
            // field, so an earlier player still sounding keeps playing and is freed by its own
            // completion callback.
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
     * Frees the player whose sound ended, and clears the field if it still holds that player.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener = mp -> {
        try {
            mp.release();
            if (mMediaPlayer == mp) mMediaPlayer = null;
        } catch (Exception e) {
            AppUtil.showLog(TAG, e.toString());
        }
    };
}
