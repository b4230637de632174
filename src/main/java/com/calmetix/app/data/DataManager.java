package com.calmetix.app.data;

import android.content.Context;

/**
 * Holds the app's one NewsManager and one YoutubeManager, so every screen reads the data the last
 * request left behind.
 */
public class DataManager {

    private static DataManager mInstance;

    private Context mContext;
    private NewsManager mNewsManager;
    private YoutubeManager mYoutubeManager;

    private DataManager(Context context) {
        mContext = context;
        mNewsManager = new NewsManager(context);
        mYoutubeManager = new YoutubeManager(context);
    }

    /**
     * Keeps the application context, never the activity passed in. A new instance is made only
     * when the application itself is new.
     */
    public static synchronized DataManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (mInstance == null || mInstance.mContext != appContext) {
            mInstance = new DataManager(appContext);
        }
        return mInstance;
    }

    public NewsManager getNewsManager() {
        return mNewsManager;
    }

    public YoutubeManager getYoutubeManager() {
        return mYoutubeManager;
    }
}
