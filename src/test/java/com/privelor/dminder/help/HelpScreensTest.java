/*
 * Checks two help screens reached through other activities. The first test starts the dashboard
 * and drains its onboarding starts. It then selects drawer item 16 and builds the About screen
 * from the intent that produces, checking its texts and clicking the link in each website row. The
 * second test opens the UV measurement screen, whose first visit starts the sensor swipe guide,
 * and checks that guide's tab titles and first page.
 */
package com.privelor.dminder.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.privelor.components.help.swipeguides.UVSensorSwipeGuideActivity;
import com.privelor.dminder.NavigationDrawerFragment;
import com.privelor.dminder.R;
import com.privelor.dminder.home.CurrentConditionsActivity;
import com.privelor.dminder.settings.SimpleActivity;
import com.privelor.dminder.solar.UviMeasureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** About (drawer -> Help -> About) and the UV sensor guide the measurement screen opens on a first visit. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

    @Test
    public void aboutShowsItsTextsAndItsWebsiteLinksOpen() {
        CurrentConditionsActivity dashboard = Robolectric.buildActivity(CurrentConditionsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Each call removes one started activity, so this empty loop clears the queue. The next
        // intent read is then the one the drawer starts.
        while (shadowOf(dashboard).getNextStartedActivity() != null) { } // onboarding routing
        NavigationDrawerFragment.selectItem(dashboard.drawerFragment, 16);
        // The About screen is built from the intent the drawer started, so it receives whatever
        // extras the drawer set.
        SimpleActivity about = Robolectric.buildActivity(SimpleActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();

        assertEquals(about.getString(R.string.about_dminder), ((TextView) about.findViewById(R.id.AboutDminder)).getText().toString());
        assertEquals(about.getString(R.string.about_privelor), ((TextView) about.findViewById(R.id.AboutPrivelor)).getText().toString());
        int[] sites = {R.id.dminderWebsite, R.id.privelorWebsite};
        String[] addresses = {"https://support.example/", "https://company.example/"};
        // sites and addresses pair up by index.
        for (int i = 0; i < sites.length; i++) {
            TextView website = about.findViewById(sites[i]);
            Spanned text = (Spanned) website.getText();
            // Clicking the row's first URLSpan starts an ACTION_VIEW intent for its address, which
            // is read back from the About activity's started queue.
            text.getSpans(0, text.length(), URLSpan.class)[0].onClick(website);
            Intent opened = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(addresses[i], opened.getDataString());
        }
    }

    @Test
    public void uvSensorGuideShowsTheMeasurementSteps() {
        UviMeasureActivity measure = Robolectric.setupActivity(UviMeasureActivity.class);
        // On a first visit the measurement screen starts the guide right away.
        Intent started = shadowOf(measure).getNextStartedActivity();
        assertEquals(UVSensorSwipeGuideActivity.class.getName(), started.getComponent().getClassName());
        UVSensorSwipeGuideActivity guide = Robolectric.buildActivity(UVSensorSwipeGuideActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();

        // The tab strip is the first child of sliding_tabs. It must hold exactly one tab per
        // title, in this order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) guide.findViewById(R.id.sliding_tabs)).getChildAt(0);
        int[] titles = {R.string.usg_point_title, R.string.usg_start_title, R.string.usg_result_title};
        assertEquals(titles.length, tabs.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(guide.getString(titles[i]), ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        ViewPager pager = guide.findViewById(R.id.viewpager);
        TextView firstPage = pager.getChildAt(0).findViewById(R.id.swipeGuideDescription);
        // A height above zero shows that the first page has been laid out, not just inflated.
        assertTrue(firstPage.getHeight() > 0);
        assertEquals(guide.getString(R.string.usg_point_text), firstPage.getText().toString());
    }
}
