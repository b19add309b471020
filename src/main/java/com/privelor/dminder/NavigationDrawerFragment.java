package com.privelor.dminder;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.click.DrawerRunnable;
import app.click.NavDrawerAdapter;
import app.click.NavEntry;
import app.click.NavItem;
import app.premium.AppSettings;
import app.click.DrawerToggle;
import app.uv.SensorSupport;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Fragment used to manage interactions for and presentation of a navigation
 * drawer.
 */
public class NavigationDrawerFragment extends Fragment {

  /**
   * Remember the position of the selected item.
   */
  private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

  /**
   * Preference key telling whether the user has already learned about the drawer.
   */
  private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
  /**
   * Helper component that ties the action bar to the navigation drawer.
   */
  public DrawerToggle drawerToggle;
  public DrawerLayout drawerLayout;
  public ExpandableListView drawerListView;
  public View fragmentContainerView;
  public int currentSelectedPosition = 0;
  public boolean fromSavedInstanceState;
  public boolean userLearnedDrawer;
  public NavDrawerAdapter adapter;
  public Toolbar toolbar;
  public NavigationDrawerCallbacks callbacks;

  public interface NavigationDrawerCallbacks {
    /**
     * Called when an item in the navigation drawer is selected.
     */
    void onNavigationDrawerItemSelected(int itemId);

    int getSelectedPosition();
  }

  /**
   * itemId is stored as the position, and the list row showing that id is checked. The null checks let
   * this run before the view exists, or after callbacks were cleared.
   */
  public static void selectItem(NavigationDrawerFragment fragment, int itemId) {
    fragment.currentSelectedPosition = itemId;
    if (fragment.drawerListView != null) {
      fragment.checkRowOf(itemId);
    }
    if (fragment.drawerLayout != null) {
      fragment.drawerLayout.closeDrawer(fragment.fragmentContainerView, true);
    }

    if (fragment.callbacks != null) {
      fragment.callbacks.onNavigationDrawerItemSelected(itemId);
    }
  }

  /**
   * Each entry's id equals its index in menu_titles, so the array needs at least 18 items (0 to
   * 17). Groups 4 and 12 pass -1 as their icon. Ids 11 and 15 are looked up again below, so
   * renumbering breaks the hiding.
   */
  public final NavDrawerAdapter createDrawerAdapter() {
    FragmentActivity activity = requireActivity();
    String[] menuTitles = getResources().getStringArray(R.array.menu_titles);
    ArrayList<NavItem> groups = new ArrayList<>();
    groups.add(new NavEntry(menuTitles[0], 0, getIconId("home_icon")));
    groups.add(new NavEntry(menuTitles[1], 1, getIconId("reports_icon")));
    groups.add(new NavEntry(menuTitles[2], 2, getIconId("events_icon")));
    groups.add(new NavEntry(menuTitles[3], 3, getIconId("globe")));
    NavEntry healthGroup = new NavEntry(menuTitles[4], 4, -1);
    groups.add(healthGroup);
    healthGroup.children.add(new NavEntry(menuTitles[5], 5, getIconId("profile_icon")));
    healthGroup.children.add(new NavEntry(menuTitles[6], 6, getIconId("pigmentation_icon")));
    healthGroup.children.add(new NavEntry(menuTitles[7], 7, getIconId("pill")));
    healthGroup.children.add(new NavEntry(menuTitles[8], 8, getIconId("target")));
    healthGroup.children.add(new NavEntry(menuTitles[9], 9, getIconId("gauge_large")));
    healthGroup.children.add(new NavEntry(menuTitles[10], 10, getIconId("settings_icon")));
    healthGroup.children.add(new NavEntry(menuTitles[11], 11, getIconId("billing_icon")));
    NavEntry helpGroup = new NavEntry(menuTitles[12], 12, -1);
    groups.add(helpGroup);
    helpGroup.children.add(new NavEntry(menuTitles[13], 13, getIconId("help_icon")));
    helpGroup.children.add(new NavEntry(menuTitles[14], 14, getIconId("book_48x48")));
    helpGroup.children.add(new NavEntry(menuTitles[15], 15, getIconId("book_48x48")));
    helpGroup.children.add(new NavEntry(menuTitles[16], 16, getIconId("help_icon")));
    helpGroup.children.add(new NavEntry(menuTitles[17], 17, R.drawable.ic_warning_red_24dp));
    // hide entries that do not apply
    if (AppSettings.getApplicationMode(requireActivity().getApplicationContext()).active) {
      NavEntry premium = healthGroup.findChildById(11);
      premium.hidden = true;
    }

    if (!SensorSupport.isSupported(requireActivity())) {
      NavEntry sensorReport = helpGroup.findChildById(15);
      sensorReport.hidden = true;
    }
    return new NavDrawerAdapter(activity, groups);
  }

  /**
   * getIdentifier returns 0 when no drawable with that name exists in the app package.
   */
  public final int getIconId(String iconName) {
    String pkgName = requireActivity().getPackageName();
    return requireActivity().getResources().getIdentifier(iconName, "drawable", pkgName);
  }

  /** Checks the list row showing itemId; an id with no row shown leaves the check as it is. */
  private void checkRowOf(int itemId) {
    int pos = flatPositionForId(itemId);
    if (pos >= 0) {
      drawerListView.setItemChecked(pos, true);
    }
  }

