package com.calmetix.app.models;

import android.app.Activity;

import com.calmetix.app.utils.AppUtil;

/**
 * One ad: an image (src) that opens link when tapped. It is a feed row (Item) and an article row
 * (ItemDetail), and only isAds returns true. Fields start as "" and 0, so an empty slot made with
 * new Ads() reads as "no ad" rather than null.
 */
public class Ads implements Item, ItemDetail {
    private String id = "";
    private String src = "";
    private String link = "";
    private int width;
    private int height;

    public void setId(String id) {
        this.id = id;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Height in pixels of the ad shown at full screen width, keeping its width:height ratio. For
     * example, a 728x90 ad on a 1080 px screen gives 1080 * 90 / 728 = 133. Without a width the
     * stored height is returned as is.
     */
    public int getRealHeight(Activity activity) {
        return scaledHeight(AppUtil.getWidth(activity));
    }

    /**
     * Height in pixels of a header ad in a detail screen's toolbar. The screens give that toolbar
     * the full screen width and the ad fills it, so this is the same ratio at the same width as
     * getRealHeight.
     */
    public int getRealDetailHeight(Activity activity) {
        return scaledHeight(AppUtil.getWidth(activity));
    }

    private int scaledHeight(int displayWidth) {
        if (width == 0) {
            return height;
        }
        return (int) ((long) displayWidth * height / width);
    }

    @Override
    public boolean isNews() {
        return false;
    }

    @Override
    public boolean isVideo() {
        return false;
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
        return true;
    }

    @Override
    public boolean isTitle() {
        return false;
    }
}
