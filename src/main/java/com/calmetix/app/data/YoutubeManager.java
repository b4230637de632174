/*
 * Fetches video and playlist listings through the Retrofit services from ApiHelper and parses the
 * JSON replies into Video and PlayList models. The results are kept in fields that callers read
 * through the getters once the listener reports success. Each fetch replaces its list with a new
 * ArrayList, saves the raw reply text to shared preferences, and then calls onResponded(true). A
 * failed request, or any exception while reading or parsing, calls onResponded(false) instead. Two
 * JSON shapes are handled: YouTube-style items with nested id and snippet objects, and flat items
 * from the news service with url, title, date and image keys. The field next carries the page
 * token between calls, so getVideosList or searchVideos must run before getNextVideosList.
 */
package com.calmetix.app.data;

import android.content.Context;

import com.calmetix.app.interfaces.OnResponseListener;
import com.calmetix.app.models.PlayList;
import com.calmetix.app.models.Video;
import com.calmetix.app.retrofit.ApiHelper;
import com.calmetix.app.utils.AppSharedPreferences;
import com.calmetix.app.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YoutubeManager {

    private String TAG = getClass().getSimpleName();

    private Context mContext;
    /**
     * Written by getVideosList, getNextVideosList, getVideosByPlayList and setData. Each of them
     * swaps in a new list object rather than changing the old one.
     */
    private List<Video> mVideosList = new ArrayList<>();
    /**
     * Filled only by searchVideos, so search results never overwrite the playlist video list.
     */
    private List<Video> mSearchList = new ArrayList<>();

    /**
     * Page token from the last YouTube-style reply. It is empty until a reply arrives, and
     * optString turns a missing nextPageToken into "" again.
     */
    private String next = "";
    /**
     * Only its accessors read or write it; none of the fetch methods touch it.
     */
    private String previous = "";

    /**
     * Filled by getPlayList from the news service's playlist reply.
     */
    private List<PlayList> mPlayLists = new ArrayList<>();

    public YoutubeManager(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Requests the first page of a playlist, newest first, with up to 25 items per reply. It
     * stores the parsed videos in mVideosList and the next-page token in next.
     */
    public void getVideosList(final OnResponseListener onResponseListener, String playListId) {
        String order = "date";
        String part = "snippet";
        int maxResult = 25;
        String key = "YOUR_YOUTUBE_API_KEY";

        ApiHelper.getYoutubeService().getVideoList(order, part, playListId, maxResult, key)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // Retrofit leaves body() null for a non-2xx reply, so that case throws
                            // here and ends in the catch with onResponded(false).
                            String responseData = response.body().string();
                            AppUtil.showLog(TAG, responseData);

                            JSONObject jsonObject = new JSONObject(responseData);
                            // The token is stored before the items are parsed, so it has already
                            // moved forward even if a later item fails to parse.
                            next = jsonObject.optString("nextPageToken");

                            // optJSONArray gives null when "items" is missing, and the length()
                            // call then throws into the catch.
                            JSONArray jsonArray = jsonObject.optJSONArray("items");
                            // The new list is assigned before the loop, so an item that throws
                            // part way through leaves mVideosList holding only the items parsed so
                            // far. A list reference taken earlier through getVideosList() keeps
                            // the old items.
                            mVideosList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.optJSONObject(i);
                                mVideosList.add(parseVideos(item));
                            }
                            // The same YOUTUBE_VIDEOS key is also written by getNextVideosList,
                            // searchVideos and getVideosByPlayList, so the stored text is
                            // whichever of them succeeded last.
                            AppSharedPreferences.getConstant(mContext)
                                    .setString("YOUTUBE_VIDEOS", responseData);

                            // Callers may pass a null listener; the fetch still updates the
                            // fields.
                            if (onResponseListener != null) {
                                onResponseListener.onResponded(true);
                            }
                        } catch (Exception e) {
                            AppUtil.showLog(TAG, e.toString());
                            if (onResponseListener != null) {
                                onResponseListener.onResponded(false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (onResponseListener != null) {
                            onResponseListener.onResponded(false);
                        }
                    }
                });
    }


    /**
     * Sends the token saved in next and replaces mVideosList with that page only; it does not
     * append. For example, if the first call returned 25 videos and token T, this call sends T and
     * the list becomes the following 25.
     */
    public void getNextVideosList(final OnResponseListener onResponseListener, String playListId) {
        String order = "date";
        String part = "snippet";
        int maxResult = 25;
        String key = "YOUR_YOUTUBE_API_KEY";
        // The token is read when the request is built, so a reply that arrives later and changes
        // next affects only the call after this one.
        String pageToken = next;

        ApiHelper.getYoutubeService().getNextVideoList(order, part, playListId, maxResult, key
                , pageToken)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            String responseData = response.body().string();
                            AppUtil.showLog(TAG, responseData);

                            JSONObject jsonObject = new JSONObject(responseData);
                            // The next call to this method will go on from this page's token.
                            next = jsonObject.optString("nextPageToken");

                            JSONArray jsonArray = jsonObject.optJSONArray("items");
                            mVideosList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.optJSONObject(i);
                                mVideosList.add(parseVideos(item));
                            }
                            AppSharedPreferences.getConstant(mContext)
                                    .setString("YOUTUBE_VIDEOS", responseData);

                            if (onResponseListener != null) {
                                onResponseListener.onResponded(true);
                            }
                        } catch (Exception e) {
                            AppUtil.showLog(TAG, e.toString());
                            if (onResponseListener != null) {
                                onResponseListener.onResponded(false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (onResponseListener != null) {
                            onResponseListener.onResponded(false);
                        }
                    }
                });
    }

    /**
     * Searches one fixed channel, newest first, starting at the page token the caller gives, and
     * puts the results in mSearchList. It also overwrites next and the YOUTUBE_VIDEOS preference.
     * A search made between getVideosList and getNextVideosList therefore changes which page the
     * latter asks for.
     */
    public void searchVideos(final OnResponseListener onResponseListener, String pageToken) {
        String order = "date";
        String part = "snippet";
        String channelId = "UCbN8n6ONufWtRMHIrSrie9A";
        int maxResult = 25;
        String key = "YOUR_YOUTUBE_API_KEY";

        ApiHelper.getYoutubeService().searchVideos(order, part, channelId, maxResult, key,
                pageToken)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            String responseData = response.body().string();
                            AppUtil.showLog(TAG, responseData);

                            JSONObject jsonObject = new JSONObject(responseData);
                            next = jsonObject.optString("nextPageToken");

                            JSONArray jsonArray = jsonObject.optJSONArray("items");
                            mSearchList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.optJSONObject(i);
                                mSearchList.add(parseVideos(item));
                            }
                            AppSharedPreferences.getConstant(mContext)
                                    .setString("YOUTUBE_VIDEOS", responseData);

                            if (onResponseListener != null) {
                                onResponseListener.onResponded(true);
                            }
                        } catch (Exception e) {
                            AppUtil.showLog(TAG, e.toString());
                            if (onResponseListener != null) {
                                onResponseListener.onResponded(false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (onResponseListener != null) {
                            onResponseListener.onResponded(false);
                        }
                    }
                });
    }

    /**
     * Maps one YouTube-style item as follows: the videoId and kind come from id, the title and
     * publishedAt come from snippet, and the medium and high thumbnails give url and urlBig. If
     * id, snippet, thumbnails, medium or high is missing, optJSONObject returns null and the next
     * call throws into the caller's catch.
     */
    private Video parseVideos(JSONObject item) {
        Video video = new Video();

        JSONObject jsonId = item.optJSONObject("id");
        String videoId = jsonId.optString("videoId");
        String kind = jsonId.optString("kind");
        video.setVideoId(videoId);
        video.setType(kind);

        JSONObject jsonSnippet = item.optJSONObject("snippet");
        String title = jsonSnippet.optString("title");
        String publishedAt = jsonSnippet.optString("publishedAt");

        video.setTitle(title);
        video.setDate(publishedAt);

        JSONObject jsonThumbnails = jsonSnippet.optJSONObject("thumbnails");
        video.setUrl(jsonThumbnails.optJSONObject("medium").optString("url"));
        video.setUrlBig(jsonThumbnails.optJSONObject("high").optString("url"));
        return video;
    }

    /**
     * Maps one flat news-service item. Its url becomes the video id, the type is always "video",
     * and the single image is used for both thumbnail sizes. A missing key yields "" rather than
     * an error.
     */
    private Video parseVideo(JSONObject item) {
        Video video = new Video();

        String url = item.optString("url");
        video.setVideoId(url);
        video.setType("video");

        String title = item.optString("title");
        String publishedAt = item.optString("date");

        video.setTitle(title);
        video.setDate(publishedAt);

        String image = item.optString("image");
        video.setUrl(image);
        video.setUrlBig(image);
        return video;
    }

    /**
     * Returns the field itself, not a copy. Any later fetch or setData replaces the field, and a
     * caller holding the old reference keeps the old contents.
     */
    public List<Video> getVideosList() {
        return this.mVideosList;
    }

    public String getNext() {
        return next;
    }

    /**
     * Lets a caller reset or restore the token before calling getNextVideosList.
     */
    public void setNext(String next) {
        this.next = next;
    }

    public String getPrevious() {
        return previous;
    }

    public void setPrevious(String previous) {
        this.previous = previous;
    }

    public List<Video> getSearchList() {
        return this.mSearchList;
    }

    /**
     * Loads every playlist from the news service. The reply must be a top-level JSON array; each
     * element becomes a PlayList, and the raw text is cached under PLAY_LIST.
     */
    public void getPlayList(final OnResponseListener onResponseListener) {
        ApiHelper.getNewsService().getPlaylist().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String responseData = response.body().string();
                    AppUtil.showLog(TAG, responseData);

                    // The JSONArray constructor throws when the reply is an object or malformed,
                    // which reports false.
                    JSONArray jsonArray = new JSONArray(responseData);
                    mPlayLists = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.optJSONObject(i);
                        mPlayLists.add(parsePlayList(item));
                    }

                    AppSharedPreferences.getConstant(mContext).setString("PLAY_LIST", responseData);
                    if (onResponseListener != null) {
                        onResponseListener.onResponded(true);
                    }
                } catch (Exception e) {
                    AppUtil.showLog(TAG, e.toString());
                    if (onResponseListener != null) {
                        onResponseListener.onResponded(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (onResponseListener != null) {
                    onResponseListener.onResponded(false);
                }
            }
        });
    }

    /**
     * Uses term_id as the playlist id. optInt gives 0 when count is missing or not a number, and
     * missing strings become "".
     */
    private PlayList parsePlayList(JSONObject item) {
        String playListId = item.optString("term_id");
        String name = item.optString("name");
        String description = item.optString("description");
        int count = item.optInt("count");

        PlayList playList = new PlayList(playListId, name, description, count);
        return playList;
    }

    public List<PlayList> getPlayLists() {
        return mPlayLists;
    }

    /**
     * Fetches one page of a playlist's videos from the news service, with the page number passed
     * straight through. The items are read from the "data" array with parseVideo, and next is left
     * unchanged.
     */
    public void getVideosByPlayList(final OnResponseListener onResponseListener, String
            playlistId, int page) {
        ApiHelper.getNewsService().getVideos(playlistId, page).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String responseData = response.body().string();
                    AppUtil.showLog(TAG, responseData);

                    JSONObject jsonObject = new JSONObject(responseData);
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    mVideosList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.optJSONObject(i);
                        mVideosList.add(parseVideo(item));
                    }
                    AppSharedPreferences.getConstant(mContext)
                            .setString("YOUTUBE_VIDEOS", responseData);

                    if (onResponseListener != null) {
                        onResponseListener.onResponded(true);
                    }
                } catch (Exception e) {
                    AppUtil.showLog(TAG, e.toString());
                    if (onResponseListener != null) {
                        onResponseListener.onResponded(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (onResponseListener != null) {
                    onResponseListener.onResponded(false);
                }
            }
        });
    }

    /**
     * Adopts the caller's list object as mVideosList without copying it, so later changes made
     * through either reference are seen by both.
     */
    public void setData(List<Video> videos) {
        mVideosList = videos;
    }
}
