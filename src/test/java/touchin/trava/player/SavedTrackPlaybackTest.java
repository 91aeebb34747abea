/*
 * Plays saved tracks through StreamingProxy, the loopback URL the player is given instead of the
 * server's. The first test signs in, subscribes, downloads an album track and waits for the
 * album's rows to see it downloaded. In autonomous mode the player must then read from the proxy,
 * which must serve the same bytes as the server stream even though the saved file holds different
 * bytes. Next must then stop on the unsaved track that follows. The second test checks that a
 * TrackPlay statistic event does not count time spent paused.
 */
package touchin.trava.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;


import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import touchin.trava.R;
import touchin.trava.activities.MainActivity;
import touchin.trava.application.App;
import touchin.trava.adapters.base.ProviderBasedAdapter;
import touchin.trava.application.TestApp;
import touchin.trava.application.TestUser;
import touchin.trava.providers.base.ITracksProvider;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.requests.responses.data.User;
import touchin.trava.savedmusic.SavedMusic;
import touchin.trava.savedmusic.SavedTrack;
import touchin.trava.savedmusic.TrackDownloadService;
import touchin.trava.statistic.StatisticSenderServiceTest;
import touchin.trava.util.Settings;

/** A saved track plays from the loopback proxy, decoded with the subscription's key; offline, unsaved tracks are skipped. */
@RunWith(RobolectricTestRunner.class)
public class SavedTrackPlaybackTest {

    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole response at once; a failed request throws and fails the test.
            return in.readAllBytes();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void savedTrackPlaysDecodedFromTheProxyAndOfflineTheUnsavedOnesAreSkipped() throws Exception {
        final User user = TestUser.signIn();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final PlayerService player = App.getInstance().getMediaPlayerService();
        final ListView list = TestUser.openFirstNewAlbum(main);
        final int first = list.getHeaderViewsCount();
        final Track track = (Track) list.getItemAtPosition(first);

        TestUser.subscribe();
        // The track must be saved under the subscription, because the proxy decodes the saved file
        // with its key.
        TrackDownloadService.downloadTrack(track);
        // the album's rows learn of it from the download's events
        final ITracksProvider<Track> rows = (ITracksProvider<Track>) ((ProviderBasedAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getProvider();
        // Passes only once the provider links the track to a saved track and that saved track is
        // fully downloaded.
        TestApp.idleUntil(() -> rows.getAssociatedSavedTrack(track) != null && rows.getAssociatedSavedTrack(track).isDownloaded(), 20000);
        final SavedTrack saved = rows.getAssociatedSavedTrack(track);

        Settings.setIsAutonomous(true);
        // Every saved track plays from the one proxy URL, so one registration covers it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StreamingProxy.URL), new ShadowMediaPlayer.MediaInfo(180000, 0));
        list.performItemClick(null, first, 0);
        TestApp.idleUntil(() -> player.currentState == PlayerState.Playing, 20000);
        assertEquals(DataSource.toDataSource(StreamingProxy.URL), shadowOf(player.mediaPlayer).getDataSource());
        final byte[] audio = read(TestApp.server().getBaseUrl() + "/media/" + track.getId() + "?sid=" + user.getSessionId());
        // The proxy serves the same bytes as the server stream, while the file on disk holds
        // different bytes.
        assertArrayEquals(audio, read(StreamingProxy.URL));
        assertFalse(Arrays.equals(audio, Files.readAllBytes(SavedMusic.getTrackFile(saved).toPath())));

        main.findViewById(R.id.player_bt_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The next track is not saved, so in autonomous mode it is skipped with this toast.
        assertEquals(SkipReason.UserIsAutonomous.getMessage(), ShadowToast.getTextOfLatestToast());
        assertEquals(PlayerState.Stopped, player.currentState);
        // The player stops but keeps the saved track as current.
        assertEquals(track, player.currentTrack);
    }

    @Test
    public void aPausedSavedTrackStoppedAsSigningOutDoesIsUploadedWithoutItsPausedTime() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = StatisticSenderServiceTest.userMusicWithASavedTrack(main);
        final PlayerService player = App.getInstance().getMediaPlayerService();
        // The user music list has no header, so position 0 is the saved track.
        list.performItemClick(null, 0, 0);
        TestApp.idleUntil(() -> player.currentState == PlayerState.Playing, 20000);
        player.pause();
        // Both the real clock and the looper clock are moved 2.1 s, so the pause lasts at least 2
        // s by either one.
        Thread.sleep(2100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Stopping here ends the track as signing out does, which should upload its play
        // statistics.
        player.stop();
        final Track track = ((SavedTrack) list.getItemAtPosition(0)).getTrack();
        final String item = "<cid>" + track.getId() + "</cid>";
        TestApp.idleUntil(() -> TestApp.server().statisticEvents().stream().anyMatch(e -> "TrackPlay".equals(e.get("type"))
                && String.valueOf(e.get("data")).contains(item)), 20000);
        final String data = TestApp.server().statisticEvents().stream().filter(e -> String.valueOf(e.get("data")).contains(item))
                .findFirst().get().get("data");
        // Each value is pulled from its tag in the event's data text by regex.
        final int begin = Integer.parseInt(data.replaceAll(".*<timebegin>(\\d+)<.*", "$1"));
        final int end = Integer.parseInt(data.replaceAll(".*<timeend>(\\d+)<.*", "$1"));
        final int playing = Integer.parseInt(data.replaceAll(".*<timeplaying>(\\d+)<.*", "$1"));
        // For example, a 2.1 s pause gives a span of at least 2 from begin to end, while the
        // playing time stays at most 1 because the paused time is left out.
        assertTrue(end - begin >= 2);
        assertTrue(playing <= 1);
    }
}
