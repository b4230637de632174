package com.calmetix.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calmetix.app.models.ArticleImage;
import com.calmetix.app.models.News;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens: logging, screen size, network state, dialogs, bookmarks,
 * dates and video links.
 */
public class AppUtil {

    private static String TAG = "AppUtil";

    /**
     * Preference key of the bookmark list: a JSON array holding each bookmarked item's JSON.
     */
    private static final String KEY_BOOKMARK = "BOOKMARK";

    /**
     * youtube.com/watch?v=ID (v may follow other parameters), youtu.be/ID and youtube.com/embed/ID.
     * Group 1 is the 11-character video id.
     */
    private static final Pattern YOUTUBE_PATTERN = Pattern.compile(
            "(?:youtube\\.com/watch\\?(?:[^\\s\"'<>]*?&)?v=|youtu\\.be/|youtube\\.com/embed/)([A-Za-z0-9_-]{11})",
            Pattern.CASE_INSENSITIVE);

    /**
     * facebook.com/<page>/videos/<id> (also with one segment such as vb.123 before the id) and
     * facebook.com/video.php?v=<id>. Group 1 or group 2 is the numeric video id.
     */
    private static final Pattern FACEBOOK_PATTERN = Pattern.compile(
            "facebook\\.com/(?:[^\\s/\"'<>?]+/videos/(?:[^\\s/\"'<>?]+/)?(\\d+)|video\\.php\\?(?:[^\\s\"'<>]*?&)?v=(\\d+))",
            Pattern.CASE_INSENSITIVE);

    public static void showLog(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    /**
     * Screen width in pixels.
     */
    public static int getWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Converts dp to pixels with the screen's density, e.g. 200 dp at density 2.0 gives 400.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * An alert with one OK button that closes it and then calls onClickListener. It cannot be
     * dismissed any other way, so the button is the way out. An empty title shows no title.
     */
    public static void showAlert(Activity activity, String title, String message, final View.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null && !title.equalsIgnoreCase("")) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", null);

        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }

    //region *** Bookmarks ***//

    /**
     * The saved bookmarks, in the order they were added. Kept in preferences, so they survive a
     * restart. An entry that cannot be read is skipped.
     */
    public static List<News> getBookmark(Context context) {
        List<News> newsList = new ArrayList<>();
        try {
            JSONArray bookmarkArr = readBookmarks(context);
            for (int i = 0; i < bookmarkArr.length(); i++) {
                JSONObject newsObj = bookmarkArr.optJSONObject(i);
                if (newsObj != null) {
                    newsList.add(parseBookmark(newsObj));
                }
            }
        } catch (Exception e) {
            showLog(TAG, e.toString());
        }
        return newsList;
    }

    /**
     * Appends the item unless one with the same ID is already saved.
     */
    public static void addToBookmark(Context context, News news) {
        try {
            JSONArray bookmarkArr = readBookmarks(context);
            for (int i = 0; i < bookmarkArr.length(); i++) {
                JSONObject newsObj = bookmarkArr.optJSONObject(i);
                if (newsObj != null && newsObj.optString("ID").equalsIgnoreCase(news.getID())) {
                    return;
                }
            }
            bookmarkArr.put(toBookmark(news));
            AppSharedPreferences.getConstant(context).setString(KEY_BOOKMARK, bookmarkArr.toString());
        } catch (Exception e) {
            showLog(TAG, e.toString());
        }
    }

    /**
     * Removes every saved item whose ID matches, ignoring case.
     */
    public static void removeFromBookmark(Context context, News news) {
        try {
            JSONArray bookmarkArr = readBookmarks(context);
            JSONArray keptArr = new JSONArray();
            for (int i = 0; i < bookmarkArr.length(); i++) {
                JSONObject newsObj = bookmarkArr.optJSONObject(i);
                if (newsObj != null && !newsObj.optString("ID").equalsIgnoreCase(news.getID())) {
                    keptArr.put(newsObj);
                }
            }
            AppSharedPreferences.getConstant(context).setString(KEY_BOOKMARK, keptArr.toString());
        } catch (Exception e) {
            showLog(TAG, e.toString());
        }
    }

    private static JSONArray readBookmarks(Context context) throws Exception {
        String dataStr = AppSharedPreferences.getConstant(context).getString(KEY_BOOKMARK);
        if (dataStr.equalsIgnoreCase("")) {
            return new JSONArray();
        }
        return new JSONArray(dataStr);
    }

