/*
 * Gives drawer screens their shared behaviour: the drawer, toolbar and options menu, moving
 * between screens, a bug-report e-mail with zipped logs, and a drawer refresh after a premium
 * purchase. selectNavigationItem must run once the subclass's layout is set. It stores the
 * screen's item value in selectedItem and wires drawerFragment, which back handling, the
 * options-menu callbacks and onWindowFocusChanged then use. Drawer taps arrive in
 * onNavigationDrawerItemSelected, which maps the tapped position to an item value and its ordinal
 * and starts the matching activity. The drawer adapter is rebuilt from onResume or premiumReceiver
 * once a premium mode appears that was not there at onCreate.
 */
package com.privelor.dminder;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import com.privelor.components.help.swipeguides.TimerSwipeGuideActivity;
import com.privelor.dminder.application.ApplicationTier;
import com.privelor.dminder.billing.UpgradeActivity;
import com.privelor.dminder.events.AnnualEventsViewerActivity;
import com.privelor.dminder.events.SolarConditionsBroadcastService;
import com.privelor.dminder.help.TutorialVideoActivity;
import com.privelor.dminder.history.DosesListActivity;
import com.privelor.dminder.home.CurrentConditionsActivity;
import com.privelor.dminder.settings.PreferencesActivity;
import com.privelor.dminder.settings.SimpleActivity;
import com.privelor.dminder.statistics.ReportsActivity;


import app.premium.AppSettings;

import java.io.File;
import java.util.ArrayList;

import com.privelor.dminder.help.LogManager;
import com.privelor.dminder.help.LogManagerKt;

import pub.devrel.easypermissions.EasyPermissions;
import s.ComponentMapper;

/**
 * Base for drawer screens. A subclass calls selectNavigationItem with its own drawer item, and the title,
 * checked row and menu handling follow from that item.
 */
