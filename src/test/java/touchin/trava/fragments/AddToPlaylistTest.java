/*
 * Drives MainActivity through search, the drop-down actions and the playlist screens for a freshly
 * registered user. offers and pick work on the latest PopupWindow the app shows, so each call
 * clicks a menu button and waits for a newer popup than the one before. Waits are on view state
 * and on the spice cache, since requests and their cache updates finish on other threads. The test
 * adds a track and checks the count starts with "1 ", then adds an album and checks that the grid
 * and the playlist screen both show "5 ".
 */
package touchin.trava.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import touchin.trava.R;
import touchin.trava.actionsproviders.base.ActionItem;
import touchin.trava.activities.MainActivity;
import touchin.trava.application.App;
import touchin.trava.application.TestApp;
import touchin.trava.requests.playlistsrequests.PlaylistsRequest;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.userrequests.RegisterRequest;

/** Adding a track and an album to a new playlist from the drop-down actions; the playlist then lists them. */
@RunWith(RobolectricTestRunner.class)
public class AddToPlaylistTest {

    /**
     * Set by the test before any helper runs; current, search and playlistsShowing read it.
     */
    private MainActivity main;

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Opens the drop-down of the menu button; picks the action if it is offered. */
    public static boolean offers(final View menuButton, final String action, final boolean pick) {
        // The popup from before the click is kept so the wait ends only when a new one appears; a
        // click that opens no new popup times out after 10 s.
        final PopupWindow before = shadowOf(App.getInstance()).getLatestPopupWindow();
        menuButton.performClick();
        TestApp.idleUntil(() -> shadowOf(App.getInstance()).getLatestPopupWindow() != before, 10000);
        final PopupWindow popup = shadowOf(App.getInstance()).getLatestPopupWindow();
        final ListView list = (ListView) popup.getContentView();
        // Each adapter item is an ActionItem and is matched by its display name; the first match
        // wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (action.equals(((ActionItem) list.getAdapter().getItem(i)).getName())) {
                if (pick) {
                    // A click with a null view and id 0 still runs the list's item listener;
                    // idling the main looper then runs what that listener posted.
                    list.performItemClick(null, i, 0);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                return true;
            }
        }
        // The popup is dismissed when the action is not found, so the next call starts with no
        // popup open.
        popup.dismiss();
        return false;
    }

    public static void pick(final View menuButton, final String action) {
        // The action name doubles as the assertion message, so a failure names the missing action.
        assertTrue(action, offers(menuButton, action, true));
    }

    /** Waits until the change's request has dropped the cached playlists: the spice manager drops them on its own thread. */
    static void playlistsUncached(final MainActivity main) {
        TestApp.idleUntil(() -> {
            try {
                // A null result from the cache future means the playlists entry is gone; any
                // failure of the lookup is rethrown to fail the test.
                return main.getSpiceRemoteManager().getDataFromCache(PlaylistsRequest.Response.class, new PlaylistsRequest().getCacheKey()).get() == null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, 10000);
    }

    private AbsListView loadedList(final int id, final int count) {
        final AbsListView list = (AbsListView) current().getView().findViewById(id);
        final View create = current().getView().findViewById(R.id.createPlaylistTextView);
        // and the progress overlay is gone: until then the screen drops a tap's request
        TestApp.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count && create.isShown(), 10000);
        return list;
    }

    private View search() {
        // The query is submitted directly, and idling runs the switch to the results fragment.
        main.onQueryTextSubmit("Белые ночи");
        shadowOf(Looper.getMainLooper()).idle();
        final View search = current().getView();
        // Both the track group and the album group must show a menu button before the test picks
        // from either.
        TestApp.idleUntil(() -> search.findViewById(R.id.tracksGroup).findViewById(R.id.track_menu_bt) != null
                && search.findViewById(R.id.albumsGroup).findViewById(R.id.track_menu_bt) != null, 10000);
        return search;
    }

    /** Opens the playlists grid and waits until its one playlist shows the track count. */
    private AbsListView playlistsShowing(final String count) {
        main.findViewById(R.id.action_view_playlists_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The pager's first page is found by the tag FragmentPagerAdapter gives it:
        // "android:switcher:", then the pager id, then ":0".
        final Fragment playlists = current().getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.fragment_content_view_pager + ":0");
        final AbsListView grid = (AbsListView) playlists.getView().findViewById(R.id.grid);
        // The count is matched as a prefix ending in a space, so "1 " cannot match a count of 10.
        // A fresh row view is built each time so it reflects the adapter's current data.
        TestApp.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1 && ((TextView) grid.getAdapter()
                .getView(0, null, grid).findViewById(R.id.album_artist_name_textView)).getText().toString().startsWith(count), 10000);
        return grid;
    }

    @Test
    public void addsATrackAndAnAlbumToANewPlaylist() throws Exception {
        User.setCurrentUser(new RegisterRequest("adder", "adder123", "adder@example.org", null).executeSync().getUser());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View search = search();

        pick(search.findViewById(R.id.tracksGroup).findViewById(R.id.track_menu_bt), main.getString(R.string.add_to_playlist));
        assertTrue(current() instanceof AddTracksToPlaylistFragment);
        // A new user has no playlists yet, so the list must load with 0 items before the create
        // link is tapped.
        loadedList(R.id.listView, 0);
        current().getView().findViewById(R.id.createPlaylistTextView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming with an empty name must be refused with the toast, leaving the dialog open
        // for the second try with a name.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(main.getString(R.string.toast_empty_playlist_name), ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.newPlaylistNameTextView)).setText("В дорогу");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idleUntil(() -> current() instanceof SearchFragment, 10000);
        playlistsShowing("1 ");

        search = search();
        pick(search.findViewById(R.id.albumsGroup).findViewById(R.id.track_menu_bt), main.getString(R.string.add_album_to_playlist));
        assertTrue(current() instanceof AddAlbumToPlaylistFragment);
        // The playlist just created is the only row; clicking it adds the album.
        loadedList(R.id.listView, 1).performItemClick(null, 0, 0);
        TestApp.idleUntil(() -> current() instanceof SearchFragment, 10000);
        // Without this wait, playlistsShowing could read the cached playlists from before the
        // album was added.
        playlistsUncached(main);

        // The grid shows the new count after both additions, and the playlist screen opened from
        // it must report the same count.
        final AbsListView grid = playlistsShowing("5 ");
        grid.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        final TextView count = (TextView) ((PlaylistFragment) current()).getView().findViewById(R.id.desc);
        TestApp.idleUntil(() -> count.getText().toString().startsWith("5 "), 10000);
    }
}
