package com.torvaren.bibliobussegovia.entidades;

/**
 * One row of the navigation drawer.
 */
public class ItemDrawer {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
