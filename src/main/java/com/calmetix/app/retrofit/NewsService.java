/*
 * Declares the news backend calls that ApiHelper binds under the "api/" path of the configured
 * server, so a relative path such as "news/{id}" resolves beneath it. Each method only builds a
 * Call, and no request is sent until the caller executes or enqueues it; the answer comes back as
 * the raw body for the caller to parse.
 */
package com.calmetix.app.retrofit;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The app's own news backend. Every answer is JSON read by NewsManager or YoutubeManager; the
 * "t" values only defeat caches.
 */
public interface NewsService {

    @GET("latest")
    Call<ResponseBody> getLatest(@Query("page") int page, @Query("device_id") String deviceId);

    @GET("ads")
    Call<ResponseBody> getAdv(@Query("t") long timeSt);

    @GET("videos/latest")
    Call<ResponseBody> getLatestVideos(@Query("page") int page, @Query("t") long timeSt);

    @GET("news")
    Call<ResponseBody> getNews(@Query("page") int page, @Query("cat_id") int catId, @Query("t") long timeSt);

    /**
     * Retrofit URL-encodes the id before placing it in the path, so a slash inside it does not add
     * a segment.
     */
    @GET("news/{id}")
    Call<ResponseBody> getNewsDetail(@Path("id") String newsId);

    @GET("podcasts")
    Call<ResponseBody> getPodcastList(@Query("t") long timeSt);

    @GET("podcasts/{id}")
    Call<ResponseBody> getPodcasts(@Path("id") String podcastId, @Query("page") int page, @Query("t") long timeSt);

    @GET("programs/radio")
    Call<ResponseBody> getProgramList(@Query("t") long timeSt);

    @GET("programs/tv")
    Call<ResponseBody> getTVProgramList(@Query("t") long timeSt);

    /**
     * The radio and TV program calls take the same parameters and differ only in the
     * programs/radio or programs/tv segment.
     */
    @GET("programs/radio/{id}")
    Call<ResponseBody> getPrograms(@Path("id") String programId, @Query("page") int page, @Query("t") long timeSt);

    @GET("programs/tv/{id}")
    Call<ResponseBody> getTVPrograms(@Path("id") String programId, @Query("page") int page, @Query("t") long timeSt);

    @GET("playlists")
    Call<ResponseBody> getPlaylist();

    @GET("playlists/{id}")
    Call<ResponseBody> getVideos(@Path("id") String playlistId, @Query("page") int page);
}
