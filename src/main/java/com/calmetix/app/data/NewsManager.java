/*
 * Fetches news, ads, podcasts and radio/TV program data from a Retrofit news service and parses
 * the JSON bodies with org.json into fields. Callers read those fields through getters once an
 * OnResponseListener reports true or false. Each fetch method enqueues a call, and its callback
 * replaces the matching field (mNewsList, mCategories, the ad slots, podcastList, programList or
 * mNews) before telling the listener. Some responses are also stored in AppSharedPreferences under
 * "data", "ADV" or "categories100", so the FromLocal methods can rebuild the same fields from the
 * stored copy. The list loads all share mNewsList, so getNewsList() returns only what the most
 * recent load produced.
 */
package com.calmetix.app.data;

import android.content.Context;

import com.calmetix.app.interfaces.OnResponseListener;
import com.calmetix.app.models.Ads;
import com.calmetix.app.models.ArticleImage;
import com.calmetix.app.models.Category;
import com.calmetix.app.models.News;
import com.calmetix.app.models.PlayList;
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

public class NewsManager {

    /**
     * Log tag for every AppUtil.showLog call in this class. It comes from the runtime class, so a
     * subclass would log under its own name.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * Used only to reach AppSharedPreferences for the stored response copies.
     */
    private Context mContext;

    /**
     * Every list load replaces this list rather than appending to it: latest feed, videos,
     * category pages and podcast or program items. Paging callers must keep earlier pages
     * themselves. A load that throws after the reassignment leaves a partly filled list here.
     */
    private List<News> mNewsList;
    /**
     * Null until getCategoriesFromLocal or a page-1 latest parse succeeds.
     */
    private List<Category> mCategories;

    /**
     * These ad fields stay null until parseAdsData first runs.
     */
    private Ads footerAds, headerAds, splashAds, popUpAds;
    private List<Ads> scrollingAds, scrollingVideoAds, scrollingVoiceAds;
    private List<Ads> detailTop, detailBottom, detailAds;
    private Ads detailHeaderAd, detailFooterAd;
    /**
     * Single item loaded by getNewsDetail and returned by getNews().
     */
    private News mNews;

    /**
     * Both start empty and are set only by a page-1 parse. If the key is absent, optString yields
     * "" rather than null.
     */
    private String radioURL = "", tvUrl = "";

    /**
     * Empty until a page-1 latest parse reads "tvs", or until parseHome takes a TV entry's short
     * content.
     */
    public String getTvUrl() {
        return tvUrl;
    }

    /**
     * Both lists start empty, so their getters return a list before the first fetch. Each
     * successful fetch swaps in a new list.
     */
    private List<PlayList> podcastList = new ArrayList<>();
    private List<PlayList> programList = new ArrayList<>();

    public NewsManager(Context ctx) {
        mContext = ctx;
    }

