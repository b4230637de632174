/*
 * Type flags a caller checks to decide how to render each block of a detail view.
 */
package com.calmetix.app.models;

public interface ItemDetail {
    public boolean isNews();

    public boolean isVideo();

    public boolean isText();

    public boolean isInfo();

    public boolean isImage();

    public boolean isAds();

    public boolean isTitle();
}
