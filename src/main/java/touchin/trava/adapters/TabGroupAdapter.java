/*
 * Feeds a ViewPager from a TabGroup: the page count, the titles and the fragment class for each
 * position all come from the group, and each page is created as a child fragment of the host
 * fragment.
 */
package touchin.trava.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import touchin.trava.fragments.TabGroupFragment;
import touchin.trava.views.TabGroup;

/**
 * Pages of a tab group: one child fragment of the host per tab, titled by the group.
 */
public class TabGroupAdapter extends FragmentPagerAdapter {

    private final TabGroupFragment host;
    private final TabGroup tabGroup;

    public TabGroupAdapter(final TabGroupFragment host, final TabGroup tabGroup) {
        // The host's child fragment manager owns the pages, so they are saved and restored with
        // the host rather than with the activity.
        super(host.getChildFragmentManager());
        this.host = host;
        this.tabGroup = tabGroup;
    }

    @Override
    public int getCount() {
        return tabGroup.getCount();
    }

    @Override
    public Fragment getItem(final int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position.
        // Fragment.instantiate builds the class through its no-argument constructor, so every tab
        // fragment class needs one.
        return Fragment.instantiate(host.getActivity(), tabGroup.getFragmentClass(position).getName());
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return tabGroup.getTitle(position);
    }

}
