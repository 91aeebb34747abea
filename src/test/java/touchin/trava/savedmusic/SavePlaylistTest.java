/*
 * Creates two playlists on the server, one of a whole album and one of the first track of five
 * albums, then saves both from the playlists grid's drop-downs. It waits for the local database
 * rows and covers, and checks the cover rules and the shared-track count. It then opens the mixed
 * playlist from the saved grid, deletes it from its header drop-down and deletes all saved music
 * from settings. Each step waits on the main looper, since saving, covers and downloads finish
 * asynchronously.
 */
package touchin.trava.savedmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.octo.android.robospice.SpiceManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import touchin.trava.R;
import touchin.trava.actionsproviders.base.ActionItem;
import touchin.trava.activities.MainActivity;
import touchin.trava.application.App;
import touchin.trava.application.TestApp;
import touchin.trava.application.TestUser;
import touchin.trava.database.DbManager;
import touchin.trava.fragments.SavedPlaylistFragment;
import touchin.trava.fragments.base.BaseFragment;
import touchin.trava.requests.contentrequests.AlbumRequest;
import touchin.trava.requests.contentrequests.CatalogAlbumsRequest;
import touchin.trava.requests.enums.SortType;
import touchin.trava.requests.playlistsrequests.PlaylistAddAlbumRequest;
import touchin.trava.requests.playlistsrequests.PlaylistAddItemRequest;
import touchin.trava.requests.playlistsrequests.PlaylistCreateRequest;
import touchin.trava.requests.responses.data.Album;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.util.ImageStorage;

/** A playlist saved from its drop-down gets its cover, is listed with the saved playlists and opened; one is deleted, then all music. */
@RunWith(RobolectricTestRunner.class)
public class SavePlaylistTest {

    private MainActivity main;

    /**
     * Idles the main looper so that fragment transactions started by a click have finished before
     * the current fragment is read.
     */
    private BaseFragment fragment() {
        shadowOf(Looper.getMainLooper()).idle();
        return (BaseFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void choose(android.view.View anchor, String action) {
        // Up to seven clicks are tried, each waiting 3 seconds for a showing popup; the seventh
        // failure is rethrown.
        for (int tries = 0; ; tries++) {
            // a click while the previous action's requests still run is ignored: click again
            anchor.performClick();
            try {
                TestApp.idleUntil(() -> {
                    final android.widget.PopupWindow popup = shadowOf(App.getInstance()).getLatestPopupWindow();
                    return popup != null && popup.isShowing();
                }, 3000);
                break;
            } catch (AssertionError e) {
                if (tries == 6) {
                    throw e;
                }
            }
        }
        // Clicks only the first entry with the given name; a missing entry fails the test.
        final ListView items = (ListView) shadowOf(App.getInstance()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getCount(); i++) {
            if (((ActionItem) items.getItemAtPosition(i)).getName().equals(action)) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, 0);
                return;
            }
        }
        throw new AssertionError(action + " not offered");
    }

    /**
     * The playlist's row in the local database, or null while it has not been saved.
     */
    private static Playlist saved(int id) {
        return DbManager.Instance.getDbTable(Playlist.class).queryForId(id);
    }

