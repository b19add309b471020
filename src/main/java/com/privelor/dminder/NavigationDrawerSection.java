/*
 * A header row in the drawer that is never enabled or hidden, reports no children and returns null
 * from both child lookups. The adapter therefore shows it with the section layout, and it never
 * expands.
 */
package com.privelor.dminder;

public class NavigationDrawerSection implements NavigationDrawerEntry {

	private String label;

	public NavigationDrawerSection(String label) {
		this.label = label;
	}

    @Override
	public NavigationDrawerEntry.EntryType getType() {
		return NavigationDrawerEntry.EntryType.Section;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public int numberOfSubEntries() {
		return 0;
	}

	@Override
	public NavigationDrawerItem getSubEntry(int index) {
		return null;
	}

	@Override
	public NavigationDrawerItem getSubEntryWithIndex(int index) {
		return null;
	}
}