    /**
     * Rebuilds mCategories from the JSON stored under "categories", which must be an object with a
     * "result" array. A missing array makes length() throw a NullPointerException, and the catch
     * turns that into onResponded(false).
     */
    public void getCategoriesFromLocal(final OnResponseListener onResponseListener) {

        String dataStr = AppSharedPreferences.getConstant(mContext).getString("categories");

        try {
            JSONObject dataObj = new JSONObject(dataStr);
            JSONArray resultArr = dataObj.optJSONArray("result");
            // The list is reassigned before the loop, so a failure on a later element leaves
            // mCategories partly filled.
            mCategories = new ArrayList<>();
            for (int i = 0; i < resultArr.length(); i++) {
                mCategories.add(parseCategory(resultArr.optJSONObject(i)));
            }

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

    /**
     * Decodes only the &amp; entity and swaps every occurrence of Home for a fixed Khmer-script
     * label. String.replace does not respect word boundaries, so "Home &amp; Garden" becomes the
     * label followed by " & Garden", and "Homepage" is changed as well.
     */
    private Category parseCategory(JSONObject optJSONObject) {
        int catId = optJSONObject.optInt("cat_id");
        String title = optJSONObject.optString("title").replace("&amp;", "&").replace("Home", "ថ្មីៗ");
        return new Category(catId, title);
    }

    public List<Category> getCategories() {
        return mCategories;
    }

    /**
     * Loads one page of the latest feed. On page 1, any failure falls back to the stored "data"
     * copy: a network error, an error response whose body() is null, or bad JSON. In that case the
     * listener can get true with stale data. Later pages simply report false.
     */
    public void getLatest(final OnResponseListener onResponseListener, final int page, String deviceId) {

        Call<ResponseBody> call = ApiHelper.getNewsService().getLatest(page, deviceId);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String apiResponse = response.body().string();
                    AppUtil.showLog(TAG, apiResponse);

                    JSONObject dataObj = new JSONObject(apiResponse);
                    // parseLatest fills the shared fields before the listener hears true, so
                    // getters called inside the callback see this page.
                    parseLatest(dataObj, page);

                    if (onResponseListener != null) {
                        onResponseListener.onResponded(true);
                    }

                } catch (Exception e) {
                    AppUtil.showLog(TAG, e.toString());
                    if (page == 1) getLatestNewsFromLocal(onResponseListener);
                    else {
                        if (onResponseListener != null) {
                            onResponseListener.onResponded(false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (page == 1) getLatestNewsFromLocal(onResponseListener);
                else {
                    if (onResponseListener != null) {
                        onResponseListener.onResponded(false);
                    }
                }
            }
        });

    }

    /**
     * Fetches every ad slot as one JSON array. The request carries the current time in
     * milliseconds, whereas getNews and the podcast and program calls send seconds.
     */
    public void getAdv(final OnResponseListener onResponseListener) {
        long timeSt = System.currentTimeMillis();
        Call<ResponseBody> call = ApiHelper.getNewsService().getAdv(timeSt);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String apiResponse = response.body().string();
                    AppUtil.showLog(TAG, apiResponse);

                    JSONArray advArr = new JSONArray(apiResponse);

                    parseAdsData(advArr);

                    // The response is stored only after parseAdsData returns without throwing, so
                    // a malformed response never overwrites the last good "ADV" copy that
                    // getAdvFromLocal reads.
                    AppSharedPreferences.getConstant(mContext).setString("ADV", apiResponse);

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
     * Replays the stored ad array through parseAdsData. If nothing valid is stored, the JSONArray
     * constructor throws and the listener gets false.
     */
    public void getAdvFromLocal(final OnResponseListener onResponseListener) {
        String dataStr = AppSharedPreferences.getConstant(mContext).getString("ADV");

        try {
            parseAdsData(new JSONArray(dataStr));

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

    /**
     * Reads news from "data" on every page. Categories, the radio URL, the TV URL and the "data"
     * copy are handled on page 1 only. A missing "data" array, or a missing "categories" array on
     * page 1, throws a NullPointerException out to the caller.
     */
    private void parseLatest(JSONObject dataObj, int pg) {

        JSONArray newsArr = dataObj.optJSONArray("data");

        mNewsList = new ArrayList<>();

        for (int i = 0; i < newsArr.length(); i++) {
            News news = parseLatestNews(newsArr.optJSONObject(i));
            // parseLatestNews returns null for an entry it cannot read, such as a non-object
            // element for which optJSONObject gives null. That entry is dropped rather than
            // failing the page.
            if (news != null) mNewsList.add(news);
        }

        // This branch runs after mNewsList is already replaced. If "categories" is missing, the
        // list holds the new page while the stored "data" copy below stays unwritten.
        if (pg == 1) {

            JSONArray catArr = dataObj.optJSONArray("categories");
            mCategories = new ArrayList<>();
            for (int i = 0; i < catArr.length(); i++) {
                JSONObject cat = catArr.optJSONObject(i);
                if (cat != null) mCategories.add(parseCategory(cat));
            }
            radioURL = dataObj.optString("radio");

            tvUrl = dataObj.optString("tvs");

            // Stores the whole response, not just the news, so a later restore also gets back the
            // categories and both URLs.
            String json = dataObj.toString();
            AppSharedPreferences.getConstant(mContext).setString("data", json);

        }
    }

    /**
     * Parses a shape with news under "result", categories, an optional "ad" array, the radio URL
     * under "url" and TV entries under "tv". parseNews has no try, so one malformed entry aborts
     * the whole parse.
     */
    private void parseHome(JSONObject dataObj, int pg) {

        JSONArray newsArr = dataObj.optJSONArray("result");

        mNewsList = new ArrayList<>();

        for (int i = 0; i < newsArr.length(); i++) {
            mNewsList.add(parseNews(newsArr.optJSONObject(i)));
        }

        if (pg == 1) {

            JSONArray catArr = dataObj.optJSONArray("categories");
            mCategories = new ArrayList<>();
            for (int i = 0; i < catArr.length(); i++) {
                JSONObject cat = catArr.optJSONObject(i);
                if (cat != null) mCategories.add(parseCategory(cat));
            }

            JSONArray advArr = dataObj.optJSONArray("ad");
            if (advArr != null) {
                parseAdsData(advArr);
            }

            radioURL = dataObj.optString("url");

            JSONArray tvArr = dataObj.optJSONArray("tv");
            if (tvArr != null) {
                // Each TV entry overwrites tvUrl, so with several entries the last one's
                // short_content wins.
                for (int j = 0; j < tvArr.length(); j++) {
                    News news = parseNews(tvArr.optJSONObject(j));
                    if (news != null)
                        tvUrl = news.getShort_content();
                }
            }

            // Writes the same "data" key as parseLatest, the key getLatestNewsFromLocal reads.
            String json = dataObj.toString();
            AppSharedPreferences.getConstant(mContext).setString("data", json);

        }
    }

    /**
     * Resets each slot except splashAds before dispatching on each entry's "code", so results from
     * an earlier parse do not mix in. Single-ad codes overwrite their slot, so the last entry with
     * that code wins; list codes append. For example, entries with codes 23, 23 and 21 give two
     * scrollingAds and one headerAds. Codes not listed are ignored, and a null element throws on
     * optInt.
     */
    private void parseAdsData(JSONArray advArr) {

        popUpAds = new Ads();
        headerAds = new Ads();
        footerAds = new Ads();
        scrollingAds = new ArrayList<>();
        scrollingVideoAds = new ArrayList<>();
        scrollingVoiceAds = new ArrayList<>();

        detailHeaderAd = new Ads();
        detailFooterAd = new Ads();
        detailTop = new ArrayList<>();
        detailBottom = new ArrayList<>();
        detailAds = new ArrayList<>();

        for (int i = 0; i < advArr.length(); i++) {
            JSONObject advObj = advArr.optJSONObject(i);
            int adCode = advObj.optInt("code");
            if (adCode == 18) splashAds = parseAds(advObj);
            else if (adCode == 20) popUpAds = parseAds(advObj);
            else if (adCode == 21) headerAds = parseAds(advObj);
            else if (adCode == 22) footerAds = parseAds(advObj);
            else if (adCode == 23) scrollingAds.add(parseAds(advObj));
            else if (adCode == 24) detailHeaderAd = parseAds(advObj);
            else if (adCode == 25) detailFooterAd = parseAds(advObj);
            else if (adCode == 26) detailTop.add(parseAds(advObj));
            else if (adCode == 27) detailBottom.add(parseAds(advObj));
            else if (adCode == 28) detailAds.add(parseAds(advObj));
            else if (adCode == 191) scrollingVideoAds.add(parseAds(advObj));
            else if (adCode == 192) scrollingVoiceAds.add(parseAds(advObj));
        }
    }

    /**
     * Maps "img_url" to src and "url" to link. Missing keys give "" for the strings and 0 for
     * width and height.
     */
    private Ads parseAds(JSONObject advObj) {
        String id = advObj.optString("ID");
        String url = advObj.optString("url");
        String imgUrl = advObj.optString("img_url");
        int width = advObj.optInt("width");
        int height = advObj.optInt("height");

        Ads ads = new Ads();
        ads.setId(id);
        ads.setSrc(imgUrl);
        ads.setLink(url);
        ads.setWidth(width);
        ads.setHeight(height);

        return ads;
    }

    /**
     * Loads a page of videos into mNewsList. Page 1's raw body is stored under "categories100",
     * the key getNewsFromLocal builds for catId "100", so the page-1 fallback replays this same
     * response.
     */
    public void getLatestNewsVideos(final OnResponseListener onResponseListener, final int pg) {

        long timeSt = System.currentTimeMillis();

        Call<ResponseBody> call = ApiHelper.getNewsService().getLatestVideos(pg, timeSt);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String apiResponse = response.body().string();
                    AppUtil.showLog(TAG, apiResponse);

                    JSONObject dataObj = new JSONObject(apiResponse);

                    JSONArray newsArr = dataObj.optJSONArray("result");

                    mNewsList = new ArrayList<>();
                    for (int i = 0; i < newsArr.length(); i++) {
                        mNewsList.add(parseNews(newsArr.optJSONObject(i)));
                    }

                    // This runs only after every entry has parsed, so a response with a bad entry
                    // never replaces the stored copy.
                    if (pg == 1)
                        AppSharedPreferences.getConstant(mContext).setString("categories100", apiResponse);

                    if (onResponseListener != null) {
                        onResponseListener.onResponded(true);
                    }

                } catch (Exception e) {
                    AppUtil.showLog(TAG, e.toString());
                    if (pg == 1) getNewsFromLocal(onResponseListener, "100");
                    else {
                        if (onResponseListener != null) {
                            onResponseListener.onResponded(false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (pg == 1) getNewsFromLocal(onResponseListener, "100");
                else {
                    if (onResponseListener != null) {
                        onResponseListener.onResponded(false);
                    }
                }
            }
        });

    }

    public void getLatestNewsFromLocal(OnResponseListener onResponseListener) {

        // Going through parseLatest's page-1 branch also writes the same JSON back under "data". A
        // missing or invalid stored copy makes the constructor throw, and the listener gets false
        // without a log entry.
        String dataStr = AppSharedPreferences.getConstant(mContext).getString("data");

        try {
            JSONObject dataObj = new JSONObject(dataStr);
            // The cache holds a latest-feed answer, so it is read with parseLatest. Passes page 1
            // so cached categories, radio URL and TV URL are restored along with the list.
            parseLatest(dataObj, 1);
            if (onResponseListener != null) {
                onResponseListener.onResponded(true);
            }
        } catch (Exception e) {
            if (onResponseListener != null) {
                onResponseListener.onResponded(false);
            }
        }

    }

    /**
     * Loads one page of a category into mNewsList. Unlike getLatest, nothing is stored and there
     * is no local fallback, so any failure reports false.
     */
    public void getNews(final OnResponseListener onResponseListener, int catId, int pg) {

        Callback callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String apiResponse = response.body().string();
                    AppUtil.showLog(TAG, apiResponse);

                    JSONObject dataObj = new JSONObject(apiResponse);

                    JSONArray newsArr = dataObj.optJSONArray("result");
                    mNewsList = new ArrayList<>();
                    for (int i = 0; i < newsArr.length(); i++) {
                        mNewsList.add(parseNews(newsArr.optJSONObject(i)));
                    }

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
                AppUtil.showLog(TAG, t.toString());
                if (onResponseListener != null) {
                    onResponseListener.onResponded(false);
                }
            }
        };

        // The timestamp is in seconds here, not milliseconds as in getAdv and getLatestNewsVideos.
        long timeSt = System.currentTimeMillis() / 1000;

        ApiHelper.getNewsService().getNews(pg, catId, timeSt).enqueue(callback);

    }

    /**
     * Reads the key "categories" + catId, so catId "100" reads what getLatestNewsVideos stored.
     * The stored body needs a "result" array of full items, because parseNews reads them.
     */
    public void getNewsFromLocal(OnResponseListener onResponseListener, String catId) {

        String dataStr = AppSharedPreferences.getConstant(mContext).getString("categories" + catId);

        try {
            JSONObject dataObj = new JSONObject(dataStr);
            JSONArray newsArr = dataObj.optJSONArray("result");
            mNewsList = new ArrayList<>();
            for (int i = 0; i < newsArr.length(); i++) {
                mNewsList.add(parseNews(newsArr.optJSONObject(i)));
            }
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

    /**
     * Reads the lighter latest-feed shape. Date and title are accepted under either the short key
     * or the post_ key, with the short key preferred when present. The single "image" URL fills
     * both ArticleImage arguments. Any exception yields null, which parseLatest skips.
     */
    private News parseLatestNews(JSONObject newsObj) {

        try {

            News news = new News();
            news.setID(newsObj.optString("ID"));
            if (newsObj.has("date")) news.setPost_date(newsObj.optString("date"));
            else news.setPost_date(newsObj.optString("post_date"));
            if (newsObj.has("title")) news.setPost_title(newsObj.optString("title"));
            else news.setPost_title(newsObj.optString("post_title"));
            news.setType(newsObj.optString("type"));
            news.setUrl(newsObj.optString("url"));
            news.setPdf(newsObj.optString("pdf"));

            String featImage = newsObj.optString("image");
            news.setArticleImage(new ArticleImage(featImage, featImage));

            // Keeps the raw entry JSON on the item, whichever key shape it came in.
            news.setJson(newsObj.toString());

            return news;
        } catch (Exception e) {
            AppUtil.showLog(TAG, e.toString());
            return null;
        }

    }

    /**
     * Reads the full item shape and, unlike parseLatestNews, has no try. "article_image" and
     * "images" are required: if either is absent, the opt call returns null and the next
     * dereference throws, which fails the whole calling load.
     */
    private News parseNews(JSONObject newsObj) {

        News news = new News();
        news.setID(newsObj.optString("ID"));
        news.setPost_date(newsObj.optString("post_date"));
        news.setPost_title(newsObj.optString("post_title"));
        news.setShort_content(newsObj.optString("short_content"));
        news.setPost_content(newsObj.optString("post_content"));
        news.setType(newsObj.optString("type"));
        news.setCategory(newsObj.optString("cat"));
        news.setCat_id(newsObj.optInt("cat_id"));

        news.setDj(newsObj.optString("dj"));
        news.setPdf(newsObj.optString("pdf"));

        JSONObject featImageObj = newsObj.optJSONObject("article_image");
        String thumbUrl = featImageObj.optString("medium");
        String highResUrl = featImageObj.optString("large");

        // Passes the large URL first and the medium URL second.
        news.setArticleImage(new ArticleImage(highResUrl, thumbUrl));
        news.setUrl(newsObj.optString("url"));

        JSONArray imagesArr = newsObj.optJSONArray("images");

        List<String> images = new ArrayList<>();
        for (int i = 0; i < imagesArr.length(); i++) {
            images.add(imagesArr.optString(i));
        }

        news.setImages(images);
        news.setJson(newsObj.toString());

        return news;
    }

    public List<News> getNewsList() {
        return mNewsList;
    }

    /**
     * Builds a three-argument Category from "id", "type" and "icon", not from the "cat_id" and
     * "title" keys that parseCategory reads.
     */
    private Category parseRiddle(JSONObject riddleObj) {

        int riddleCatId = riddleObj.optInt("id");
        String riddleCatInfo = riddleObj.optString("type");
        String catIcon = riddleObj.optString("icon");

        return new Category(riddleCatId, riddleCatInfo, catIcon);

    }

    public Ads getPopUpAds() {
        return popUpAds;
    }

    public Ads getHeaderAds() {
        return headerAds;
    }

    public Ads getFooterAds() {
        return footerAds;
    }

    public List<Ads> getScrollingAds() {
        return scrollingAds;
    }

    public List<Ads> getScrollingVideoAds() {
        return scrollingVideoAds;
    }

    public List<Ads> getScrollingVoiceAds() {
        return scrollingVoiceAds;
    }

    public Ads getDetailHeaderAd() {
        return detailHeaderAd;
    }

    public Ads getDetailFooterAd() {
        return detailFooterAd;
    }

    public List<Ads> getDetailTop() {
        return detailTop;
    }

    public List<Ads> getDetailBottom() {
        return detailBottom;
    }

    public List<Ads> getDetailAds() {
        return detailAds;
    }

    /**
     * May still hold a splash ad from an earlier parse, because parseAdsData never clears this
     * slot when a response has no code 18.
     */
    public Ads getSplashAds() {
        return splashAds;
    }

    /**
     * Loads a single item from the object under "result" into mNews via parseNews. A missing
     * "result" makes parseNews throw on null, and that is reported as false.
     */
    public void getNewsDetail(final OnResponseListener onResponseListener, String newsID) {

        Callback callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String apiResponse = response.body().string();
                    AppUtil.showLog(TAG, apiResponse);
                    JSONObject respObj = new JSONObject(apiResponse);

                    JSONObject newsObj = respObj.optJSONObject("result");

                    mNews = parseNews(newsObj);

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
                // Logging is wrapped on its own so the listener is still told false even if
                // building the message throws.
                try {
                    String errMsg = t.toString();
                    AppUtil.showLog(TAG, errMsg);
                } catch (Exception e) {
                    AppUtil.showLog(TAG, e.toString());
                }
                if (onResponseListener != null) {
                    onResponseListener.onResponded(false);
                }
            }
        };

        ApiHelper.getNewsService().getNewsDetail(newsID).enqueue(callback);

    }

    public News getNews() {
        return mNews;
    }

    /**
     * Expects a top-level JSON array of playlist objects. Each goes through parsePodcast and is
     * skipped when that returns null, so one bad entry drops only itself.
     */
    public void getPodcastList(final OnResponseListener onResponseListener) {

        Callback callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String apiResponse = response.body().string();
                    AppUtil.showLog(TAG, apiResponse);

                    JSONArray podcastArray = new JSONArray(apiResponse);

                    podcastList = new ArrayList<>();
                    for (int i = 0; i < podcastArray.length(); i++) {
                        PlayList playList = parsePodcast(podcastArray.optJSONObject(i));
                        if (playList != null) podcastList.add(playList);
                    }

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
                AppUtil.showLog(TAG, t.toString());
                if (onResponseListener != null) {
                    onResponseListener.onResponded(false);
                }
            }
        };

        long timeStamp = System.currentTimeMillis() / 1000;
        ApiHelper.getNewsService().getPodcastList(timeStamp).enqueue(callback);

    }

    /**
     * getString throws on a missing key, so an entry lacking "term_id", "name" or "description"
     * yields null, as does a null element. The program lists are read with this same method.
     */
    private PlayList parsePodcast(JSONObject podcastObj) {

        try {
            String id = podcastObj.getString("term_id");
            String name = podcastObj.getString("name");
            String des = podcastObj.getString("description");

            return new PlayList(id, name, des);
        } catch (Exception e) {
            AppUtil.showLog(TAG, e.toString());
            return null;
        }

    }

    public List<PlayList> getPodcastList() {
        return podcastList;
    }

    /**
     * Loads one page of a podcast's items into mNewsList as full items via parseNews. podcastList
     * is left untouched.
     */
    public void getPodcastList(final OnResponseListener onResponseListener, String podcastID, int page) {

        Callback callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String apiResponse = response.body().string();
                    AppUtil.showLog(TAG, apiResponse);

                    JSONObject dataObj = new JSONObject(apiResponse);
                    JSONArray podcastsArray = dataObj.optJSONArray("result");

                    mNewsList = new ArrayList<>();
                    for (int i = 0; i < podcastsArray.length(); i++) {
                        mNewsList.add(parseNews(podcastsArray.optJSONObject(i)));
                    }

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
                AppUtil.showLog(TAG, t.toString());
                if (onResponseListener != null) {
                    onResponseListener.onResponded(false);
                }
            }
        };

