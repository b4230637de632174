/*
 * Holds one text block of a detail view as a plain string, with isText as its only true flag. The
 * content is stored and returned unchanged, and neither the constructor nor the setter checks it,
 * so null passes straight through.
 */
package com.calmetix.app.models;

import java.io.Serializable;

public class NewsDetailText implements ItemDetail, Serializable {
    private String content;

    public NewsDetailText(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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
        return true;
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
