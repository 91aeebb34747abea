/*
 * Tab fragment that shows the catalog tab group.
 */
package touchin.trava.fragments.tabfragments;

import touchin.trava.fragments.CatalogAlbumsFragment;
import touchin.trava.fragments.TabGroupFragment;
import touchin.trava.views.TabGroup;

public class TabCatalogFragment extends TabGroupFragment {

    /**
     * Opens on the catalog albums screen unless another index is chosen.
     */
    @Override
    protected int defaultInitialIndex() {
        return TabGroup.CatalogGroup.indexOf(CatalogAlbumsFragment.class);
    }

    @Override
    protected TabGroup getTabGroup() {
        return TabGroup.CatalogGroup;
    }

}
