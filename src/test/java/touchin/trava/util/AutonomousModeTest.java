/*
 * Turns autonomous mode on with the settings switch and checks its effects: the top, catalog
 * search and mix buttons are disabled, the status line shows the no-internet text, a new
 * MainActivity opens on the playlists tab, an album screen already open refuses to play with a
 * toast, and the AutonomousOn action waits in the StatisticEvent table until the switch is turned
 * off. The second test builds the music list from StatisticSenderServiceTest, sets the mode
 * through Settings and plays a saved and a device track.
 */
package touchin.trava.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import touchin.trava.R;
import touchin.trava.activities.MainActivity;
import touchin.trava.application.TestApp;
import touchin.trava.database.DbManager;
import touchin.trava.fragments.SettingsFragment;
import touchin.trava.fragments.base.BaseFragment;
import touchin.trava.fragments.tabfragments.TabPlaylistsFragment;
import touchin.trava.player.SkipReason;
import touchin.trava.statistic.StatisticEvent;
import touchin.trava.statistic.StatisticSenderServiceTest;
import touchin.trava.statistic.UserAction;
import touchin.trava.util.base.ITrack;

/** Autonomous mode switched on in the settings: online sections and streaming are off, background uploads wait; saved and device music play. */
@RunWith(RobolectricTestRunner.class)
public class AutonomousModeTest {

    private static boolean uploaded(final UserAction action) {
        // this app's events carry its own statistic key
        return TestApp.server().statisticEvents().stream().anyMatch(e -> String.valueOf(Settings.getStatisticKey()).equals(e.get("key"))
                && String.valueOf(e.get("data")).contains("<actionid>" + action.getId() + "<"));
    }

    private static boolean tracksShown(final MainActivity main) {
        final BaseFragment album = (BaseFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        final ListView tracks = album.findViewByType(ListView.class, album.getView());
        // getCount includes header views, so a list holding only its header (count 1, one header)
        // does not count as shown.
        return tracks != null && tracks.getCount() > tracks.getHeaderViewsCount();
    }

    @Test
    public void onlineSectionsAreOffAndUploadsWaitUntilItIsOff() {
        // an album screen left open while the mode is switched on in another window
        final MainActivity album = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewGroup newAlbums = (ViewGroup) album.findViewById(R.id.fragment_top_new_albums_group);
        // The statistic key is awaited too, because uploaded() matches events by it.
        TestApp.idleUntil(() -> newAlbums.getChildCount() > 0 && Settings.getStatisticKey() != null, 20000);
        ((ViewGroup) newAlbums.getChildAt(0)).getChildAt(0).performClick();
        TestApp.idleUntil(() -> album.findViewById(R.id.play_album_btn) != null && tracksShown(album), 20000);
        // A second activity acts as the other window; the album activity keeps its page while
        // settings change here.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.action_view_settings_button).performClick();
        TestApp.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SettingsFragment, 5000);
        main.findViewById(R.id.fragment_settings_autonomous_switch).performClick();
        // Two signs that the switch took effect: the action was queued in StatisticEvent and the
        // top button is disabled.
        TestApp.idleUntil(() -> DbManager.Instance.getDbTable(StatisticEvent.class).countOf() > 0
                && !main.findViewById(R.id.action_view_top_button).isEnabled(), 5000);

        for (final int section : new int[]{R.id.action_view_top_button, R.id.action_view_search_catalog_button, R.id.action_view_mix_button}) {
            assertFalse(main.findViewById(section).isEnabled());
        }
        assertEquals(main.getString(R.string.no_internet_package), ((TextView) main.findViewById(R.id.app_status)).getText().toString());
        final MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh launch must open on the playlists tab while the mode is on.
        assertTrue(restarted.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof TabPlaylistsFragment);
        album.findViewById(R.id.play_album_btn).performClick();
        // The play button of the album opened before the switch must be refused, with the
        // UserIsAutonomous message shown as a toast.
        TestApp.idleUntil(() -> SkipReason.UserIsAutonomous.getMessage().equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(uploaded(UserAction.AutonomousOn));

        main.findViewById(R.id.fragment_settings_autonomous_switch).performClick();
        // Turning the mode off lets the queued action out: it reaches the server, the table
        // empties and the online sections are enabled again.
        TestApp.idleUntil(() -> uploaded(UserAction.AutonomousOn) && DbManager.Instance.getDbTable(StatisticEvent.class).countOf() == 0, 20000);
        assertTrue(main.findViewById(R.id.action_view_top_button).isEnabled());
    }

    @Test
    public void savedAndDeviceMusicStillPlay() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = StatisticSenderServiceTest.userMusicWithASavedTrack(main);
        // The mode goes on only after the setup, so the sign-in, subscription and download above
        // still ran online.
        Settings.setIsAutonomous(true);
        // the saved track (from the loopback proxy), then a device track (from its file)
        for (final int row : new int[]{0, 2}) {
            list.performItemClick(null, row, 0);
            // 100 ms lets the player start on the main looper before its views are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(((ITrack) list.getItemAtPosition(row)).getTitle(), ((TextView) main.findViewById(R.id.player_title)).getText().toString());
            // A hidden preloader and a visible seek bar mean the track started rather than staying
            // in loading.
            assertEquals(View.GONE, main.findViewById(R.id.player_media_preloader).getVisibility());
            assertEquals(View.VISIBLE, main.findViewById(R.id.player_seekbar).getVisibility());
        }
        // No toast was shown during the test, so neither row was refused.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