        long timeStamp = System.currentTimeMillis() / 1000;
        ApiHelper.getNewsService().getPodcasts(String.valueOf(podcastID), page, timeStamp).enqueue(callback);

    }

    /**
     * Uses the radio endpoint when type equals "radio" in any letter case, so "RADIO" also
     * matches; any other value uses the TV endpoint. Both responses are parsed as playlists into
     * programList.
     */
    public void getProgramList(final OnResponseListener onResponseListener, String type) {

        Callback callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String apiResponse = response.body().string();
                    AppUtil.showLog(TAG, apiResponse);

                    JSONArray programArray = new JSONArray(apiResponse);

                    programList = new ArrayList<>();
                    for (int i = 0; i < programArray.length(); i++) {
                        PlayList playList = parsePodcast(programArray.optJSONObject(i));
                        if (playList != null) programList.add(playList);
                    }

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
                AppUtil.showLog(TAG, t.toString());
                if (onResponseListener != null) {
                    onResponseListener.onResponded(false);
                }
            }
        };

        long timeStamp = System.currentTimeMillis() / 1000;
        if (type.equalsIgnoreCase("radio"))
            ApiHelper.getNewsService().getProgramList(timeStamp).enqueue(callback);
        else
            ApiHelper.getNewsService().getTVProgramList(timeStamp).enqueue(callback);

    }

    public List<PlayList> getProgramList() {
        return programList;
    }

    /**
     * Makes the same radio/TV choice as the two-argument form, but loads one page of a program's
     * items into mNewsList.
     */
    public void getProgramList(final OnResponseListener onResponseListener, String programID, String type, int page) {

        Callback callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String apiResponse = response.body().string();
                    AppUtil.showLog(TAG, apiResponse);

                    JSONObject dataObj = new JSONObject(apiResponse);
                    JSONArray podcastsArray = dataObj.optJSONArray("result");

                    mNewsList = new ArrayList<>();
                    for (int i = 0; i < podcastsArray.length(); i++) {
                        mNewsList.add(parseNews(podcastsArray.optJSONObject(i)));
                    }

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
                AppUtil.showLog(TAG, t.toString());
                if (onResponseListener != null) {
                    onResponseListener.onResponded(false);
                }
            }
        };

        long timeStamp = System.currentTimeMillis() / 1000;

        if (type.equalsIgnoreCase("radio"))
            ApiHelper.getNewsService().getPrograms(String.valueOf(programID), page, timeStamp).enqueue(callback);
        else
            ApiHelper.getNewsService().getTVPrograms(String.valueOf(programID), page, timeStamp).enqueue(callback);

    }

    /**
     * Set only from "radio" in a page-1 latest parse or from "url" in parseHome; empty until then.
     */
    public String getRadioURL() {
        return radioURL;
    }

}
