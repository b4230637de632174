/*
 * Loads video data from a remote JSON API through ApiHelper's service and turns each JSON object
 * into a Video with parseData. The three request methods are asynchronous and give the listener
 * only a success flag. Their results are stored in fields (the current page list, the single
 * video, and the paging cursors), so callers read the getters after onResponded(true).
 * getNextVideosList sends the stored next cursor, so an earlier list response or a setNext call
 * must come first. Each successful page replaces the stored list instead of adding to it.
 */
package com.calmetix.app.data;

import android.content.Context;
import android.util.Log;

import com.calmetix.app.interfaces.OnResponseListener;
import com.calmetix.app.models.Video;
import com.calmetix.app.retrofit.ApiHelper;
import com.calmetix.app.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FacebookManager {

    /**
     * Takes the runtime class's simple name, for log tags.
     */
    private String TAG = getClass().getSimpleName();

    private String token = "";
    private Context mContext;
    /**
     * Starts empty, so getVideosList() before any response returns an empty list rather than null.
     */
    private List<Video> mVideosList = new ArrayList<>();
    private Video mVideo;

    /**
     * Both cursors stay empty strings until a list response is parsed.
     */
    private String next = "";
    private String previous = "";

    public FacebookManager(Context context) {
        mContext = context;
    }

    public void getVideosList(final OnResponseListener onResponseListener) {

        // Requests the source, picture and description fields, at most 100 per page.
        ApiHelper.getFacebookService().getVideoList("709790242537816", "source,picture,description", "YOUR_APP_ID|YOUR_APP_SECRET", 100).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // If "data", "paging" or "cursors" is missing, this throws. The exception is
                // logged and the listener gets false.
                try {
                    // Retrofit gives a null body for a non-2xx response, so the call here throws
                    // and the listener receives false.
                    String data = response.body().string();
                    JSONObject json = new JSONObject(data);
                    JSONArray array = json.optJSONArray("data");
                    // The field is replaced before the loop, so a parse failure after this point
                    // leaves a partly filled list in mVideosList.
                    mVideosList = new ArrayList<>();
                    for (int index = 0; index < array.length(); index++) {
                        mVideosList.add(parseData(array.optJSONObject(index)));
                    }

                    JSONObject paging = json.optJSONObject("paging");
                    JSONObject cursor = paging.optJSONObject("cursors");
                    // optString returns "" for a missing key, so next can become empty even when
                    // parsing succeeds.
                    next = cursor.optString("after");
                    previous = cursor.optString("before");

                    // On Android, Retrofit delivers this callback on the main thread, so the
                    // listener can update views directly.
                    if (onResponseListener != null)
                        onResponseListener.onResponded(true);

                } catch (Exception ex) {
                    AppUtil.showLog(TAG, ex.toString());
                    if (onResponseListener != null)
                        onResponseListener.onResponded(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached only for network or conversion errors; HTTP error codes arrive in
                // onResponse.
                Log.d(TAG, t.toString());
                if (onResponseListener != null)
                    onResponseListener.onResponded(false);
            }
        });
    }

    public void getNextVideosList(final OnResponseListener onResponseListener) {

        // Sends the next cursor stored by the last list response, so the results are the page
        // after it.
        ApiHelper.getFacebookService().getNextVideoList("709790242537816", "source,picture,description", "YOUR_APP_ID|YOUR_APP_SECRET", 100, 1, next).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The list is cleared before the body is read, so any failure here leaves an
                    // empty or partial list rather than the previous page.
                    mVideosList = new ArrayList<>();

                    String data = response.body().string();
                    JSONObject json = new JSONObject(data);
                    JSONArray array = json.optJSONArray("data");
                    for (int index = 0; index < array.length(); index++) {
                        mVideosList.add(parseData(array.optJSONObject(index)));
                    }

                    JSONObject paging = json.optJSONObject("paging");
                    JSONObject cursor = paging.optJSONObject("cursors");
                    next = cursor.optString("after");
                    previous = cursor.optString("before");

                    if (onResponseListener != null) {
                        onResponseListener.onResponded(true);
                    }
                } catch (Exception ex) {
                    AppUtil.showLog(TAG, ex.toString());
                    if (onResponseListener != null)
                        onResponseListener.onResponded(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, t.toString());
                if (onResponseListener != null)
                    onResponseListener.onResponded(false);
            }
        });
    }

    /**
     * Fetches one video into mVideo. As with the list calls, a parse failure reports false to the
     * listener.
     */
    public void getVideoSource(final OnResponseListener onResponseListener, String id) {

        ApiHelper.getFacebookService().getVideoSource(id, "source,picture,description,live_status", "YOUR_APP_ID|YOUR_APP_SECRET").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String data = response.body().string();
                    JSONObject json = new JSONObject(data);
                    // mVideo changes only when the body reads and parses successfully; otherwise
                    // it keeps its earlier value.
                    mVideo = parseData(json);
                    AppUtil.showLog(TAG, data);
                    if (onResponseListener != null) {
                        onResponseListener.onResponded(true);
                    }
                } catch (Exception ex) {
                    AppUtil.showLog(TAG, ex.toString());
                    if (onResponseListener != null)
                        onResponseListener.onResponded(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (onResponseListener != null)
                    onResponseListener.onResponded(false);
            }
        });
    }

    /**
     * optString yields "" for absent keys, so no string field is null. For example,
     * {"id":"a","picture":"p"} gives live true, source "" and title "".
     */
    private Video parseData(JSONObject item) {
        Video video = new Video();

        String videoId = item.optString("id");
        String url = item.optString("picture");
        String source = item.optString("source");
        String title = item.optString("description");

        // videos without a "source" field are treated as live streams
        if (item.has("source"))
            video.setLive(false);
        else
            video.setLive(true);

        video.setVideoId(videoId);
        video.setTitle(title);
        video.setSource(source);
        video.setUrl(url);

        return video;
    }

    /**
     * Returns the field itself. Each list response assigns a new list, so a reference taken
     * earlier does not see later pages.
     */
    public List<Video> getVideosList() {
        return mVideosList;
    }

    public String getNext() {
        return next;
    }

    /**
     * Lets a caller restore or reset the cursor that getNextVideosList sends.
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

    /**
     * Null until a getVideoSource call succeeds.
     */
    public Video getVideo() {
        return mVideo;
    }
}
