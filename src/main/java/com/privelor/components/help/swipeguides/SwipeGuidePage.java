package com.privelor.components.help.swipeguides;

/**
 * One page of a swipe guide: its tab title, its text and its image.
 */
public class SwipeGuidePage {
    public final String title;
    public final String description;
    public final int iconResId;

    public SwipeGuidePage(String title, String description, int iconResId) {
        this.title = title;
        this.description = description;
        this.iconResId = iconResId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getImageResource() {
        return iconResId;
    }
}
