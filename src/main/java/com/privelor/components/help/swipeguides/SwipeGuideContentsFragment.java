package com.privelor.components.help.swipeguides;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.privelor.dminder.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the SwipeGuidePage entries in a ViewPager with a SlidingTabLayout tab strip. Pages come
 * only from addPage.
 */
public class SwipeGuideContentsFragment extends Fragment {

    private static final String TAG = "SwipeGuideContentsFragment";

    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;

    /**
     * The adapter reads this list directly and is created in onViewCreated without keeping a
     * reference, so pages are expected to be added before the view is created.
     */
    private List<SwipeGuidePage> pages = new ArrayList<SwipeGuidePage>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_swipe_guide, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The adapter is attached before the tab strip is linked, so the strip finds the pages and
        // titles when setViewPager runs.
        mViewPager.setAdapter(new SamplePagerAdapter());

        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    public void addPage(SwipeGuidePage page) {
        pages.add(page);
    }

    class SamplePagerAdapter extends PagerAdapter {

        /**
         * @return the number of pages to display
         */
        @Override
        public int getCount() {
            return pages.size();
        }

        /**
         * @return true if the value returned from {@link #instantiateItem(ViewGroup, int)} is the
         * same object as the {@link View} added to the {@link ViewPager}.
         */
        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is its own root view, so an identity check is enough.
            return o == view;
        }

        /**
         * Return the title of the item at {@code position}. This is what is displayed in the
         * {@link SlidingTabLayout}.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return pages.get(position).getTitle();
        }

        /**
         * Instantiate the {@link View} which should be displayed at {@code position}. Here we
         * inflate a layout from the apps resources and fill it with the page's description and image.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflate a new layout from our resources
            View view = getActivity().getLayoutInflater().inflate(R.layout.tsg_p1,
                    container, false);
            // Add the newly created View to the ViewPager
            container.addView(view);

            ((TextView) view.findViewById(R.id.swipeGuideDescription)).setText(pages.get(position).getDescription());
            ((ImageView) view.findViewById(R.id.swipeGuideImage)).setImageResource(pages.get(position).getImageResource());

            TextView swipeText = (TextView) view.findViewById(R.id.swipeText);

            // The swipe hint is hidden on the last page
            if (position == pages.size()-1) {
                swipeText.setVisibility(View.INVISIBLE);
            } else {
                swipeText.setVisibility(View.VISIBLE); ;
            }

            Log.i(TAG, "instantiateItem() [position: " + position + "]");

            // Return the View
            return view;
        }

        /**
         * Destroy the item from the {@link ViewPager}. In our case this is simply removing the
         * {@link View}.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // The object here is the view that instantiateItem returned for this position.
            container.removeView((View) view);

            Log.i(TAG, "destroyItem() [position: " + position + "]");
        }

    }
}
