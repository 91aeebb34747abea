/*
 * A sidebar entry tied to one fragment class, which lazily creates, finds, attaches and detaches
 * that fragment in fragment_container under the class-name tag.
 */
package touchin.trava.activities.sidebar;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import touchin.trava.R;

import touchin.trava.fragments.base.BaseFragment;

public class SidebarItem {

  private final Class<? extends BaseFragment> fragmentClass;
  /**
   * This stays null until initFragment finds the fragment or onItemSelected creates it, and is
   * then cached.
   */
  private BaseFragment fragment;

  public SidebarItem(final Class<? extends BaseFragment> fragmentClass) {
    this.fragmentClass = fragmentClass;
  }

  public BaseFragment initFragment(final FragmentManager fragmentManager) {
    // Returns the cached fragment, or else looks it up by class-name tag so that a fragment the
    // manager already holds is reused. Returns null when neither exists.
    fragment =
        fragment != null ? fragment : (BaseFragment) fragmentManager.findFragmentByTag(fragmentClass.getName());
    return fragment;
  }

  public boolean isBelongsToItem(final Class<?> fragmentClass) {
    return this.fragmentClass.equals(fragmentClass);
  }

  public void onItemDeselected(final FragmentManager fragmentManager) {
    // Detaches only when the back stack is empty; while fragments are pushed, the item's fragment
    // is left as it is.
    if (fragmentManager.getBackStackEntryCount() == 0 && initFragment(fragmentManager) != null) {
      fragmentManager.beginTransaction().detach(fragment).commit();
    }
  }

  public void onItemDeselected(final FragmentManager fragmentManager, final FragmentTransaction fragmentTransaction) {
    // This variant only adds the detach to the caller's transaction, which the caller commits.
    if (initFragment(fragmentManager) != null) {
      fragmentTransaction.detach(fragment);
    }
  }

  public void onItemSelected(final Context context, final FragmentManager fragmentManager) {
    // The first selection creates the fragment and adds it with the class-name tag; later
    // selections reattach the fragment that was found or cached.
    if (initFragment(fragmentManager) == null) {
      fragment = (BaseFragment) Fragment.instantiate(context, fragmentClass.getName());
      fragmentManager.beginTransaction().add(R.id.fragment_container, fragment, fragmentClass.getName()).commit();
    } else {
      fragmentManager.beginTransaction().attach(fragment).commit();
    }
  }

}
