package com.calmetix.app.models;

import java.io.Serializable;

/**
 * The two sizes of an article's feature image: large for display, medium as the thumbnail. It
 * travels inside News, so it is Serializable too.
 */
public class ArticleImage implements Serializable {
    private String large;
    private String medium;

    public ArticleImage(String large, String medium) {
        this.large = large;
        this.medium = medium;
    }

    public String getLarge() {
        return large;
    }

    public String getMedium() {
        return medium;
    }
}
