/*
 * Robolectric test of the server playlist screen. It first prepares data through synchronous
 * requests: a playlist "Вечер" with two album tracks plus one genre mix, and a media entry for
 * each track URL. It then starts logged out and checks the logged-out and offline tooltips,
 * restoring the network each time. Logged in, it lists both playlists, plays one from its menu,
 * and opens it to play tracks. Finally it removes one track and deletes the playlist.
 */
package touchin.trava.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import touchin.trava.R;
import touchin.trava.activities.MainActivity;
import touchin.trava.application.App;
import touchin.trava.application.TestApp;
import touchin.trava.providers.PlaylistTracksProvider;
import touchin.trava.requests.contentrequests.AlbumRequest;
import touchin.trava.requests.contentrequests.GenresRequest;
import touchin.trava.requests.playlistsrequests.PlaylistAddItemRequest;
import touchin.trava.requests.playlistsrequests.PlaylistCreateRequest;
import touchin.trava.requests.playlistsrequests.PlaylistGenresMixRequest;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.userrequests.RegisterRequest;

/** The user's server playlists: tooltips when logged out or offline, list, open, play, remove an item, delete a playlist. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {

    private MainActivity main;

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private String playing() {
        // Assumes the player holds a playlist provider; any other provider fails the cast.
        return ((PlaylistTracksProvider) App.getInstance().getMediaPlayerService().getTracksProvider()).getPlaylist().getTitle();
    }

    @Test
    public void listsOpensPlaysAndEditsPlaylists() throws Exception {
        final User user = new RegisterRequest("lister", "lister123", "lister@example.org", null).executeSync().getUser();
        User.setCurrentUser(user);
        final Playlist evening = new PlaylistCreateRequest(null, "Вечер").executeSync().getPlaylist();
        final List<Track> album = new AlbumRequest(1001).executeSync().getTracks();
        new PlaylistAddItemRequest(null, evening, album.get(0)).executeSync();
        new PlaylistAddItemRequest(null, evening, album.get(1)).executeSync();
        // Makes a genre mix from the first genre, so the user owns two playlists in all.
        new PlaylistGenresMixRequest(null, new GenresRequest().executeSync().getGenres().subList(0, 1)).executeSync();
        for (Track track : album) {
            // The URL is built as base URL + "/media/" + track id + "?sid=" + session, so the
            // shadow player finds media of 180 s for exactly the URLs played.
            final String url = TestApp.server().getBaseUrl() + "/media/" + track.getId() + "?sid=" + user.getSessionId();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(180000, 0));
        }
        // Logging out before the activity starts makes the playlists tab show its sign-in tooltip.
        User.setCurrentUser(null);

        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.action_view_playlists_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final View tab = current().getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.fragment_content_view_pager + ":0").getView();
        final TextView tooltip = (TextView) tab.findViewById(R.id.tooltip);
        assertEquals(main.getString(R.string.authorize_to_load_playlists), tooltip.getText().toString());
        final ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the resumed screen must show the connect tooltip; the saved
        // network is put back right after.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        controller.pause().resume();
        assertEquals(main.getString(R.string.connect_internet), tooltip.getText().toString());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        User.setCurrentUser(user);
        // Resuming while logged in reloads the tab, which now fetches both playlists and hides the
        // tooltip.
        controller.pause().resume();
        final AbsListView grid = (AbsListView) tab.findViewById(R.id.grid);
        TestApp.idleUntil(() -> grid.getAdapter().getCount() == 2, 10000);
        assertEquals(View.GONE, tooltip.getVisibility());
        final View mixMenu = grid.getAdapter().getView(1, null, grid).findViewById(R.id.track_menu_bt);
        // The second cell is the mix, whose menu must not offer the delete action.
        assertFalse(AddToPlaylistTest.offers(mixMenu, main.getString(R.string.playlist_modal_delete_action), false));
        // "Play all" from the first cell's menu must make "Вечер" the playing playlist.
        AddToPlaylistTest.pick(grid.getAdapter().getView(0, null, grid).findViewById(R.id.track_menu_bt), main.getString(R.string.button_menu_play_all));
        assertEquals("Вечер", playing());

        grid.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        final View playlist = current().getView();
        final TextView count = (TextView) playlist.findViewById(R.id.desc);
        // The description starts with the track count, so "2 " means both tracks have loaded.
        TestApp.idleUntil(() -> count.getText().toString().startsWith("2 "), 10000);
        final ListView tracks = MixerTest.findList(playlist);
        // Position 2 plays the album's second track, so list positions run one ahead of track
        // indexes.
        tracks.performItemClick(null, 2, 0);
        TestApp.idleUntil(() -> album.get(1).getTitle().equals(((TextView) main.findViewById(R.id.player_title)).getText().toString()), 10000);
        playlist.findViewById(R.id.playPlaylist).performClick();
        // Playing the whole playlist starts at its first track.
        TestApp.idleUntil(() -> album.get(0).getTitle().equals(((TextView) main.findViewById(R.id.player_title)).getText().toString()), 10000);
        // Adapter position 1 counts the same leading row, so this removes the first track.
        AddToPlaylistTest.pick(tracks.getAdapter().getView(1, null, tracks).findViewById(R.id.track_menu_bt), main.getString(R.string.delete_from_playlist));
        TestApp.idleUntil(() -> count.getText().toString().startsWith("1 "), 10000);
        AddToPlaylistTest.playlistsUncached(main);

        main.getSupportFragmentManager().popBackStackImmediate();
        final AbsListView grid2 = (AbsListView) current().getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.fragment_content_view_pager + ":0").getView().findViewById(R.id.grid);
        // The reloaded grid must show the shortened playlist: the first cell's second line starts
        // with "1 ".
        TestApp.idleUntil(() -> grid2.getAdapter().getCount() == 2 && ((TextView) grid2.getAdapter().getView(0, null, grid2)
                .findViewById(R.id.album_artist_name_textView)).getText().toString().startsWith("1 "), 10000);
        AddToPlaylistTest.pick(grid2.getAdapter().getView(0, null, grid2).findViewById(R.id.track_menu_bt), main.getString(R.string.playlist_modal_delete_action));
        // Deleting the first playlist leaves only the mix.
        TestApp.idleUntil(() -> grid2.getAdapter().getCount() == 1, 10000);
    }
}
