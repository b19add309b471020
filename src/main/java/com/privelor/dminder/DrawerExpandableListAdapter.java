/*
 * Feeds a two-level drawer list from a list of NavigationDrawerEntry objects, where each entry is
 * a group and its sub-entries are that group's children. Each group row uses one of three layouts,
 * chosen by the entry's type and by whether it has sub-entries, and rows with children also get an
 * arrow that shows whether they are expanded. Hidden groups and hidden children are drawn with a
 * separate hidden-item layout instead. Ids are plain positions, so they change whenever the list
 * changes, and hasStableIds reports false.
 */
package com.privelor.dminder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class DrawerExpandableListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * The caller's list is kept by reference, not copied, and group positions index straight into
     * it.
     */
    private final List<NavigationDrawerEntry> items;

    public DrawerExpandableListAdapter(Context context, List<NavigationDrawerEntry> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
		// A section always reports zero sub-entries, so a section group never has children to
		// expand.
		return items.get(groupPosition).numberOfSubEntries();
    }

    @Override
    public NavigationDrawerEntry getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public NavigationDrawerItem getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).getSubEntry(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // A group's id is its position.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child's id is its position within its group, so two children in different groups can
        // share an id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		NavigationDrawerEntry entry = items.get(groupPosition);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int layout;
        // The value -1 means no icon should be set, and only a leaf item gets a real image
        // resource here.
        int imageId = -1;
        boolean hasIndicator = false;
        // Layout choice, for example: a section uses the section layout; an item with 2
        // sub-entries uses the group-with-child layout plus an arrow; an item with 0 sub-entries
        // uses the plain group layout plus its icon.
        if (entry.getType() == NavigationDrawerEntry.EntryType.Section){
            layout = R.layout.drawer_list_section;
		} else {
			if (entry.numberOfSubEntries() > 0){
                layout = R.layout.drawer_list_group_with_child;
                hasIndicator = true;
			} else {
				layout = R.layout.drawer_list_group;
                // The cast relies on every non-section entry being a NavigationDrawerItem, and
                // NavigationDrawerItem is the only shown type that reports Item.
                NavigationDrawerItem item = (NavigationDrawerItem) entry;
                imageId = item.getImageResource();
			}
		}

		// This check runs after the layout choice, so a hidden entry gets the hidden layout with
		// no label or icon set.
		if (entry.isHidden()){
			return inflater.inflate(R.layout.drawer_hidden_item, parent, false);
		}

        View view = inflater.inflate(layout, parent, false);

		TextView textView = (TextView) view.findViewById(R.id.text1);
		textView.setText(entry.getLabel());

        if (imageId != -1){
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            imageView.setImageResource(imageId);
		}

        if (hasIndicator){
            ImageView imageView = (ImageView) view.findViewById(R.id.indicator);
            // The arrow points up while the group is expanded and down while it is collapsed.
            if (isExpanded){
                imageView.setImageResource(R.drawable.arrow_blue_up);
			} else {
                imageView.setImageResource(R.drawable.arrow_blue_down);
			}
		}
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		// Children are found by their position in the group's sub-entry list, not by their stored
		// index.
		NavigationDrawerItem item = items.get(groupPosition).getSubEntry(childPosition);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A hidden child returns the empty hidden layout before any label or icon is bound.
		if (item.isHidden()) {
			return inflater.inflate(R.layout.drawer_hidden_item, parent, false);
		}

        View view = inflater.inflate(R.layout.drawer_list_item, parent, false);

		TextView textView = (TextView) view.findViewById(R.id.text1);
		textView.setText(item.getLabel());

		ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        imageView.setImageResource(item.getImageResource());

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected.
        return true;
    }
}
