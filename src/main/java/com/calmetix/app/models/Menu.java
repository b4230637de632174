package com.calmetix.app.models;

/**
 * One main tab: its title, its icon (a drawable resource id) and its colour, as MainPagerAdapter
 * hands them out.
 */
public class Menu {
    private String name;
    private int icon;
    private int color;

    public Menu(String name, int icon, int color) {
        this.name = name;
        this.icon = icon;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }
}
