/*
 * Builds the foreground media notification for RadioService. It offers a play-or-pause action, a
 * stop action, and a tap that opens MainActivity. startNotify takes a PlaybackStatus value and
 * rebuilds the whole notification on every call, so the button reflects that status. cancelNotify
 * ends the foreground state and removes the notification. Both actions are PendingIntents sent
 * back to RadioService with ACTION_PLAY, ACTION_PAUSE or ACTION_STOP.
 */
package com.calmetix.app.radio.player;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.calmetix.app.R;
import com.calmetix.app.activities.MainActivity;

public class MediaNotificationManager {


    /**
     * The same channel ID is used to create the channel and to build the notification; the two
     * must match for it to post on API 26 and later.
     */
    private final String PRIMARY_CHANNEL = "PRIMARY_CHANNEL_ID";
    private final String PRIMARY_CHANNEL_NAME = "PRIMARY";
    /**
     * Used for both cancel and startForeground, so each call replaces the same notification.
     */
    public static final int NOTIFICATION_ID = 555;
    private String strAppName;
    private String strLiveBroadcast;
    private RadioService service;
    private Resources resources;
    private NotificationManagerCompat notificationManager;

    public MediaNotificationManager(RadioService radioService) {
        this.service = radioService;
        this.resources = radioService.getResources();
        strAppName = resources.getString(R.string.app_name);
        // The title is fixed text, while the app name from resources is shown as the body text.
        strLiveBroadcast = "On Air";
        notificationManager = NotificationManagerCompat.from(service);
    }

    public void startNotify(String playbackStatus) {
        int icon = R.drawable.ic_pause_white;
        Intent playPauseIntent = new Intent(service, RadioService.class);
        playPauseIntent.setAction("com.mcakir.radio.player.ACTION_PAUSE");

        // Starts as a pause button with request code 1.
        PendingIntent pendingIntent = PendingIntent.getService(service, 1, playPauseIntent, 0);

        // A null status throws here. Only PAUSED switches to a play button; LOADING, STOPPED and
        // the other values keep pause. The same Intent object gets ACTION_PLAY, and a new
        // PendingIntent with request code 2 takes the place of the pause one. The earlier
        // PendingIntent was already created, so changing the action afterwards does not alter it.
        if (playbackStatus.equals(PlaybackStatus.PAUSED)) {
            icon = R.drawable.ic_play_white;
            playPauseIntent.setAction("com.mcakir.radio.player.ACTION_PLAY");
            pendingIntent = PendingIntent.getService(service, 2, playPauseIntent, 0);
        }

        Intent stopIntent = new Intent(service, RadioService.class);
        stopIntent.setAction("com.mcakir.radio.player.ACTION_STOP");
        // The stop PendingIntent, request code 3, serves both the stop action and the MediaStyle
        // cancel button.
        PendingIntent stopPendingIntent = PendingIntent.getService(service, 3, stopIntent, 0);

        Intent intentMainLanding = new Intent(service, MainActivity.class);
        intentMainLanding.setAction(Intent.ACTION_MAIN);
        intentMainLanding.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN action with the LAUNCHER category opens MainActivity the way the launcher icon
        // would.
        PendingIntent pendingIntentMainActivity = PendingIntent.getActivity(service, 0, intentMainLanding, 0);
        Bitmap largeIcon = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher);

        // Removes any notification already posted under this ID before the new one is built.
        notificationManager.cancel(NOTIFICATION_ID);

        // Channels exist only from API 26. This block runs on every startNotify, registering the
        // same channel ID each time. Its local notificationManager hides the compat field of the
        // same name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(PRIMARY_CHANNEL, PRIMARY_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            // The channel asks for private lock-screen visibility, while the builder below sets
            // public on the notification itself.
            notificationChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // On versions below API 26, the channel ID is ignored and PRIORITY_HIGH applies instead.
        // setShowActionsInCompactView(0, 1) refers to the two addAction calls in order: play/pause
        // at index 0 and stop at index 1. Reordering those calls changes which buttons the compact
        // view shows. The media session token comes from the service, which must have created it
        // first.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(service, PRIMARY_CHANNEL)
                .setAutoCancel(false)
                .setContentTitle(strLiveBroadcast)
                .setContentText(strAppName)
                .setLargeIcon(largeIcon)
                .setContentIntent(pendingIntentMainActivity)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(android.R.drawable.stat_sys_headset)
                .addAction(icon, "pause", pendingIntent)
                .addAction(R.drawable.ic_stop_white, "stop", stopPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setWhen(System.currentTimeMillis())
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(service.getMediaSession().getSessionToken())
                        .setShowActionsInCompactView(0, 1)
                        .setShowCancelButton(true)
                        .setCancelButtonIntent(stopPendingIntent));
        // Promotes the service to the foreground and posts the notification under NOTIFICATION_ID.
        service.startForeground(NOTIFICATION_ID, notificationBuilder.build());
    }

    public void cancelNotify() {
        // The true argument removes the notification while leaving the foreground. The service
        // itself is not stopped here.
        service.stopForeground(true);

    }


}
