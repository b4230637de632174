/*
 * Holds one image block of a detail view: an image URL string plus a position number. isImage is
 * its only true flag, so a caller checking the flags picks an image layout for it. The constructor
 * sets only the URL, so the position stays 0 until setImagePosition is called.
 */
package com.calmetix.app.models;

import java.io.Serializable;

public class NewsDetailImage implements ItemDetail, Serializable {
    private String imageUrl;
    private int imagePosition;

    public NewsDetailImage(String content) {
        this.imageUrl = content;
    }

    /**
     * Returns the image URL under the generic content name shared with the text block.
     */
    public String getContent() {
        return imageUrl;
    }

    public void setContent(String content) {
        this.imageUrl = content;
    }

    public int getImagePosition() {
        return imagePosition;
    }

    public void setImagePosition(int imagePosition) {
        this.imagePosition = imagePosition;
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
        return true;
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
