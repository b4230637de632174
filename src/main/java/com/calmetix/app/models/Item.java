/*
 * Type flags that let callers tell news, video and ad list entries apart.
 */
package com.calmetix.app.models;

public interface Item {
    public boolean isNews();

    public boolean isVideo();

    public boolean isAds();
}
