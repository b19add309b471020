package app.help;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.privelor.components.help.swipeguides.SlidingTabLayout;
import com.privelor.components.help.swipeguides.SwipeGuidePage;
import com.privelor.dminder.R;

import java.util.ArrayList;
import java.util.List;

public class SwipeGuideFragment extends Fragment {
    /**
     * Page count, titles and contents are all read from this list, which starts empty, so the
     * pager has no pages until guides are added.
     */
    public final List<SwipeGuidePage> guides = new ArrayList<>();


    public SwipeGuideFragment() {
    }

    // Inflates the fragment layout.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_swipe_guide, container, false);

        return view;
    }

    // Wires the pager and its tab strip once the view exists.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        ViewPager viewPager = view.findViewById(R.id.viewpager);
        viewPager.setAdapter(new SwipeGuidePagerAdapter());

        SlidingTabLayout slidingTabLayout = view.findViewById(R.id.sliding_tabs);

        slidingTabLayout.setViewPager(viewPager);
    }

    /**
     * The adapter which provides the pages to the {@link ViewPager}.
     */
    public class SwipeGuidePagerAdapter extends PagerAdapter {

        // Number of pages.
        @Override
        public int getCount() {
            return guides.size();
        }

        // Title of the page at the given position.
        @Override
        public CharSequence getPageTitle(int position) {
            // List.get throws if position is outside the guides list.
            return guides.get(position).title;
        }

        // Creates the page at the given position and adds it to the container.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, then added explicitly, so the same view can be returned
            // as the page key that isViewFromObject() matches by identity.
            View view = getActivity().getLayoutInflater().inflate(R.layout.tsg_p1,
                    container, false);
            container.addView(view);
            TextView guideDescription = view.findViewById(R.id.swipeGuideDescription);
            guideDescription.setText(guides.get(position).description);
            ImageView guideImage = view.findViewById(R.id.swipeGuideImage);
            guideImage.setImageResource(guides.get(position).iconResId);

            TextView swipeText = view.findViewById(R.id.swipeText);
            // Only the last page hides the swipe hint; INVISIBLE rather than GONE keeps its space,
            // so page layouts line up.
            if(position == guides.size() - 1){
                swipeText.setVisibility(View.INVISIBLE);
            }else{
                swipeText.setVisibility(View.VISIBLE);
            }


            Log.i("SwipeGuideContentsFragment", "instantiateItem() [position: " + position + "]");
            return view;
        }

        // Removes the page at the given position from the container.
        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // The key returned by instantiateItem() is the page view itself, so it can be removed directly.
            container.removeView((View) view);
            Log.i("SwipeGuideContentsFragment", "destroyItem() [position: " + position + "]");
        }

        // Whether the page view belongs to the given key object.
        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Identity match, because instantiateItem() returns the page view as its key.
            return o == view;
        }

    }

}
