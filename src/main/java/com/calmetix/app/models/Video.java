package com.calmetix.app.models;

/**
 * One video from a playlist, the YouTube search or the Facebook page. url is the thumbnail and
 * urlBig the large image; for news-service videos videoId holds the video's URL.
 */
public class Video implements Item {
    private String videoId = "";
    private String type = "";
    private String title = "";
    private String date = "";
    private String url = "";
    private String urlBig = "";
    private String source = "";
    /**
     * True for a Facebook video sent without a source, which is a live stream.
     */
    private boolean live;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlBig(String urlBig) {
        this.urlBig = urlBig;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setLive(boolean live) {
        this.live = live;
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
    public boolean isAds() {
        return false;
    }
}
