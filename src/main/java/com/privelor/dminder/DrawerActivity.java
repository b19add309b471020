/*
 * Base activity that puts a navigation drawer, an optional toolbar and shared lifecycle work under
 * each subclass. A subclass calls setUpDrawer with its own DrawerListItems value; that value
 * drives the toolbar title, the drawer's highlighted row, the saved state and the check that keeps
 * a tap on the current screen from reopening it. Drawer taps map a row position to an enum value
 * and then to an activity. While resumed, it listens for a purchase broadcast and rebuilds the
 * drawer's adapter when the app has become Premium since creation. Each start also starts the
 * location update service.
 */
package com.privelor.dminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.privelor.components.help.swipeguides.TimerSwipeGuideActivity;
import com.privelor.dminder.application.ApplicationMode;
import com.privelor.dminder.application.ApplicationSettings;
import com.privelor.dminder.billing.UpgradeActivity;
import com.privelor.dminder.events.AnnualEventsViewerActivity;
import com.privelor.dminder.events.SolarConditionsBroadcastService;
import com.privelor.dminder.help.LogManager;
import com.privelor.dminder.help.TutorialVideoActivity;
import com.privelor.dminder.history.DosesListActivity;
import com.privelor.dminder.home.CurrentConditionsActivity;
import com.privelor.dminder.settings.PreferencesActivity;
import com.privelor.dminder.settings.SimpleActivity;
import com.privelor.dminder.settings.studies.StudiesActivity;
import com.privelor.dminder.statistics.ReportsActivity;
import com.privelor.dminder.utils.ApplicationUtils;

/**
 * Base class for activities that show the navigation drawer.
 */

public abstract class DrawerActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks{

    /**
     * Set in setUpDrawer; most methods below read it without a null check, so subclasses must call
     * setUpDrawer before the window gains focus or a menu, back press or purchase broadcast
     * reaches them.
     */
    protected NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Order matters: ordinals are saved in the instance state, returned as the drawer's selected
     * position and used to turn row positions back into items.
     */
    public enum DrawerListItems
    {
        Home, Reports, DosesList, AnnualEvents, Settings, Profile, Pigmentation, DietAndSupplements, WeeklyDTarget,
        DBloodLevel, Preferences, Studies, Upgrade, Help, FAQs, TimerGuide, UVSensorGuide, About, ReportBug, IntroVideo
    }

    private static final String SELECTED_ITEM_KEY = "SelectedItemKey";
    /**
     * True shows the drawer toggle; false shows the toolbar's back arrow instead.
     */
    private boolean shouldEnableDrawer = true;
    private Toolbar toolbar;
    /**
     * Read once in onCreate, so it records the mode this activity instance started in.
     */
    private ApplicationMode initialApplicationMode;
    private DrawerListItems selectedDrawerItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i( "Drawer", "On Create: " + getTitle() );