    /**
     * The item's own server JSON, with the values the item holds written over it, so the stored
     * entry has every field under one set of keys whichever feed the item came from.
     */
    private static JSONObject toBookmark(News news) throws Exception {
        JSONObject newsObj;
        if (news.getJson() != null && !news.getJson().equalsIgnoreCase("")) {
            newsObj = new JSONObject(news.getJson());
        } else {
            newsObj = new JSONObject();
        }
        newsObj.put("ID", news.getID());
        newsObj.put("post_date", news.getPost_date());
        newsObj.put("post_title", news.getPost_title());
        newsObj.put("short_content", news.getShort_content());
        newsObj.put("post_content", news.getPost_content());
        newsObj.put("type", news.getType());
        newsObj.put("cat", news.getCategory());
        newsObj.put("cat_id", news.getCat_id());
        newsObj.put("dj", news.getDj());
        newsObj.put("pdf", news.getPdf());
        newsObj.put("url", news.getUrl());
        if (news.getArticleImage() != null) {
            JSONObject imageObj = new JSONObject();
            imageObj.put("large", news.getArticleImage().getLarge());
            imageObj.put("medium", news.getArticleImage().getMedium());
            newsObj.put("article_image", imageObj);
        }
        JSONArray imagesArr = new JSONArray();
        if (news.getImages() != null) {
            for (String image : news.getImages()) {
                imagesArr.put(image);
            }
        }
        newsObj.put("images", imagesArr);
        return newsObj;
    }

    private static News parseBookmark(JSONObject newsObj) {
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
        news.setUrl(newsObj.optString("url"));

        JSONObject imageObj = newsObj.optJSONObject("article_image");
        if (imageObj != null) {
            news.setArticleImage(new ArticleImage(imageObj.optString("large"), imageObj.optString("medium")));
        } else {
            news.setArticleImage(new ArticleImage("", ""));
        }

        List<String> images = new ArrayList<>();
        JSONArray imagesArr = newsObj.optJSONArray("images");
        if (imagesArr != null) {
            for (int i = 0; i < imagesArr.length(); i++) {
                images.add(imagesArr.optString(i));
            }
        }
        news.setImages(images);
        news.setJson(newsObj.toString());
        return news;
    }

    //endregion

    /**
     * Turns the server's "yyyy-MM-dd HH:mm:ss" into a short date such as "05 Mar 2024, 14:30".
     * Any other text, and a date with anything after it, is returned unchanged.
     */
    public static String getDateTime(String dateTime) {
        if (dateTime == null) {
            return null;
        }
        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        serverFormat.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = serverFormat.parse(dateTime.trim(), position);
        if (date == null || position.getIndex() != dateTime.trim().length()) {
            return dateTime;
        }
        return new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.US).format(date);
    }

    //region *** Video links ***//

    public static boolean isYouTubeVideo(String text) {
        return text != null && YOUTUBE_PATTERN.matcher(text).find();
    }

    /**
     * The id of the first YouTube link in the text, or "" when there is none.
     */
    public static String getYouTubeVideoId(String text) {
        if (text == null) {
            return "";
        }
        Matcher matcher = YOUTUBE_PATTERN.matcher(text);
        return matcher.find() ? matcher.group(1) : "";
    }

    public static boolean isFacebookVideos(String text) {
        return text != null && FACEBOOK_PATTERN.matcher(text).find();
    }

    /**
     * The id of the first Facebook video link in the text, or "" when there is none.
     */
    public static String getFacebookVideoId(String text) {
        if (text == null) {
            return "";
        }
        Matcher matcher = FACEBOOK_PATTERN.matcher(text);
        if (matcher.find()) {
            return matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
        }
        return "";
    }

    //endregion

    /**
     * A file: Uri for a path on the device.
     */
    public static Uri getImageUri(String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * True when the permission is already granted (always before Android M). Otherwise asks for it
     * and returns false; the answer arrives in the activity's onRequestPermissionsResult with
     * requestCode.
     */
    public static boolean askForPermission(Activity activity, String permission, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    /**
     * Shows the image large on a black full-screen dialog; a tap closes it.
     */
    public static void showImage(Activity activity, String url, DisplayImageOptions options, ImageLoadingListener listener) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        ImageView imageView = new ImageView(activity);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(imageView);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
        dialog.setCancelable(true);
        dialog.show();

        ImageLoader.getInstance().displayImage(url, imageView, options, listener);
    }
}
