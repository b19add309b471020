/*
 * Builds a row of text tabs from a ViewPager's adapter inside a horizontally scrolling strip, and
 * keeps the selected tab in step with the pager. setViewPager fills the strip with one TextView
 * per page. Tapping a tab moves the pager. The pager's page change listener calls selectTab, which
 * marks the matching tab selected and scrolls to it.
 */
package com.privelor.components.help.swipeguides;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Tab strip over a ViewPager: one tab per page, titled by the adapter's page title. Tapping a tab
 * shows its page, and the strip scrolls to keep the current page's tab in view.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout tabStrip;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabStrip = new LinearLayout(context);
        // tabStrip is the single child that HorizontalScrollView allows, and it holds all the
        // tabs.
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Takes the tabs from the pager's adapter, which must be set first.
     */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs are cleared on every call. A null pager leaves the strip empty.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        PagerAdapter adapter = viewPager.getAdapter();
        // 16 dp is converted to pixels. At density 2.0 this gives 32 px at the sides and 16 px at
        // the top and bottom.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            // This copy of i is final, so each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab);
        }
        // The current page is selected right away, because onPageSelected fires only on later page
        // changes.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
        // getChildAt returns null for a position with no tab, for example when the adapter is
        // empty, and then no scroll happens.
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft(), 0);
        }
    }
}
