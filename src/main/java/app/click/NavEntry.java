/*
 * NavItem of type ENTRY whose title, id and icon are fixed at construction, while hidden and the
 * children list stay mutable; children are added through the public list. NavDrawerAdapter reads
 * hidden, title and icon to draw the entry.
 */
package app.click;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawer entry with a title, id, icon and child entries.
 */
public class NavEntry implements NavItem {
    public final String title;
    public final int id;
    public final int icon;
    public boolean hidden;
    public final List<NavEntry> children = new ArrayList<NavEntry>();

    public NavEntry(String title, int id, int icon) {
        this.title = title;
        this.icon = icon;
        this.id = id;
    }

    public boolean isHidden() {
        return hidden;
    }

    public NavEntry getChild(int index) {
        return children.get(index);
    }

    public int getChildCount() {
        return children.size();
    }

    public String getTitle() {
        return title;
    }

    /**
     * Linear scan of direct children only, returning the first with a matching id, or null when
     * none matches or the list is empty.
     */
    public NavEntry findChildById(int id) {
        for (NavEntry child: children) if (child.id == id) return child;
        return null;
    }

    @Override
    public int getType() {
        return ENTRY;
    }
}
