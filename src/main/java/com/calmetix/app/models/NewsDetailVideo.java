/*
 * Holds one video block of a detail view: a video ID, a source string and a YouTube flag, with
 * isVideo as its only true flag. The constructor sets only the ID; the source and flag stay null
 * and false until their setters run. embeddedString builds an HTML iframe for a Facebook video
 * plugin from the source.
 */
package com.calmetix.app.models;

import android.app.Activity;

import com.calmetix.app.utils.AppUtil;

import java.io.Serializable;

public class NewsDetailVideo implements ItemDetail, Serializable {
    private boolean isYoutube;
    private String videoID;
    private String source;

    public NewsDetailVideo(String videoID) {
        this.videoID = videoID;
    }

    public boolean isYoutube() {
        return isYoutube;
    }

    public void setYoutube(boolean youtube) {
        isYoutube = youtube;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getSource() {
        return source;
    }

    public String embeddedString(Activity mActivity) {
        String embedded = "";
        int width = AppUtil.getWidth(mActivity);
        // The iframe height is AppUtil.dpToPx(200), written as a bare number into the height
        // attribute.
        int height = AppUtil.dpToPx(200);
        // The source goes into the plugin URL's href parameter exactly as stored. If setSource was
        // never called, string concatenation inserts the text "null". The iframe spans 100% of its
        // container, while the plugin URL asks for width 476.
        embedded = "<iframe " +
                "src=\"https://www.facebook.com/plugins/video.php?href=" + source + "&show_text=0&width=476\" " +
                "width=\"100%\" " +
                "height=\"" + height + "\" " +
                "style=\"border:none;overflow:hidden\" " +
                "scrolling=\"no\" " +
                "frameborder=\"0\" " +
                "allowTransparency=\"true\" " +
                "allowFullScreen=\"true\">" +
                "</iframe>";
        return embedded;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public boolean isNews() {
        return false;
    }

    @Override
    public boolean isVideo() {
        return true;
    }

    @Override
    public boolean isText() {
        return false;
    }

    @Override
    public boolean isInfo() {
        return false;
    }

    @Override
    public boolean isImage() {
        return false;
    }

    @Override
    public boolean isAds() {
        return false;
    }

    @Override
    public boolean isTitle() {
        return false;
    }


}
