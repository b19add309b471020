/*
 * Common contract for drawer rows, covering both section headers and items, with a label, enabled
 * and hidden flags, and sub-items that can be reached by list position or by their own index.
 */
package com.privelor.dminder;

public interface NavigationDrawerEntry {

	enum EntryType {
		Section,
		Item
	}
	
	EntryType getType();

	String getLabel();
	boolean isEnabled();
	boolean isHidden();
	int numberOfSubEntries();
	NavigationDrawerItem getSubEntry(int index);
	NavigationDrawerItem getSubEntryWithIndex(int index);
}
