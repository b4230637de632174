package com.calmetix.app.retrofit;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;

/**
 * Builds the three services from one setting: the system property "calmetix.server", the base URL
 * of the server (default the stub server on this machine, http://localhost:8080/). The news
 * backend sits under "api/", the YouTube Data API under "youtube/v3/" and the Graph API under
 * "graph/". The property is read on every call, and the services are rebuilt only when it changed.
 * Callbacks run on the main looper, as on a device.
 */
public class ApiHelper {

    public static final String SERVER_PROPERTY = "calmetix.server";
    public static final String DEFAULT_SERVER = "http://localhost:8080/";

    private static String mServer;
    private static NewsService mNewsService;
    private static YoutubeService mYoutubeService;
    private static FacebookService mFacebookService;

    public static NewsService getNewsService() {
        checkServer();
        return mNewsService;
    }

    public static YoutubeService getYoutubeService() {
        checkServer();
        return mYoutubeService;
    }

    public static FacebookService getFacebookService() {
        checkServer();
        return mFacebookService;
    }

    private static synchronized void checkServer() {
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        if (!server.endsWith("/")) server += "/";
        if (server.equals(mServer)) return;

        mNewsService = build(server + "api/").create(NewsService.class);
        mYoutubeService = build(server + "youtube/v3/").create(YoutubeService.class);
        mFacebookService = build(server + "graph/").create(FacebookService.class);
        mServer = server;
    }

    private static Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
