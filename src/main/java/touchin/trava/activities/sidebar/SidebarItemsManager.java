/*
 * Keeps exactly one sidebar item selected and mirrors the selection in each item's view. A click
 * on an item view selects it. Selecting clears the whole back stack, detaches the old item's
 * fragment and attaches or creates the new one. checkItemOnSelect only resyncs the highlight after
 * other navigation. The selectItem overload that takes a class finds the owning item and passes it
 * optional arguments.
 */
package touchin.trava.activities.sidebar;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.HashMap;

public class SidebarItemsManager {

    private final SherlockFragmentActivity activity;
    private SidebarItem selectedItem;
    /**
     * SidebarItem does not override equals or hashCode, so the keys are compared by identity.
     * Every item passed to the selection methods must have been added here, or get returns null.
     */
    private final HashMap<SidebarItem, View> sidebarItems = new HashMap<SidebarItem, View>();

    public SidebarItemsManager(final SherlockFragmentActivity activity) {
        this.activity = activity;
    }

    private void deselectItem() {
        if (selectedItem != null) {
            selectedItem.onItemDeselected(activity.getSupportFragmentManager());
            sidebarItems.get(selectedItem).setSelected(false);
            selectedItem = null;
        }
    }

    final void selectItem(final SidebarItem item) {
        // Reselecting the current item does nothing. Otherwise the back stack is popped completely
        // first, so the deselect below sees an empty stack and really detaches the old fragment.
        if (item != selectedItem) {
            if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                activity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            deselectItem();
            item.onItemSelected(activity, activity.getSupportFragmentManager());
            sidebarItems.get(item).setSelected(true);
            selectedItem = item;
        }
    }

    public void addSidebarItem(final SidebarItem item, final View itemView) {
        sidebarItems.put(item, itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                selectItem(item);
            }
        });
    }

    public void checkItemOnSelect(final Class<?> fragmentClass) {
        // If the shown fragment belongs to another item, that item is deselected. The first
        // matching item is then highlighted without any fragment transaction. HashMap iteration
        // order is unspecified, so if several items match, which one wins is not fixed.
        if (selectedItem != null && !selectedItem.isBelongsToItem(fragmentClass)) {
            deselectItem();
        }
        if (selectedItem == null) {
            for (SidebarItem sidebarItem : sidebarItems.keySet()) {
                if (sidebarItem.isBelongsToItem(fragmentClass)) {
                    sidebarItems.get(sidebarItem).setSelected(true);
                    selectedItem = sidebarItem;
                    break;
                }
            }
        }
    }

    /**
     * This variant puts the old fragment's detach into the caller's transaction, so the detach
     * commits together with the caller's other operations.
     */
    public void deselectItem(final FragmentTransaction fragmentTransaction) {
        if (selectedItem != null) {
            selectedItem.onItemDeselected(activity.getSupportFragmentManager(), fragmentTransaction);
            sidebarItems.get(selectedItem).setSelected(false);
            selectedItem = null;
        }
    }

    public void selectItem(final Class<?> fragmentClass, final Bundle args) {
        // Searches only when the class is not already owned by the current item, and changes
        // nothing if no item matches. The args go to the fragment that initFragment returns from
        // its cache, which was set during selection even though that add transaction commits
        // later.
        if (selectedItem == null || !selectedItem.isBelongsToItem(fragmentClass)) {
            for (SidebarItem sidebarItem : sidebarItems.keySet()) {
                if (sidebarItem.isBelongsToItem(fragmentClass)) {
                    selectItem(sidebarItem);
                    if (args != null) {
                        sidebarItem.initFragment(activity.getSupportFragmentManager()).applyArgs(args);
                    }
                    return;
                }
            }
        }
    }

}
