package com.calmetix.app.retrofit;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * YouTube Data API v3: playlist items and a channel's videos. A null pageToken is left out of the
 * request, which asks for the first page.
 */
public interface YoutubeService {

    @GET("playlistItems")
    Call<ResponseBody> getVideoList(@Query("order") String order, @Query("part") String part,
                                    @Query("playlistId") String playlistId, @Query("maxResults") int maxResults,
                                    @Query("key") String key);

    @GET("playlistItems")
    Call<ResponseBody> getNextVideoList(@Query("order") String order, @Query("part") String part,
                                        @Query("playlistId") String playlistId, @Query("maxResults") int maxResults,
                                        @Query("key") String key, @Query("pageToken") String pageToken);

    @GET("search")
    Call<ResponseBody> searchVideos(@Query("order") String order, @Query("part") String part,
                                    @Query("channelId") String channelId, @Query("maxResults") int maxResults,
                                    @Query("key") String key, @Query("pageToken") String pageToken);
}
