package app.click;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privelor.dminder.R;

import java.util.List;

/**
 * Navigation Drawer Adapter
 */
public class NavDrawerAdapter extends BaseExpandableListAdapter {

    public final List<NavItem> groups;
    public final Context context;

    public NavDrawerAdapter(Context context, List<NavItem> groups) {
        this.context = context;
        this.groups = groups;
    }

    /**
     * Ids are plain positions and change when the list changes, so they are not stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChild(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the position within the group, so child ids repeat across groups.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChildCount();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public NavItem getGroupItem(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final NavItem item = groups.get(groupPosition);
        int layout = R.layout.drawer_list_group;
        // -1 means no icon; only entries with no children and not a section set one.
        int icon = -1;

        boolean showIndicator = false;
        // Sections are checked first; any other item without children is cast to NavEntry, so such
        // items must be NavEntry.
        if (item.getType() == NavItem.SECTION) layout = R.layout.drawer_list_section;
        else if (item.getChildCount() > 0) {
            showIndicator = true;
            layout = R.layout.drawer_list_group_with_child;
        } else {
            icon = ((NavEntry) item).icon;
        }

        // The type checks above run even for hidden items, and a hidden item still gets a
        // placeholder view for its position.
        if (item.isHidden()) {
            return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.drawer_hidden_item, parent, false);
        } else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // convertView is never reused; every call inflates a new view.
            View v = inflater.inflate(layout, parent, false);
            ((TextView) v.findViewById(R.id.text1)).setText(item.getTitle());
            if (icon != -1)
                ((ImageView) v.findViewById(R.id.imageView)).setImageResource(icon);
            if (showIndicator) {
                final ImageView indicator = ((ImageView) v.findViewById(R.id.indicator));
                // The indicator image follows the expanded state.
                if (isExpanded)
                    indicator.setImageResource(R.drawable.arrow_blue_up);
                else
                    indicator.setImageResource(R.drawable.arrow_blue_down);
            }
            return v;
        }
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Children are always NavEntry, so each visible child shows both a title and an icon.
        NavEntry entry = groups.get(groupPosition).getChild(childPosition);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (entry.hidden) {
            return inflater.inflate(R.layout.drawer_hidden_item, parent, false);
        } else {
            View v = inflater.inflate(R.layout.drawer_list_item, parent, false);
            ((TextView) v.findViewById(R.id.text1)).setText(entry.title);
            ((ImageView) v.findViewById(R.id.imageView)).setImageResource(entry.icon);
            return v;
        }
    }
}
