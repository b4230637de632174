package com.calmetix.app.models;

import com.calmetix.app.R;

/**
 * A news category: its id (sent to the server as cat_id) and its display name.
 */
public class Category {
    private int id;
    private String name;
    /**
     * Icon as sent by the server; stays null for categories made with the two-argument
     * constructor.
     */
    private String icon;

    public Category(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public Category(int id, String name, String icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Drawable resource id for the category's tab. Categories have no drawable of their own, so
     * every one uses the placeholder.
     */
    public int getIcon() {
        return R.drawable.ic_place_holder;
    }
}
