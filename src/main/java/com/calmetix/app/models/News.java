/*
 * Holds one parsed feed item behind plain getters and setters, with no logic beyond the fixed Item
 * answers at the end. Among the reference fields only articleImage starts as null, and images
 * starts as an empty list. A News built with only its ID set, as the push path does, still reads
 * as empty text everywhere else.
 */
package com.calmetix.app.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One article (or podcast episode, program or live entry) as NewsManager parses it. It travels in
 * intents, so it is Serializable. Text fields start as "" because the latest feed sets only some of
 * them and the screens compare the others with equalsIgnoreCase.
 */
public class News implements Item, Serializable {
    /**
     * When a detail screen is opened from a push, this is the only field it receives set; the rest
     * keep their defaults.
     */
    private String ID = "";
    private String post_date = "";
    private String post_title = "";
    private String short_content = "";
    private String post_content = "";
    private String type = "";
    private String category = "";
    /**
     * Primitive, so an item whose category id was never set reads 0.
     */
    private int cat_id;
    private String dj = "";
    private String pdf = "";
    private String url = "";
    /**
     * Unlike the text fields this stays null until setArticleImage, so readers must check it
     * before calling getLarge or getMedium.
     */
    private ArticleImage articleImage;
    /**
     * Starts as an empty list so callers can iterate it without a null check.
     */
    private List<String> images = new ArrayList<>();
    /**
     * The server's JSON for this item, kept so a bookmark can store it and rebuild the item.
     */
    private String json = "";

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getPost_date() {
        return post_date;
    }

    public void setPost_date(String post_date) {
        this.post_date = post_date;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getShort_content() {
        return short_content;
    }

    public void setShort_content(String short_content) {
        this.short_content = short_content;
    }

    public String getPost_content() {
        return post_content;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public String getDj() {
        return dj;
    }

    public void setDj(String dj) {
        this.dj = dj;
    }

    public String getPdf() {
        return pdf;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArticleImage getArticleImage() {
        return articleImage;
    }

    public void setArticleImage(ArticleImage articleImage) {
        this.articleImage = articleImage;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * Keeps the given list itself, so later changes to that list show through getImages.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    /**
     * These answers are fixed: a News is always a news row and never a video or an ad, whatever
     * its type field says.
     */
    @Override
    public boolean isNews() {
        return true;
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    public boolean isAds() {
        return false;
    }
}
