/*
 * A drawer item with a label, an icon resource, a numeric index and an ordered list of child items
 * added through addEntry. Children can be fetched by position in that list or found by their
 * stored index. The hidden flag can be changed at any time and decides whether the adapter draws
 * the normal row or the hidden layout.
 */
package com.privelor.dminder;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerItem implements NavigationDrawerEntry {

	private final String label;
	private final int imageResource;
	private final int index;
	/**
	 * The order of addEntry calls sets each child's position, which is what getSubEntry and the
	 * adapter use.
	 */
	private List<NavigationDrawerItem> subEntries = new ArrayList<NavigationDrawerItem>();
	private boolean hidden;

	public NavigationDrawerItem(String label, int index, int imageResource) {
		this.label = label;
		this.imageResource = imageResource;
        this.index = index;
	}

    @Override
	public NavigationDrawerEntry.EntryType getType(){
		return NavigationDrawerEntry.EntryType.Item;
	}

	@Override
	public String getLabel() {
		return label;
	}

	public int getImageResource() {
		return imageResource;
	}

	@Override
	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public int numberOfSubEntries() {
		return subEntries.size();
	}

	@Override
	public NavigationDrawerItem getSubEntry(int index) {
		return subEntries.get(index);
	}

	@Override
	public NavigationDrawerItem getSubEntryWithIndex(int index) {
		// This is a linear search on each child's stored index: the first match wins if indexes
		// repeat, and null is returned when none matches or the item has no children.
		for (NavigationDrawerItem entry : subEntries){
			if (entry.getIndex() == index){
				return entry;
			}
		}
		return null;
	}

	public void addEntry(NavigationDrawerItem entry){
		subEntries.add(entry);
	}

    public int getIndex(){
        return index;
    }
}
