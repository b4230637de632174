/*
 * Holds the title block of a detail view, with isTitle as its only true flag. The getter cleans
 * the stored text before returning it.
 */
package com.calmetix.app.models;

import java.io.Serializable;

public class NewsDetailTitle implements ItemDetail, Serializable {
    private String title;

    public NewsDetailTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        // Strips every newline from the stored title and writes the result back, so reading
        // changes the field itself. For example, "Big\nNews" becomes "BigNews" with no space
        // added; carriage returns stay. A null title throws here.
        title = title.replaceAll("\n", "");
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
        return false;
    }

    @Override
    public boolean isTitle() {
        return true;
    }
}
