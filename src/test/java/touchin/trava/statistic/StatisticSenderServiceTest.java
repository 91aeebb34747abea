/*
 * Checks that screen and user-action events pass through the two statistic tables and reach
 * TestApp's server with the app's statistic key, after which the tables are empty. Going offline
 * means clearing the shadow ConnectivityManager's active network, so events stay queued until it
 * is restored and a connectivity broadcast is sent. userMusicWithASavedTrack is shared with
 * AutonomousModeTest as the setup for playing saved and device music.
 */
package touchin.trava.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import touchin.trava.R;
import touchin.trava.activities.MainActivity;
import touchin.trava.application.App;
import touchin.trava.application.TestApp;
import touchin.trava.application.TestUser;
import touchin.trava.database.DbManager;
import touchin.trava.devicemusic.DeviceTrack;
import touchin.trava.player.StreamingProxy;
import touchin.trava.requests.contentrequests.AlbumRequest;
import touchin.trava.requests.contentrequests.TopNewRequest;
import touchin.trava.requests.responses.data.User;
import touchin.trava.savedmusic.SavedTrack;
import touchin.trava.savedmusic.TrackDownloadService;
import touchin.trava.util.Settings;

/** Screen, user-action and saved-track playback statistics: queued, keyed and uploaded to the server; kept while offline. */
@RunWith(RobolectricTestRunner.class)
public class StatisticSenderServiceTest {

    /**
     * Pending rows in both tables; the tests read zero as everything queued having been sent.
     */
    private static long queued() {
        return DbManager.Instance.getDbTable(StatisticEvent.class).countOf()
                + DbManager.Instance.getDbTable(UserActionStatistic.class).countOf();
    }

    /** Whether this app (its statistic key) uploaded an event about the screen, through the queue if queuedOnly. */
    private static boolean uploaded(final Screen screen, final boolean queuedOnly) {
        final String key = String.valueOf(Settings.getStatisticKey());
        // With queuedOnly the event must also have method "send", the way queued events go out;
        // without it, any upload about the screen counts.
        return TestApp.server().statisticEvents().stream().anyMatch(event -> key.equals(event.get("key")) && about(event, screen)
                && (!queuedOnly || "send".equals(event.get("method"))));
    }

    private static boolean about(final Map<String, String> event, final Screen screen) {
        final String id = String.valueOf(screen.getId());
        // The id may come as a viewid field or inside the data text; the trailing "<" keeps id 1
        // from matching <viewid>12<.
        return id.equals(event.get("viewid")) || String.valueOf(event.get("data")).contains("<viewid>" + id + "<");
    }

    @Test
    public void screenEventsAreUploadedAndWaitOfflineUntilTheNetworkIsBack() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the first screen is queued until the service has a push id and a statistic key
        TestApp.idleUntil(() -> Settings.getStatisticKey() != null && queued() == 0 && uploaded(Screen.Top, false), 20000);

        final ConnectivityManager connectivity = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The NetworkInfo is kept so the same object can be put back later.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.findViewById(R.id.action_view_settings_button).performClick();
        // The settings screen event must stay in a table, so the count reaches 1 and the server
        // sees nothing about Settings.
        TestApp.idleUntil(() -> queued() == 1, 10000);
        assertFalse(uploaded(Screen.Settings, false));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Setting the network back only changes the shadow, so the test sends CONNECTIVITY_ACTION
        // itself to get the queue drained.
        App.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestApp.idleUntil(() -> queued() == 0 && uploaded(Screen.Settings, true), 20000);
    }

    @Test
    public void anActionStoredBeforeTheServiceConnectedIsUploadedWithTheStoredKey() {
        Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.idleUntil(() -> Settings.getStatisticKey() != null && queued() == 0, 20000);
        // as addUserActionEvent stores it while the service is not connected yet
        DbManager.Instance.getDbTable(UserActionStatistic.class).create(new UserActionStatistic(Screen.Feedback.getId(), 1));
        // The row was written straight into the table, so the service is nudged before it sends it
        // with the key stored earlier.
        App.getInstance().getStatisticSenderService().allowingStateChanged();
        TestApp.idleUntil(() -> queued() == 0 && uploaded(Screen.Feedback, true), 20000);
    }

    @Test
    public void everyScreenSendsItsOwnId() {
        // Screen ids must be distinct; two screens sharing an id could not be told apart by
        // about().
        assertEquals(Screen.values().length, Arrays.stream(Screen.values()).mapToInt(Screen::getId).distinct().count());
    }

    /** My music of a new subscribed user with one downloaded track: its list (the saved track, then the device's three), all playable. */
    public static ListView userMusicWithASavedTrack(final MainActivity main) throws Exception {
        TestUser.signIn();
        TestUser.subscribe();
        // Downloads the first track of the first album TopNewRequest returns; the wait ends once
        // any SavedTrack row is marked downloaded.
        TrackDownloadService.downloadTrack(new AlbumRequest(new TopNewRequest(1, 1).executeSync().getAlbums().get(0).getId()).executeSync().getTracks().get(0));
        TestApp.idleUntil(() -> DbManager.Instance.getDbTable(SavedTrack.class).queryForAll().stream().anyMatch(SavedTrack::isDownloaded), 20000);
        main.findViewById(R.id.action_view_user_music_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = (ListView) main.findViewById(R.id.lv_tracks);
        TestApp.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4, 20000);
        // Saved tracks play through StreamingProxy.URL and device tracks from their files, so
        // ShadowMediaPlayer needs a MediaInfo for each source: 180000 ms long, with no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StreamingProxy.URL), new ShadowMediaPlayer.MediaInfo(180000, 0));
        // Rows 1 to 3 are the device tracks.
        for (int i = 1; i < 4; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(((DeviceTrack) list.getItemAtPosition(i)).getData()), new ShadowMediaPlayer.MediaInfo(180000, 0));
        }
        return list;
    }

    @Test
    public void aSavedTracksPlaybackIsUploadedWhenItStops() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = userMusicWithASavedTrack(main);
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Skipping to the next track ends the saved track's playback, which should produce the
        // TrackPlay event.
        main.findViewById(R.id.player_bt_next).performClick();
        // The data must hold the user id, the track id and its guid as adjacent uid, cid and guid
        // elements, in that order.
        final String item = "<uid>" + User.getCurrentUser().getId() + "</uid><cid>" + ((SavedTrack) list.getItemAtPosition(0)).getTrack().getId()
                + "</cid><guid>" + ((SavedTrack) list.getItemAtPosition(0)).getTrack().getGuid() + "</guid>";
        TestApp.idleUntil(() -> TestApp.server().statisticEvents().stream().anyMatch(e -> "TrackPlay".equals(e.get("type"))
                && String.valueOf(e.get("data")).contains(item)), 20000);
    }
}
