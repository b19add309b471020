/*
 * A plain holder that pairs a title with a layout resource id, which ExpandableViewsAdapter
 * inflates as the expandable content. The title can be changed later, but the resource is fixed at
 * construction.
 */
package com.privelor.dminder;

public class ExpandableView {

    private String title;
    private int contentResource;

    public ExpandableView(String title, int contentResource) {
        this.title = title;
        this.contentResource = contentResource;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getContentResource() {
        return contentResource;
    }
}
