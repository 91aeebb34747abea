/*
 * Drives the main screen as a signed-in user: opens the first new album, reads the actions in the
 * drop-downs, and saves a track and then the album once a subscription exists. `actions` opens a
 * drop-down and `choose` clicks an entry in the newest one, so `choose` must follow an `actions`
 * call on the same anchor. `downloaded` polls the saved-music database and files until downloads
 * finish. Finally it opens the saved album screen and waits for all tracks to be listed.
 */
package touchin.trava.savedmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;


import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import touchin.trava.R;
import touchin.trava.actionsproviders.base.ActionItem;
import touchin.trava.activities.MainActivity;
import touchin.trava.application.App;
import touchin.trava.application.TestApp;
import touchin.trava.application.TestUser;
import touchin.trava.fragments.SavedAlbumFragment;
import touchin.trava.fragments.base.BaseFragment;
import touchin.trava.requests.responses.data.Track;

/** Saving a track or an album from the drop-down actions: offered only with a subscription, downloaded, shown on the rows and in the saved album. */
@RunWith(RobolectricTestRunner.class)
public class SaveMusicTest {

    private MainActivity main;

    /**
     * Running the main looper first completes pending fragment transactions, so the fragment
     * returned is the one just pushed.
     */
    private BaseFragment fragment() {
        shadowOf(Looper.getMainLooper()).idle();
        return (BaseFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Clicks the anchor and returns the names of the drop-down actions it opens. */
    private static List<String> actions(View anchor) {
        // The current popup is remembered so the wait below ends only when the click has opened a
        // new one.
        final PopupWindow before = shadowOf(App.getInstance()).getLatestPopupWindow();
        anchor.performClick();
        TestApp.idleUntil(() -> shadowOf(App.getInstance()).getLatestPopupWindow() != before, 20000);
        final ListView items = (ListView) shadowOf(App.getInstance()).getLatestPopupWindow().getContentView();
        final List<String> names = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            names.add(((ActionItem) items.getItemAtPosition(i)).getName());
        }
        return names;
    }

    /**
     * Clicks every entry with that name in the latest popup; it does not stop at the first match.
     */
    private static void choose(String action) {
        final ListView items = (ListView) shadowOf(App.getInstance()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getCount(); i++) {
            if (((ActionItem) items.getItemAtPosition(i)).getName().equals(action)) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, 0);
            }
        }
    }

    /**
     * True only when every saved track is flagged downloaded and its file exists, and there is one
     * saved track per given track; no saved rows for a non-empty list gives false.
     */
    private static boolean downloaded(List<Track> tracks) {
        final List<SavedTrack> saved;
        try {
            saved = SavedMusic.getSavedTracksByTracks(tracks);
        } catch (java.sql.SQLException e) {
            throw new RuntimeException(e);
        }
        for (SavedTrack track : saved) {
            if (!track.isDownloaded() || !SavedMusic.getTrackFile(track).exists()) {
                return false;
            }
        }
        return saved.size() == tracks.size();
    }

    @Test
    public void trackAndAlbumAreSavedOnlyWithASubscription() throws Exception {
        TestUser.signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = TestUser.openFirstNewAlbum(main);
        final BaseFragment album = fragment();
        // Tracks are read from the positions between header and footer views, so the list indexes
        // used below skip the headers.
        final int first = list.getHeaderViewsCount();
        final List<Track> tracks = new ArrayList<>();
        for (int i = first; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            tracks.add((Track) list.getItemAtPosition(i));
        }
        final View albumActions = album.getView().findViewById(R.id.more_actions_album_btn);

        // no subscription: nothing to save
        assertFalse(actions(list.getAdapter().getView(first, null, list).findViewById(R.id.track_menu_bt)).contains(main.getString(R.string.add_to_music)));
        assertFalse(actions(albumActions).contains(main.getString(R.string.save_album)));

        TestUser.subscribe();

        // a subscription: the track is saved and downloaded, its row shows it
        assertTrue(actions(list.getAdapter().getView(first, null, list).findViewById(R.id.track_menu_bt)).contains(main.getString(R.string.add_to_music)));
        choose(main.getString(R.string.add_to_music));
        // Only the first track is expected on disk before the row checks.
        TestApp.idleUntil(() -> downloaded(tracks.subList(0, 1)), 20000);
        shadowOf(Looper.getMainLooper()).idle(); // the add event may still be queued when the download ends
        // The saved track's row shows its download indicator, while the next, unsaved row keeps it
        // invisible.
        assertEquals(View.VISIBLE, list.getAdapter().getView(first, null, list).findViewById(R.id.track_download_progress).getVisibility());
        assertEquals(View.INVISIBLE, list.getAdapter().getView(first + 1, null, list).findViewById(R.id.track_download_progress).getVisibility());

        assertTrue(actions(albumActions).contains(main.getString(R.string.save_album)));
        choose(main.getString(R.string.save_album));
        // The whole album may take longer to download, hence the 30-second limit.
        TestApp.idleUntil(() -> downloaded(tracks), 30000);
        // Once saved, the album's drop-down offers deletion instead.
        assertTrue(actions(albumActions).contains(main.getString(R.string.delete_album)));

        main.pushFragment(SavedAlbumFragment.class, SavedAlbumFragment.createArgs(tracks.get(0).getAlbum()));
        final SavedAlbumFragment saved = (SavedAlbumFragment) fragment();
        final ListView savedList = saved.findViewByType(ListView.class, saved.getView());
        // The saved album screen loads its rows asynchronously, so the test waits until the
        // non-header rows equal the album's track count.
        TestApp.idleUntil(() -> savedList.getAdapter().getCount() - savedList.getHeaderViewsCount() == tracks.size(), 20000);
    }
}
