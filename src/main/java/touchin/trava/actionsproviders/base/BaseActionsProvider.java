/*
 * Turns a list of action items into a drop-down whose rows show each item's name and whose tapped
 * row runs that item's action. Subclasses implement showDropDown(TItem, View) to build the actions
 * for their own item type, and can pass them to tryShowDropDown, which hands a name-backed adapter
 * to the inherited popup code.
 */
package touchin.trava.actionsproviders.base;

import android.view.View;

import java.util.List;

import touchin.trava.adapters.base.BaseDropDownListAdapter;
import touchin.trava.adapters.base.ProviderBasedAdapter;
import touchin.trava.fragments.base.RequestFragment;

public abstract class BaseActionsProvider<TItem> extends BaseDropDownProvider<ActionItem> {

    private final RequestFragment requestFragment;

    public BaseActionsProvider(RequestFragment requestFragment) {
        this.requestFragment = requestFragment;
    }

    /**
     * By default every item may open a drop-down; a subclass overrides this to refuse some items.
     */
    public boolean canShowDropDown(final TItem item) {
        return true;
    }

    public RequestFragment getRequestFragment() {
        return requestFragment;
    }

    @Override
    public void onItemSelected(ActionItem selectedItem) {
        selectedItem.getAction().run();
    }

    public abstract void showDropDown(TItem item, View view);

    public void tryShowDropDown(List<ActionItem> actionItems, View anchorView) {
        // An empty action list shows nothing, so no empty popup ever opens.
        if (!actionItems.isEmpty()) {
            ProviderBasedAdapter<ActionItem> adapter = new BaseDropDownListAdapter<ActionItem>(actionItems) {
                @Override
                public String getStringSource(ActionItem item) {
                    return item.getName();
                }
            };
            showDropDown(adapter, anchorView);
        }
    }

}
