/*
 * A fixed set of tabbed sections, each pairing a display name with parallel arrays of tab titles
 * and fragment classes, so that index i names and builds the same tab. Screens ask a group for its
 * tab count, for the class or title at a position, or for the position of a class.
 */
package touchin.trava.views;

import touchin.trava.fragments.CatalogAlbumsFragment;
import touchin.trava.fragments.CatalogArtistsFragment;
import touchin.trava.fragments.CatalogTracksFragment;
import touchin.trava.fragments.MixByGenresFragment;
import touchin.trava.fragments.MixByMoodFragment;
import touchin.trava.fragments.PlaylistsFragment;
import touchin.trava.fragments.SavedPlaylistsFragment;
import touchin.trava.fragments.UserAlbumsFragment;
import touchin.trava.fragments.UserArtistsFragment;
import touchin.trava.fragments.UserTracksFragment;
import touchin.trava.fragments.base.BaseFragment;

/**
 * The tab screens: a group name, then the tab fragments in tab order with their titles.
 */
public enum TabGroup {
    /**
     * In each entry the title count must match the class count: getCount reads only the class
     * array, and getTitle indexes titles by the same positions.
     */
    CatalogGroup("Каталог", new String[]{"Исполнители", "Альбомы", "Треки"},
            CatalogArtistsFragment.class, CatalogAlbumsFragment.class, CatalogTracksFragment.class),
    MixerGroup("Микшер", new String[]{"По жанрам", "По настроению"},
            MixByGenresFragment.class, MixByMoodFragment.class),
    PlaylistsGroup("Плейлисты", new String[]{"Мои плейлисты", "Сохраненные"},
            PlaylistsFragment.class, SavedPlaylistsFragment.class),
    UserMusicGroup("Моя музыка", new String[]{"Треки", "Альбомы", "Исполнители"},
            UserTracksFragment.class, UserAlbumsFragment.class, UserArtistsFragment.class);

    private final String groupName;
    private final String[] titles;
    private final Class<? extends BaseFragment>[] fragmentClasses;

    /**
     * SafeVarargs is allowed because the constructor only stores the generic array.
     */
    @SafeVarargs
    TabGroup(final String groupName, final String[] titles, final Class<? extends BaseFragment>... fragmentClasses) {
        this.groupName = groupName;
        this.titles = titles;
        this.fragmentClasses = fragmentClasses;
    }

    public final int getCount() {
        return fragmentClasses.length;
    }

    public final Class<? extends BaseFragment> getFragmentClass(final int index) {
        // An index outside 0 to getCount()-1 throws ArrayIndexOutOfBoundsException.
        return fragmentClasses[index];
    }

    public final String getGroupName() {
        return groupName;
    }

    public final String getTitle(final int index) {
        return titles[index];
    }

    /**
     * -1 when the class is not a tab of this group.
     */
    public final int indexOf(final Class<?> fragmentClass) {
        for (int i = 0; i < fragmentClasses.length; i++) {
            // equals matches the exact class only, so a subclass of a tab fragment gives -1.
            if (fragmentClasses[i].equals(fragmentClass)) {
                return i;
            }
        }
        return -1;
    }
}
