package com.calmetix.app.activities;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.onesignal.OneSignal;
import com.calmetix.app.ongsignal.OneSignalNotificationOpenHandler;
import com.calmetix.app.ongsignal.OneSignalNotificationReceivedHandler;

/**
 * Sets up the image loader, the downloader and push notifications once per process, and keeps
 * whether a screen of the app is in front.
 */
public class MyApplication extends Application {

    private static boolean activityVisible;

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Options given to displayImage override these defaults; calls without options are still
        // cached in memory and on disk.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);

        FileDownloader.setup(this);

        // A tap on a notification opens the splash; a received one may ask the main screen to
        // refresh the live stream.
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new OneSignalNotificationOpenHandler(this))
                .setNotificationReceivedHandler(new OneSignalNotificationReceivedHandler(this))
                .init();
    }
}
