/*
 * Ties an ActionBarSherlock tab to one fragment class, tagged in the fragment manager by the class
 * name. On selection, it creates the fragment and replaces R.id.container with it when no fragment
 * has that tag, or reattaches it when it is detached. Unselect and reselect do nothing, so the old
 * fragment leaves only through the replace.
 */
package touchin.trava.views;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import touchin.trava.R;

public class FragmentTabListener implements TabListener {
    private Class mFragmentClass;
    private SherlockFragmentActivity mActivity;

    public FragmentTabListener(final SherlockFragmentActivity activity, final Class fragmentClass) {
        mActivity = activity;
        mFragmentClass = fragmentClass;
    }

    @Override
    public void onTabSelected(final Tab tab, final FragmentTransaction transaction) {
        final Fragment prevFrag = mActivity.getSupportFragmentManager().findFragmentByTag(mFragmentClass.getName());
        // Looking up by tag keeps one instance per class; replace also removes whatever else is in
        // the container.
        if (prevFrag == null) {
            final Fragment newFragment = Fragment.instantiate(mActivity, mFragmentClass.getName());
            transaction.replace(R.id.container, newFragment, mFragmentClass.getName());
        } else if (prevFrag.isDetached()) {
            transaction.attach(prevFrag);
        }
    }

    @Override
    public void onTabUnselected(final Tab tab, final FragmentTransaction transaction) {
    }

    @Override
    public void onTabReselected(final Tab tab, final FragmentTransaction transaction) {
    }
}
