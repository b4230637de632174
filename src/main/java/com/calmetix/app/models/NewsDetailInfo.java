package com.calmetix.app.models;

import java.io.Serializable;

/**
 * Info part of a detail (date, share and font buttons), and only isInfo returns true. guid is the
 * link that sharing sends; it comes from setGuid.
 */
public class NewsDetailInfo implements ItemDetail, Serializable {
    private String id;
    private String txtDate;
    private String title;
    private String guid;

    public NewsDetailInfo(String id, String txtDate, String title) {
        this.id = id;
        this.txtDate = txtDate;
        this.title = title;
    }

    public String getTxtDate() {
        return txtDate;
    }

    public String getTitle() {
        return title;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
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
        return true;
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