        // Kept for comparison in shouldUpdateToPremiumView.
        initialApplicationMode = ApplicationSettings.getApplicationMode(getApplicationContext());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // The expand indicator is placed here rather than in onCreate because the list has a real
        // width only after layout.
        ExpandableListView drawerListView = mNavigationDrawerFragment.drawerListView;
        int width = drawerListView.getWidth();
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Indicator spans from 50 to 10 density-scaled units in from the right edge; before
            // API 18 only the absolute setter exists, later the relative setter is used.
            drawerListView.setIndicatorBounds(width - GetDipsFromPixel(50), width - GetDipsFromPixel(10));
        } else {
            drawerListView.setIndicatorBoundsRelative(width - GetDipsFromPixel(50), width - GetDipsFromPixel(10));
        }
    }

    /**
     * Multiplies by screen density and rounds to nearest: 50 at density 2.0 gives (int)(100 + 0.5)
     * = 100.
     */
    private int GetDipsFromPixel(float pixels)
    {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stores the ordinal, which needs selectedDrawerItem to have been set by setUpDrawer.
        outState.putInt(SELECTED_ITEM_KEY, selectedDrawerItem.ordinal() );
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        int selectedItemIndex = savedInstanceState.getInt(SELECTED_ITEM_KEY);
        // Turns the ordinal back into an item, so the enum order must stay the same between save
        // and restore.
        selectedDrawerItem = DrawerListItems.values()[selectedItemIndex];
    }

    protected void setUpDrawer(DrawerListItems selectedDrawerItem )
    {
        // The toolbar is optional; without one the title and action bar setup are skipped, and
        // null is passed on to the drawer setup.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if( toolbar != null )
        {
            toolbar.setTitle(getTitle());
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowHomeEnabled(true);
        }
        this.selectedDrawerItem = selectedDrawerItem;
        // The drawer fragment must be declared in the layout under this id.
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
    }

    /**
     * Example: position 10 maps to Preferences (ordinal 10), position 11 maps to Upgrade (ordinal
     * 12). Since positions below 11 stay as they are and the rest gain one, Studies can never come
     * from this mapping.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // position is the drawer row's id (menu_titles, as DMinderBaseActivity reads it). The
        // drawer has no Studies row, so the rows from Studies' ordinal on stand one ordinal lower.
        DrawerListItems itemSelected = DrawerListItems.values()[position < DrawerListItems.Studies.ordinal() ? position : position + 1];
        // Stays null for items with no case (Settings, Help), so tapping them starts nothing.
        Class activityClass = null;
        switch( itemSelected )
        {
            case Home:
            {
                activityClass = CurrentConditionsActivity.class;
                break;
            }
            case DosesList:
            {
                activityClass = DosesListActivity.class;
                break;
            }
            case AnnualEvents:
            {
                activityClass = AnnualEventsViewerActivity.class;
                break;
            }
            case Profile:
            case Pigmentation:
            case DBloodLevel:
            case DietAndSupplements:
            case WeeklyDTarget:
            case FAQs:
            case About:
            {
                activityClass = SimpleActivity.class;
                break;
            }
            case Preferences:
            {
                activityClass = PreferencesActivity.class;
                break;
            }
            case Studies:
            {
                activityClass = StudiesActivity.class;
                break;
            }
            case Upgrade:
            {
                activityClass = UpgradeActivity.class;
                break;
            }
            case Reports:
            {
                activityClass = ReportsActivity.class;
                break;
            }
            case IntroVideo:
            {
                activityClass = TutorialVideoActivity.class;
                break;
            }
            case TimerGuide:
            {
                activityClass = TimerSwipeGuideActivity.class;
                break;
            }
            case UVSensorGuide:
            case ReportBug:
            {
                // Both of these items open the bug report flow and return without starting an
                // activity.
                new LogManager(this).reportBug(this);
                return;
            }
        }

        // Skipping the current item keeps a tap on the screen already shown from stacking a second
        // copy of it.
        if( activityClass != null && itemSelected != selectedDrawerItem )
        {
            Intent intent = new Intent(this, activityClass );
            if( activityClass == SimpleActivity.class )
            {
                // SimpleActivity serves several items, so this extra, the row id, tells it which one
                // to show.
                intent.putExtra("DrawerSelectedItem", position);
            }
            startActivity(intent);
        }
    }

    /**
     * Subclasses override this to supply a menu; 0 means no menu is inflated.
     */
    protected int getMenuResource()
    {
        return 0;
    }

    @Override
    public int getSelectedPosition() {
        // Gives the drawer fragment the raw enum ordinal, not the row position used in
        // onNavigationDrawerItemSelected.
        return selectedDrawerItem.ordinal();
    }

    public void restoreTitle()
    {
        if( toolbar != null )
        {
            // Toolbar titles are only set when a toolbar was found in setUpDrawer.
            toolbar.setTitle(viewTitle());
        }
    }

    /**
     * Items with no case here, such as TimerGuide or ReportBug, fall to the default and show the
     * app name.
     */
    private String viewTitle()
    {
        String path = "";
        switch( selectedDrawerItem)
        {
            case Home:
            {
                path = getResources().getString(R.string.app_name);
                break;
            }
            case DosesList:
            {
                path = getResources().getString(R.string.title_activity_doses_list);
                break;
            }
            case AnnualEvents:
            {
                path = getString(R.string.title_activity_annual_events);
                break;
            }
            case Profile:
            {
                path = getResources().getString(R.string.title_profile);
                break;
            }
            case Pigmentation:
            {
                path = getResources().getString(R.string.title_pigmentation);
                break;
            }
            case DBloodLevel:
            {
                path = getResources().getString(R.string.title_d_blood_level);
                break;
            }
            case DietAndSupplements:
            {
                path = getResources().getString(R.string.title_diet_supplements);
                break;
            }
            case WeeklyDTarget:
            {
                path = getString(R.string.title_weekly_target_D);
                break;
            }
            case FAQs:
            {
                path = getString(R.string.title_faqs);
                break;
            }
            case About:
            {
                path = getString(R.string.title_activity_About);
                break;
            }
            case Preferences:
            {
                path = getResources().getString(R.string.title_activity_preferences);
                break;
            }
            case Studies:
            {
                path = getResources().getString(R.string.title_studies);
                break;
            }
            case Upgrade:
            {
                // The only title given as a literal rather than a string resource.
                path = "Upgrade";
                break;
            }
            case Reports:
            {
                path = getResources().getString(R.string.title_activity_reports);
                break;
            }
            case IntroVideo:
            {
                path = getResources().getString(R.string.title_activity_tutorial_video);
                break;
            }
            default:
            {
                path = getResources().getString(R.string.app_name);
                break;
            }

        }

        return path;
    }

    //Switches the toolbar between the drawer indicator and a back button
    protected void setShouldEnableDrawer(boolean value )
    {
        // Only a real change updates the toggle, so repeated calls with the same value do nothing.
        if( shouldEnableDrawer != value )
        {
            shouldEnableDrawer = value;
            updateBackButtonState();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // While the drawer is open the screen's own menu and title are left out and the call falls
        // through to the superclass.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {

            if( menu != null && getMenuResource() != 0 )
            {
                getMenuInflater().inflate(getMenuResource(), menu);
            }
            restoreTitle();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with the unregister call in onPause, so the receiver is active only while this
        // activity is in the foreground.
        registerReceiver(purchaseStatusChangedReceiver, new IntentFilter(Constants.PREMIUM_PURCHASE_DONE_ACTION));

        // Also checked here because a purchase broadcast sent while paused is missed by the
        // receiver.
        if (shouldUpdateToPremiumView())
            updateToPremiumMode();
    }

    /**
     * True only if the stored mode is now Premium and was not when this instance was created; as
     * initialApplicationMode never changes afterwards, it stays true for the rest of this
     * instance.
     */
    private boolean shouldUpdateToPremiumView() {
        return (ApplicationSettings.getApplicationMode(getApplicationContext()) == ApplicationMode.Premium &&
                initialApplicationMode != ApplicationMode.Premium);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ApplicationUtils.unregisterReceiver(this, purchaseStatusChangedReceiver);
    }

    /**
     * Reacts to the purchase-done action registered in onResume; the broadcast's contents are
     * ignored and the stored mode is checked instead.
     */
    private final BroadcastReceiver purchaseStatusChangedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (shouldUpdateToPremiumView())
                updateToPremiumMode();
        }
    };

    protected void updateToPremiumMode(){
        if (null != this.mNavigationDrawerFragment){
            // A fresh adapter is built and set on the list so the drawer rows reflect the current
            // application mode.
            this.mNavigationDrawerFragment.adapter = this.mNavigationDrawerFragment.createDrawerAdapter();
            this.mNavigationDrawerFragment.drawerListView.setAdapter(this.mNavigationDrawerFragment.adapter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if( shouldEnableDrawer )
        {
            // The drawer fragment gets the first chance only while the drawer toggle is shown;
            // with the back arrow shown the item goes straight to the superclass.
            if (mNavigationDrawerFragment.onOptionsItemSelected(item)) {
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first, so Back leaves the screen only when the drawer is
        // already shut.
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.drawerLayout.closeDrawer(mNavigationDrawerFragment.fragmentContainerView);
        } else {
            super.onBackPressed();
        }
    }

    public void updateBackButtonState()
    {
        if( shouldEnableDrawer )
        {
            // Enabling shows the drawer icon; disabling lets the toolbar show its back arrow.
            mNavigationDrawerFragment.drawerToggle.setDrawerIndicatorEnabled(true);
        }
        else
        {
            mNavigationDrawerFragment.drawerToggle.setDrawerIndicatorEnabled(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Sent on each start of any drawer activity, with this action, through the service's own
        // start helper.
        Intent servStart = new Intent(getApplicationContext(), SolarConditionsBroadcastService.class);
        servStart.setAction("ACTION_UPDATE_LOCATION");
        SolarConditionsBroadcastService.startForegroundCompat(servStart, getApplicationContext());
    }
}
