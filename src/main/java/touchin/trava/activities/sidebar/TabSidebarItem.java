/*
 * A sidebar item that also claims every fragment class in its TabGroup, so navigating to any of
 * those tabs keeps this item highlighted.
 */
package touchin.trava.activities.sidebar;

import touchin.trava.fragments.base.BaseFragment;
import touchin.trava.views.TabGroup;

public class TabSidebarItem extends SidebarItem {

    private final TabGroup tabGroup;

    public TabSidebarItem(final TabGroup tabGroup, final Class<? extends BaseFragment> fragmentClass) {
        super(fragmentClass);
        this.tabGroup = tabGroup;
    }

    @Override
    public boolean isBelongsToItem(final Class<?> fragmentClass) {
        // The item's own class is checked first, then each tab index from 0 to getCount() - 1. A
        // group with two tabs, for example, compares indices 0 and 1.
        if (!super.isBelongsToItem(fragmentClass)) {
            for (int i = 0; i < tabGroup.getCount(); i++) {
                if (tabGroup.getFragmentClass(i).equals(fragmentClass)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

}