    @Test
    public void playlistsAreSavedWithTheirCoversListedOpenedAndDeleted() throws Exception {
        TestUser.signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestUser.subscribe();

        // on the server: a playlist of one album and one of a track from each of five albums
        final SpiceManager spice = fragment().getSpiceRemoteManager();
        // The five top albums by rating, page 1 with five per page.
        final List<Album> albums = new CatalogAlbumsRequest(SortType.Rating, 0, 1, 5).executeSync().getAlbums();
        final Playlist single = new PlaylistCreateRequest(spice, "Один альбом").executeSync().getPlaylist();
        final List<Track> albumTracks = new AlbumRequest(albums.get(0).getId()).executeSync().getTracks();
        // The whole first album goes into the single playlist; its first track is thus shared with
        // the mixed playlist built next.
        new PlaylistAddAlbumRequest(spice, single, albums.get(0).getId(), albumTracks).executeSync();
        final Playlist mixed = new PlaylistCreateRequest(spice, "Сборник").executeSync().getPlaylist();
        for (Album album : albums) {
            new PlaylistAddItemRequest(spice, mixed, new AlbumRequest(album.getId()).executeSync().getTracks().get(0)).executeSync();
        }

        main.findViewById(R.id.action_view_playlists_button).performClick();
        fragment();
        final GridView playlists = (GridView) main.findViewById(R.id.grid);
        // The grid fills asynchronously; at least the two new playlists must be present before
        // saving starts.
        TestApp.idleUntil(() -> playlists.getAdapter() != null && playlists.getAdapter().getCount() >= 2, 20000);
        for (int i = 0; i < playlists.getAdapter().getCount(); i++) {
            final int id = ((Playlist) playlists.getItemAtPosition(i)).getId();
            // Each playlist is saved from its own row's menu, and the loop waits for its database
            // row before moving on.
            choose(playlists.getAdapter().getView(i, null, playlists).findViewById(R.id.track_menu_bt), main.getString(R.string.button_menu_watchlist_save));
            TestApp.idleUntil(() -> saved(id) != null, 20000);
        }
        // Covers are stored after the rows appear, so this waits up to 60 seconds for both image
        // URLs.
        TestApp.idleUntil(() -> saved(single.getId()) != null && saved(single.getId()).getImageUrl() != null
                && saved(mixed.getId()) != null && saved(mixed.getId()).getImageUrl() != null, 60000);
        // one album: its cover; five albums: a collage of the first four
        assertEquals(albums.get(0).getImageUrl(), saved(single.getId()).getImageUrl());
        final String collage = saved(mixed.getId()).getImageUrl();
        // The collage key is the first four album ids, each followed by an underscore: ids 7, 8, 9
        // and 10 would give "7_8_9_10_".
        assertEquals(albums.get(0).getId() + "_" + albums.get(1).getId() + "_" + albums.get(2).getId() + "_" + albums.get(3).getId() + "_", collage);
        // The collage image itself must be in the image disc cache under its generated URL.
        assertTrue(ImageStorage.getInstance().getDiscCache().get(saved(mixed.getId()).getImageUrlParameters().getUrl()).exists());
        // the first album's first track is in both playlists: one saved track
        assertEquals(albumTracks.size() + albums.size() - 1,
                SavedPlaylistTrack.getSavedTracks(DbManager.Instance.getDbTable(SavedPlaylistTrack.class).queryForAll()).size());
        TestApp.idleUntil(() -> SavedMusic.getSavedTracksDirectorySize() > 0 && SavedMusic.haveMusic(), 20000);

        ((ViewPager) main.findViewById(R.id.fragment_content_view_pager)).setCurrentItem(1);
        final GridView savedPlaylists = (GridView) main.findViewById(R.id.fragment_saved_playlists_grid_view);
        TestApp.idleUntil(() -> savedPlaylists.getAdapter() != null && savedPlaylists.getAdapter().getCount() == 2, 20000);
        // The grid order is not fixed, so the mixed playlist's position is looked up.
        final int position = ((Playlist) savedPlaylists.getItemAtPosition(0)).getId() == mixed.getId() ? 0 : 1;
        savedPlaylists.performItemClick(null, position, 0);
        final SavedPlaylistFragment opened = (SavedPlaylistFragment) fragment();
        final ListView tracks = opened.findViewByType(ListView.class, opened.getView());
        // The opened mixed playlist must list one track per album, five in all.
        TestApp.idleUntil(() -> tracks.getAdapter().getCount() - tracks.getHeaderViewsCount() == albums.size(), 20000);

        choose(opened.getView().findViewById(R.id.tracks_list_header_more_actions_btn), main.getString(R.string.action_deleteFromSaved));
        TestApp.idleUntil(() -> saved(mixed.getId()) == null, 20000);
        // The grid is looked up again on each check, since the screen can be rebuilt after the
        // deletion.
        TestApp.idleUntil(() -> {
            final GridView grid = (GridView) main.findViewById(R.id.fragment_saved_playlists_grid_view);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() == 1;
        }, 20000);

        main.findViewById(R.id.action_view_settings_button).performClick();
        fragment().getView().findViewById(R.id.fragment_settings_delete_offline_tracks).performClick();
        // Deleting all music from settings must confirm with a toast and leave no saved tracks and
        // an empty directory.
        assertEquals("Сохраненная музыка удалена с устройства", ShadowToast.getTextOfLatestToast());
        assertFalse(SavedMusic.haveMusic());
        assertEquals(0, SavedMusic.getSavedTracksDirectorySize());
    }
}
