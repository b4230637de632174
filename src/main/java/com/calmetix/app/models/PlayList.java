package com.calmetix.app.models;

import java.io.Serializable;

/**
 * A video playlist, podcast list or program list. It travels in intents and fragment arguments, so
 * it is Serializable. The server sends the list's image URL as its description.
 */
public class PlayList implements Item, Serializable {
    private String id;
    private String name;
    private String description;
    /**
     * Number of videos; 0 for lists made with the three-argument constructor.
     */
    private int count;

    public PlayList(String id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public PlayList(String id, String name, String description, int count) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The image shown for the list, which is its description.
     */
    public String getImage() {
        return description;
    }

    public int getCount() {
        return count;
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
    public boolean isAds() {
        return false;
    }
}
