/*
 * Shows a set of child fragments as swipeable tabs, with the tab set supplied by the subclass
 * through getTabGroup(). applyArgs stores the starting tab, and createView builds the pager and
 * indicator and selects that tab once. Both page selection and onResume report the visible tab's
 * fragment class to the hosting MainActivity, so the host must be that activity.
 */
package touchin.trava.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import touchin.trava.R;
import touchin.trava.activities.MainActivity;
import touchin.trava.adapters.TabGroupAdapter;
import touchin.trava.fragments.base.BaseFragment;
import touchin.trava.views.TabGroup;
import touchin.trava.views.TabPageIndicator;

public abstract class TabGroupFragment extends BaseFragment {
    //##############################################################################################
    private static final String INITIAL_INDEX_KEY = "INITIAL_INDEX_KEY";
    //##############################################################################################
    private int initialIndex = defaultInitialIndex();
    //##############################################################################################
    private ViewPager viewPager;
    private boolean isInitialized = false;
    //##############################################################################################
    public static Bundle createArgs(int initialIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt(INITIAL_INDEX_KEY, initialIndex);
        return bundle;
    }
    //##############################################################################################
    @Override
    public void applyArgs(Bundle arguments) {
        super.applyArgs(arguments);
        // A missing key yields 0, not defaultInitialIndex(); clearing the flag makes the next
        // createView apply this index.
        initialIndex = arguments.getInt(INITIAL_INDEX_KEY, 0);
        isInitialized = false;
    }

    @Override
    protected View createView(LayoutInflater inflater, final ViewGroup viewGroup) {
        final View view = inflater.inflate(R.layout.fragment_with_tabs, viewGroup, false);
        viewPager = (ViewPager) view.findViewById(R.id.fragment_content_view_pager);
        viewPager.setAdapter(new TabGroupAdapter(this, getTabGroup()));
        // Keeps two tabs on each side of the current one alive instead of the pager's default of
        // one.
        viewPager.setOffscreenPageLimit(2);
        TabPageIndicator indicator = (TabPageIndicator) view.findViewById(R.id.tabs_fragment_tabs);
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Runs on each tab change, mapping the new position to that tab's fragment class for
            // the activity.
            @Override
            public void onPageSelected(int position) {
                ((MainActivity) getActivity()).onFragmentChanged(getTabGroup().getFragmentClass(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The index is applied only once per set of args; later view recreations leave the pager's
        // selection as it is.
        if (!isInitialized) {
            viewPager.setCurrentItem(initialIndex);
            isInitialized = true;
        }
        return view;
    }

    protected int defaultInitialIndex() {
        return 0;
    }

    protected abstract TabGroup getTabGroup();

    @Override
    public String getTitle() {
        return getTabGroup().getGroupName();
    }

    /**
     * Reports the current tab again when the fragment returns to the foreground; relies on
     * createView having already set viewPager.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).onFragmentChanged(getTabGroup().getFragmentClass(viewPager.getCurrentItem()));
    }

}
