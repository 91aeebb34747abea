/*
 * Plays tracks of a catalog album under Robolectric, through the album screen, the miniplayer and
 * the player screen. openAlbum builds MainActivity, opens the first new album and registers every
 * track's stream URL with ShadowMediaPlayer, so the shadow player can prepare those sources. The
 * URL carries the session id only when a user is signed in. assertPlays is the shared check after
 * every action: the service state, the MediaPlayer's data source, its real playing flag and the
 * miniplayer title must all agree. The server's streams are also read directly and checked as WAV
 * data.
 */
package touchin.trava.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
import touchin.trava.fragments.AlbumFragment;
import touchin.trava.fragments.PlayerFragment;
import touchin.trava.fragments.base.BaseFragment;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.requests.responses.data.User;

/** A catalog album's tracks play from the stream URLs the server gives; the miniplayer and the player screen control them. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTrackPlaybackTest {

    /**
     * Built fresh by openAlbum; assertPlays and fragment read through it.
     */
    private MainActivity main;
    /**
     * The service App hands out; the tests read its state, current track and MediaPlayer directly.
     */
    private PlayerService player;
    /**
     * The album's tracks in list order, without header or footer rows, so tracks.get(i) is the
     * item at position getHeaderViewsCount() + i.
     */
    private final List<Track> tracks = new ArrayList<>();

    /** With the given user signed in (or nobody), opens the first new album of the top screen and registers its tracks' stream URLs as playable media. */
    private ListView openAlbum(final User user) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        player = App.getInstance().getMediaPlayerService();
        final ListView list = TestUser.openFirstNewAlbum(main);
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            final Track track = (Track) list.getItemAtPosition(i);
            tracks.add(track);
            // Each source gets a 180000 ms duration and no preparation delay, so it prepares as
            // soon as it is asked.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(track, user)), new ShadowMediaPlayer.MediaInfo(180000, 0));
        }
        return list;
    }

    private static String url(Track track, User user) {
        // For example, a track with id 7 and a signed-in user gives base URL + "/media/7?sid=" +
        // session id; with no user there is no query.
        return TestApp.server().getBaseUrl() + "/media/" + track.getId() + (user == null ? "" : "?sid=" + user.getSessionId());
    }

    private BaseFragment fragment() {
        // Whatever fragment currently fills fragment_container; callers cast or type-check it.
        return (BaseFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void idle(long millis) {
        // Advances the paused main looper by this much time, running the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until the given track plays, as the player, its MediaPlayer and the miniplayer show it. */
    private void assertPlays(Track track) {
        // Polls until both the state and the current track match, giving up after 20000 ms.
        TestApp.idleUntil(() -> player.currentState == PlayerState.Playing && track.equals(player.currentTrack), 20000);
        // Lets posted UI updates, such as the miniplayer title, run before they are checked.
        idle(100);
        // The expected URL uses whoever is signed in when the check runs, so it matches the URL
        // openAlbum registered for that user.
        assertEquals(DataSource.toDataSource(url(track, User.getCurrentUser())), shadowOf(player.mediaPlayer).getDataSource());
        assertTrue(shadowOf(player.mediaPlayer).isReallyPlaying());
        assertEquals(track.getTitle(), ((TextView) main.findViewById(R.id.player_title)).getText().toString());
    }

    @Test
    public void albumTrackPlaysTheServersStreamAndTheMiniplayerControlsIt() throws Exception {
        final ListView list = openAlbum(TestUser.signIn());
        // The position is offset by the header rows, so this plays tracks.get(1).
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        assertPlays(tracks.get(1));
        try (InputStream audio = new URL(url(tracks.get(1), User.getCurrentUser())).openStream()) {
            // The stream starts with the RIFF header of a WAV file.
            assertEquals("RIFF", new String(audio.readNBytes(4), "US-ASCII"));
        }

        // The same button pauses and then resumes; the shadow's real playing flag must follow the
        // state.
        main.findViewById(R.id.player_bt_play_pause).performClick();
        idle(100);
        assertEquals(PlayerState.Paused, player.currentState);
        assertFalse(shadowOf(player.mediaPlayer).isReallyPlaying());
        main.findViewById(R.id.player_bt_play_pause).performClick();
        assertPlays(tracks.get(1));

        main.findViewById(R.id.player_bt_next).performClick();
        assertPlays(tracks.get(2));
        main.findViewById(R.id.player_bt_prev).performClick();
        // Each press steps back one track, 2 to 1 to 0.
        main.findViewById(R.id.player_bt_prev).performClick();
        assertPlays(tracks.get(0));
    }

    @Test
    public void signedOutAlbumTrackPlaysTheServers30SecondPreview() throws Exception {
        // Nobody signs in, so the registered URLs have no session id.
        final ListView list = openAlbum(null);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertPlays(tracks.get(0));
        final TextView tooltip = (TextView) main.findViewById(R.id.miniplayer_tooltip);
        assertEquals(View.VISIBLE, tooltip.getVisibility());
        assertEquals(main.getString(R.string.miniplayer_login_to_play), tooltip.getText().toString());
        try (InputStream audio = new URL(url(tracks.get(0), null)).openStream()) {
            final ByteBuffer wav = ByteBuffer.wrap(audio.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
            // In the 44-byte canonical WAV header the data size sits at offset 40 and the byte
            // rate at offset 28, so their quotient is the length in whole seconds.
            assertEquals(30, wav.getInt(40) / wav.getInt(28));
        }
    }

    @Test
    public void playerScreenSeeksRepeatsShufflesAndShowsTheTrackListAndActions() throws Exception {
        final ListView list = openAlbum(TestUser.signIn());
        final int last = tracks.size() - 1;
        // Starting from the last track lets the next press below test the end of the list.
        list.performItemClick(null, list.getHeaderViewsCount() + last, 0);
        assertPlays(tracks.get(last));
        // Tapping the miniplayer's track info must open PlayerFragment in the container.
        main.findViewById(R.id.miniplayer_track_info).performClick();
        idle(100);
        final View screen = fragment().getView();
        assertTrue(fragment() instanceof PlayerFragment);

        final SeekBar time = (SeekBar) screen.findViewById(R.id.time_scale);
        TestApp.idleUntil(() -> time.getVisibility() == View.VISIBLE, 5000);
        time.setProgress(300);
        // setProgress does not end a touch, so the seek bar's listener is called directly as a
        // finished drag would.
        shadowOf(time).getOnSeekBarChangeListener().onStopTrackingTouch(time);
        idle(0);
        // With the registered 180000 ms duration, progress 300 must seek to at least half of it,
        // 90000 ms.
        assertTrue(player.mediaPlayer.getCurrentPosition() >= 90000);

        // without repeat, next after the last track loads the first one and stops
        screen.findViewById(R.id.next).performClick();
        idle(100);
        assertEquals(PlayerState.Stopped, player.currentState);
        assertEquals(tracks.get(0), player.currentTrack);
        // with repeat, prev before the first track goes round to the last
        screen.findViewById(R.id.repeat).performClick();
        // The repeat button shows its state as selected.
        assertTrue(screen.findViewById(R.id.repeat).isSelected());
        screen.findViewById(R.id.play_pause).performClick();
        assertPlays(tracks.get(0));
        // From the first track, back wraps to the last because repeat is on.
        screen.findViewById(R.id.back).performClick();
        assertPlays(tracks.get(last));

        // shuffle keeps the current track and then plays every other track once
        screen.findViewById(R.id.shuffle).performClick();
        idle(0);
        final Set<Object> played = new HashSet<>();
        played.add(player.currentTrack);
        assertEquals(tracks.get(last), player.currentTrack);
        // last presses after the current track add last more entries. The set can hold all last +
        // 1 tracks only if none of them came twice.
        for (int i = 0; i < last; i++) {
            screen.findViewById(R.id.next).performClick();
            TestApp.idleUntil(() -> player.currentState == PlayerState.Playing, 20000);
            played.add(player.currentTrack);
        }
        assertEquals(new HashSet<>(tracks), played);

        screen.findViewById(R.id.list).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.track_layout).getVisibility());
        final ListView trackList = (ListView) screen.findViewById(R.id.track_list);
        assertEquals(tracks.size(), trackList.getAdapter().getCount());
        // This list has no header offset, so position 1 is tracks.get(1).
        trackList.performItemClick(null, 1, 0);
        assertPlays(tracks.get(1));

        final AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        final int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        screen.findViewById(R.id.volume_up).performClick();
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The volume button changes the music stream and the volume seek bar shows the new level.
        assertEquals(volume + 1, ((SeekBar) screen.findViewById(R.id.volume)).getProgress());

        screen.findViewById(R.id.actions).performClick();
        TestApp.idleUntil(() -> shadowOf(App.getInstance()).getLatestPopupWindow() != null, 20000);
        final PopupWindow actions = shadowOf(App.getInstance()).getLatestPopupWindow();
        assertTrue(actions.isShowing());
        final ListView items = (ListView) actions.getContentView();
        // A real row view is passed so the click resembles a tap on the first action, which opens
        // the track's album.
        final View goToAlbum = items.getAdapter().getView(0, null, items);
        items.performItemClick(goToAlbum, 0, 0);
        idle(100);
        assertTrue(fragment() instanceof AlbumFragment);
    }
}