  private int flatPositionForId(int itemId) {
    for (int i = 0; i < adapter.getGroupCount(); i++) {
      if (adapter.getGroupItem(i).getType() == 1) {
        continue;
      }
      NavEntry entry = (NavEntry) adapter.getGroupItem(i);
      if (entry.id == itemId) {
        return drawerListView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i));
      }
      for (int k = 0; k < entry.getChildCount(); k++) {
        if (entry.getChild(k).id == itemId) {
          // a child of a collapsed group has no row; onResume expands its group and checks it
          return drawerListView.isGroupExpanded(i)
              ? drawerListView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(i, k)) : -1;
        }
      }
    }
    return -1;
  }


  /**
   * Attaches this fragment to the drawer layout and the toolbar. The fragment's view must be in
   * the activity's layout under fragmentId.
   */
  public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
    fragmentContainerView = requireActivity().findViewById(fragmentId);
    this.drawerLayout = drawerLayout;
    // Drawer shadow
    Drawable shadow = ContextCompat.getDrawable(drawerLayout.getContext(), R.drawable.drawer_shadow);
    drawerLayout.setDrawerShadow(shadow, GravityCompat.START);
    this.toolbar = toolbar;
    drawerToggle = new DrawerToggle(this, requireActivity(), drawerLayout, toolbar,
        R.string.app_name, R.string.app_name);
    // Enable the drawer indicator
    drawerToggle.setDrawerIndicatorEnabled(true);
    // The drawer opens by itself only on a fresh start, while the user has not yet learned it.
    if (!userLearnedDrawer && !fromSavedInstanceState) {
      drawerLayout.openDrawer(fragmentContainerView, true);
    }
    drawerLayout.post(new DrawerRunnable(this));
    drawerLayout.setDrawerListener(drawerToggle);
    // Marks the current screen's row as checked in the drawer list.
    checkRowOf(callbacks.getSelectedPosition());
  }

  /**
   * Returns true if the navigation drawer is open.
   */
  public boolean isDrawerOpen() {
    // Returns false until drawerLayout has been assigned.
    return (drawerLayout != null) && drawerLayout.isDrawerOpen(fragmentContainerView);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Without this, onCreateOptionsMenu is never called for this fragment.
    setHasOptionsMenu(true);
  }


  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // The host activity must implement NavigationDrawerCallbacks. A failed cast is rethrown with
      // a message that names the requirement.
      callbacks = (NavigationDrawerCallbacks) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Read in the flag indicating whether or not the user has demonstrated awareness of the
    // drawer. See PREF_USER_LEARNED_DRAWER for details.
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(requireActivity());
    // Defaults to false when the flag was never stored.
    userLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

    // Only a restored state overrides the default position of 0.
    if (savedInstanceState != null) {
      currentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
      fromSavedInstanceState = true;
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // The menu is not inflated here. Only the toolbar title changes, and only while the drawer is
    // open.
    if (drawerLayout != null && isDrawerOpen()) {
      // While the drawer is open, show the app name as the title.
      toolbar.setTitle(R.string.app_name);
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
    drawerListView = (ExpandableListView) inflater.inflate(
        R.layout.fragment_navigation_drawer, container, false);
    drawerListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
      @Override
      public boolean onGroupClick(ExpandableListView exList, View view, int groupPosition, long id) {
        // ExpandableListView tracks checked rows by flat position, which counts the expanded
        // children. A group index has to be converted first.
        exList.setItemChecked(exList.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition)), true);
        NavItem entry = adapter.groups.get(groupPosition);
        // a group without children is selected directly
        if (entry.getChildCount() == 0 && entry.getType() == 2) {
          selectItem(NavigationDrawerFragment.this, ((NavEntry) entry).id);
          drawerLayout.closeDrawer(fragmentContainerView, true);
        }
        return false;
      }
    });
    drawerListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
      @Override
      public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        parent.setItemChecked(
            parent.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition)), true);
        selectItem(NavigationDrawerFragment.this, adapter.groups.get(groupPosition).getChild(childPosition).id);
        return false;
      }
    });
    // The click listeners read the adapter field when a click happens, so it must be assigned
    // before the list can receive clicks.
    adapter = createDrawerAdapter();
    // set adapter
    drawerListView.setAdapter(adapter);
    checkRowOf(currentSelectedPosition);
    return drawerListView;
  }











  @Override
  public void onDetach() {
    super.onDetach();
    // Once this is null, selectItem stops notifying the activity.
    callbacks = null;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Throws if drawerToggle was never assigned, even for menu items it would not handle.
    Objects.requireNonNull(drawerToggle);
    // Only the home button is consumed, and only while the drawer indicator is enabled.
    return drawerToggle.onOptionsItemSelected(item);
  }

  @Override
  public void onResume() {
    super.onResume();
    // sync position with main activity
    currentSelectedPosition = callbacks.getSelectedPosition();
    // expand selected group
    for (int i = 0; i < adapter.getGroupCount(); i++) {
      // Type 1 groups are skipped. Every other group is assumed to be a NavEntry for the cast
      // below.
      if (adapter.getGroupItem(i).getType() == 1) {
        continue;
      }
      NavEntry item = (NavEntry) adapter.getGroupItem(i);
      if (item.id == currentSelectedPosition) {
        // if this group itself is selected
        int pos = drawerListView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i));
        drawerListView.setItemChecked(pos, true);
        // A group match ends the scan. A child match only leaves the inner loop, so the other
        // groups are still checked, which is harmless while ids are unique.
        return;
      } else {
        for (int k = 0; k < item.getChildCount(); k++) {
          // if any of its children are selected - expand group
          if (item.getChild(k).id == currentSelectedPosition) {
            drawerListView.expandGroup(i);
            int pos = drawerListView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(i, k));
            drawerListView.setItemChecked(pos, true);
            break;
          }
        }
      }
    }

  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Read back by W when the fragment is recreated.
    outState.putInt(STATE_SELECTED_POSITION, currentSelectedPosition);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Forward the new configuration to the drawer toggle component.
    drawerToggle.onConfigurationChanged(newConfig);
  }

}