public abstract class DMinderBaseActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * Null until selectNavigationItem runs.
     */
    public NavigationDrawerFragment drawerFragment;

    /**
     * When false, onOptionsItemSelected skips the drawer fragment, so every menu item, the home
     * button included, goes straight to the superclass.
     */
    public boolean drawerToggleEnabled = true;

    /**
     * Looked up in selectNavigationItem; stays null on layouts without R.id.toolbar, and then no
     * title is ever set.
     */
    public Toolbar toolbar;

    /**
     * Holds an item value from ComponentMapper.drawerListItemValues, not a drawer position;
     * ComponentMapper.ordinal turns it into the case number that the switches use.
     */
    public int selectedItem;

    /** In app purchase for premium enabled mode */
    public ApplicationTier appEdition;
    /**
     * Registered in onResume for the PREMIUM_PURCHASE_DONE action and unregistered in onPause, so
     * it only reacts while the screen is in the foreground.
     */
    public final BroadcastReceiver premiumReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isPremiumPurchased()) {
                refreshContent();
            }
        }
    };

    /**
     * Subclasses override this to supply a menu resource; 0 means no menu is inflated.
     */
    public int getMenuResId() {
        return 0;
    }

    @Override
    public void onNavigationDrawerItemSelected(final int position) {
        // The tapped position indexes drawerListItemValues to give the item value, and its ordinal
        // picks the case below.
        int selectedItem = ComponentMapper.drawerListItemValues()[position];
        Class c_requested = null;
        // Ordinals without a case, such as 4 or 12, leave c_requested null, so the tap starts
        // nothing.
        switch (ComponentMapper.ordinal(selectedItem)) {
            case 0:
                c_requested = CurrentConditionsActivity.class;
                break;
            case 1:
                c_requested = ReportsActivity.class;
                break;
            case 2:
                c_requested = DosesListActivity.class;
                break;
            case 3:
                c_requested = AnnualEventsViewerActivity.class;
                break;
            // These ordinals all open SimpleActivity and differ only by the DrawerSelectedItem
            // extra added further down.
            case 5:
            case 6:
            case 13:
            case 9:
            case 7:
            case 16:
            case 8:
                c_requested = SimpleActivity.class;
                break;
            case 10:
                c_requested = PreferencesActivity.class;
                break;
            case 11:
                c_requested = UpgradeActivity.class;
                break;
            case 14:
                c_requested = TimerSwipeGuideActivity.class;
                break;
            // Both ordinals send a bug report instead of opening a screen. The logs are zipped
            // into logs.zip in the log directory, shared through the FileProvider and offered to
            // e-mail apps through a chooser. The method returns here whether or not that works.
            case 15:
            case 17: {
                LogManager logManager = new LogManager(this);
                try {
                    File cacheDir = logManager.getLogDirectory();
                    // The directory is created first so writeLogsZip has somewhere to write the
                    // zip.
                    LogManagerKt.createIfNotExists(cacheDir);

                    File cacheFile = new File(cacheDir, "logs.zip");
                    logManager.writeLogsZip(cacheFile);

                    Intent intent = new Intent().setAction(Intent.ACTION_SEND);
                    // The calling package, and below it the calling activity, go under both the
                    // androidx and the older support-library key names, so a receiver that reads
                    // either key finds them.
                    intent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", getPackageName());
                    intent.putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    Activity callingActivity = null;
                    Context context = this;
                    // Unwraps base contexts until an Activity is found; since this object is
                    // itself an Activity, the loop stops on its first pass.
                    while (context instanceof ContextWrapper) {
                        if (context instanceof Activity) {
                            callingActivity = (Activity) context;
                            break;
                        }
                        context = ((ContextWrapper) context).getBaseContext();
                    }
                    if (callingActivity != null) {
                        ComponentName componentName = callingActivity.getComponentName();
                        intent.putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", componentName);
                        intent.putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", componentName);
                    }
                    // The message/rfc822 type narrows the chooser to apps that handle e-mail.
                    intent.setType("message/rfc822");
                    String address = "info@support.example";

                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ address });
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.report_bug_mail_subject));
                    intent.putExtra(Intent.EXTRA_TEXT, (CharSequence) getString(R.string.report_bug_mail_body));


                    // The authority must match the app's declared FileProvider; getUriForFile
                    // throws if the file lies outside its configured paths, and that lands in the
                    // catch below.
                    Uri cacheLogUri = FileProvider.getUriForFile(logManager.getContext(), "com.privelor.dminder.fileprovider", cacheFile);
                    ArrayList<Uri> uris = cacheLogUri == null ? null : new ArrayList<>();
                    if (uris != null) uris.add(cacheLogUri);

                    // When getUriForFile returns a URI the list holds exactly one, so the
                    // single-stream ACTION_SEND branch is taken; the other branches cover no URI
                    // and several URIs.
                    boolean hasMultipleUris = uris != null && uris.size() > 1;
                    if (!hasMultipleUris) {
                        intent.setAction(Intent.ACTION_SEND);
                        // With no attachment, any stream extra, clip data and read grant are
                        // removed, so nothing stale is shared.
                        if (uris == null || uris.isEmpty()) {
                            intent.removeExtra(Intent.EXTRA_STREAM);
                            intent.setClipData(null);
                            intent.setFlags(intent.getFlags() & ~Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            Uri uri = uris.get(0);
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            migrateExtraStreamToClipData(intent, uris);
                        }
                    } else {
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        migrateExtraStreamToClipData(intent, uris);
                    }
                    // A null title lets the platform use its default chooser title.
                    Intent chooserIntent = Intent.createChooser(intent, null);

                    // The read grant on the chooser intent lets the app picked from it open the
                    // attached zip.
                    chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(chooserIntent);
                    return;
                } catch (Throwable t) {
                    Log.e("LogMgr", "Error report bug", t);
                }
                return;
            }
            case 18:
                c_requested = TutorialVideoActivity.class;
                break;
        }
        // Nothing is started for the screen already shown, because selectedItem then equals the
        // value this screen stored in selectNavigationItem.
        if (c_requested != null && selectedItem != this.selectedItem) {
            Intent intent = new Intent(this, c_requested);
            if (c_requested == SimpleActivity.class) {
                intent.putExtra("DrawerSelectedItem", ComponentMapper.ordinal(selectedItem));
            }
            startActivity(intent);
        }
    }

    /**
     * Gives the drawer the ordinal of this screen's item, not its raw value.
     */
    @Override
    public int getSelectedPosition() {
        return ComponentMapper.ordinal(selectedItem);
    }

    public DMinderBaseActivity() {
        super();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast: at density 2.0, 50 dp gives
     * 100.5 and so 100 px; at density 1.5, 10 dp gives 15.5 and so 15 px.
     */
    public final int dpToPx(final float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Ordinal 0 and any ordinal without a case fall back to the app name; nothing happens when no
     * toolbar was found.
     */
    public void updateToolbarTitle() {
        if (toolbar != null) {
            String title;
            switch (ComponentMapper.ordinal(selectedItem)) {
                case 0:
                    title = getResources().getString(R.string.app_name);
                    break;
                case 1:
                    title = getResources().getString(R.string.title_activity_reports);
                    break;
                case 2:
                    title = getResources().getString(R.string.title_activity_doses_list);
                    break;
                case 3:
                    title = getString(R.string.title_activity_annual_events);
                    break;
                case 5:
                    title = getResources().getString(R.string.title_profile);
                    break;
                case 6:
                    title = getResources().getString(R.string.title_pigmentation);
                    break;
                case 9:
                    title = getResources().getString(R.string.title_d_blood_level);
                    break;
                case 7:
                    title = getResources().getString(R.string.title_diet_supplements);
                    break;
                case 11:
                    title = "Upgrade";
                    break;
                case 13:
                    title = getString(R.string.title_faqs);
                    break;
                case 18:
                    title = getResources().getString(R.string.title_activity_tutorial_video);
                    break;
                case 16:
                    title = getString(R.string.title_activity_About);
                    break;
                case 10:
                    title = getResources().getString(R.string.title_activity_preferences);
                    break;
                case 8:
                    title = getString(R.string.title_weekly_target_D);
                    break;
                default:
                    title = getResources().getString(R.string.app_name);
                    break;
            }
            toolbar.setTitle(title);
        }
    }

    /**
     * Must run after the content view is set, because it looks up R.id.toolbar,
     * R.id.navigation_drawer and R.id.drawer_layout; a layout without the navigation_drawer
     * fragment leaves drawerFragment null when setUp is called.
     */
    public void selectNavigationItem(int currentSelection) {
        toolbar = findViewById(R.id.toolbar);

        if (toolbar != null) {
            // The activity title is shown first; updateToolbarTitle replaces it with the item's
            // title when the options menu is built.
            toolbar.setTitle(getTitle());
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        selectedItem = currentSelection;
        drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);

        // Attach the drawer fragment to the drawer layout and the toolbar
        drawerFragment.setUp(R.id.navigation_drawer, drawerLayout, toolbar);
    }

    /**
     * Whether the location permission the solar conditions need is granted. When it is not and
     * request is true, asks for it; the answer comes back through onRequestPermissionsResult.
     */
    public boolean setupPermissions(boolean request) {
        final String permission = "android.permission.ACCESS_FINE_LOCATION";
        if (EasyPermissions.hasPermissions(this, permission)) {
            return true;
        }
        if (request) {
            // Request code 300 identifies this request when the result comes back.
            EasyPermissions.requestPermissions(this, getString(R.string.location_rationale), 300, permission);
        }
        return false;
    }

    /** In app purchase for premium enabled mode */
    public final boolean isPremiumPurchased() {
        // True only when the stored mode is Premium now but was not Premium at onCreate, which
        // means a purchase was made while this activity existed.
        ApplicationTier mode = AppSettings.getApplicationMode(this.getApplicationContext());
        return mode == ApplicationTier.Premium && appEdition != ApplicationTier.Premium;
    }

    /** refresh the drawer contents */
    public void refreshContent() {
        // Builds a new adapter with createDrawerAdapter and sets it in place of the old one, so
        // the list is rebuilt for the current mode; skipped before selectNavigationItem has set
        // drawerFragment.
        if (drawerFragment != null) {
            drawerFragment.adapter = drawerFragment.createDrawerAdapter();
            drawerFragment.drawerListView.setAdapter(drawerFragment.adapter);
        }
    }

    @Override
    public void onBackPressed() {
        // drawerFragment is set in selectNavigationItem. Subclasses must call it before back, the options
        // menu or a window-focus change can occur.
        if (drawerFragment.isDrawerOpen()) {
            // If the fragment has no drawer layout, the back press is consumed without closing
            // anything.
            DrawerLayout drawerLayout = drawerFragment.drawerLayout;
            if (drawerLayout != null) {
                drawerLayout.closeDrawer(drawerFragment.fragmentContainerView, true);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("Drawer", "On Create: " + getTitle());
        /** In app purchase for premium enabled mode */
        appEdition = AppSettings.getApplicationMode(this.getApplicationContext());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!drawerFragment.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            if (menu != null && getMenuResId() != 0) {
                getMenuInflater().inflate(getMenuResId(), menu);
            }
            // Returning true shows the inflated menu; the toolbar title is refreshed each time the
            // menu is built while the drawer is closed.
            updateToolbarTitle();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggleEnabled && drawerFragment.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; that exception is ignored here.
            unregisterReceiver(premiumReceiver);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The saved value is an ordinal and is used as an index into drawerListItemValues to get
        // the item value back; a missing key reads as 0.
        int selectedItem = savedInstanceState.getInt("SelectedItemKey");
        this.selectedItem = ComponentMapper.drawerListItemValues()[selectedItem];
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause; only broadcasts with this exact action string
        // reach the receiver.
        registerReceiver(premiumReceiver, new IntentFilter("PREMIUM_PURCHASE_DONE"));
        /** In app purchase for premium enabled mode */
        if (isPremiumPurchased()) {
            refreshContent();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the ordinal rather than the raw item value; onRestoreInstanceState converts it
        // back.
        super.onSaveInstanceState(outState);
        //SaveState
        outState.putInt("SelectedItemKey", ComponentMapper.ordinal(selectedItem));
    }

    @Override
    public void onStart() {
        super.onStart();
        Intent intent =
                new Intent(this.getApplicationContext(), SolarConditionsBroadcastService.class);
        // ACTION_UPDATE_LOCATION asks the service to refresh the location each time a drawer
        // screen starts.
        intent.setAction("ACTION_UPDATE_LOCATION");
        SolarConditionsBroadcastService.startForegroundCompat(intent, this.getApplicationContext());
    }

    @TargetApi(18)
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        ExpandableListView listView = drawerFragment.drawerListView;

        // Places the group expand indicator between 50 dp and 10 dp from the list's right edge: a
        // 600 px wide list at density 2.0 gets bounds 500 to 580. setIndicatorBoundsRelative needs
        // API 18, which the TargetApi annotation marks.
        final int width = listView.getWidth();
        listView.setIndicatorBoundsRelative(width - dpToPx(50), width - dpToPx(10));    //Only SDK >= 18
    }

    /**
     * Lists the attached streams as the intent's clip data and lets the receiver read them.
     */
    private static void migrateExtraStreamToClipData(Intent intent, ArrayList<Uri> streams) {
        // The first clip item carries the text and the first URI, and later URIs are added as
        // plain items; the read-grant flag lets the receiving app open them. streams must not be
        // empty, or get(0) throws.
        ClipData clipData = new ClipData(null, new String[]{intent.getType()},
                new ClipData.Item(intent.getCharSequenceExtra(Intent.EXTRA_TEXT), null, null, streams.get(0)));
        for (int i = 1; i < streams.size(); i++) {
            clipData.addItem(new ClipData.Item(streams.get(i)));
        }
        intent.setClipData(clipData);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
