/*
 * Declares Graph API calls that ApiHelper binds under the "graph/" path of the configured server,
 * so each relative path here resolves beneath it. Each call returns the raw response body, and
 * callers parse the JSON themselves.
 */
package com.calmetix.app.retrofit;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Facebook Graph API: a page's videos, paged by the "after" cursor, and one video by id.
 */
public interface FacebookService {

    @GET("{page}/videos")
    Call<ResponseBody> getVideoList(@Path("page") String page, @Query("fields") String fields,
                                    @Query("access_token") String accessToken, @Query("limit") int limit);

    /**
     * Same path as getVideoList, with pretty and after added; Retrofit leaves a null after out of
     * the request, which asks for the first page.
     */
    @GET("{page}/videos")
    Call<ResponseBody> getNextVideoList(@Path("page") String page, @Query("fields") String fields,
                                        @Query("access_token") String accessToken, @Query("limit") int limit,
                                        @Query("pretty") int pretty, @Query("after") String after);

    @GET("{id}")
    Call<ResponseBody> getVideoSource(@Path("id") String id, @Query("fields") String fields,
                                      @Query("access_token") String accessToken);
}
