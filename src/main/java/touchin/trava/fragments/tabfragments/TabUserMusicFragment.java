/*
 * Tab fragment that shows the user music tab group, with the base class defaults.
 */
package touchin.trava.fragments.tabfragments;

import touchin.trava.fragments.TabGroupFragment;
import touchin.trava.views.TabGroup;

public class TabUserMusicFragment extends TabGroupFragment {

    @Override
    protected TabGroup getTabGroup() {
        return TabGroup.UserMusicGroup;
    }

}
