/*
 * Drives PlayerService directly, as App provides it, with server tracks for a signed-in user.
 * registerNewAlbum fetches the first new album with synchronous requests and registers its stream
 * URLs with ShadowMediaPlayer using a chosen preparation delay. playNewAlbum then starts the album
 * and waits for playback. awaitPlaying is the common wait: the service state must settle and the
 * shadow MediaPlayer must agree. The tests push calls, headset broadcasts, widget buttons,
 * injected errors and reflection on a private lock through the player. They check its state,
 * current track, toasts, notification and widget views.
 */
package touchin.trava.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import touchin.trava.R;
import touchin.trava.application.App;
import touchin.trava.application.TestApp;
import touchin.trava.application.TestUser;
import touchin.trava.player.base.BasePlayerWidget;
import touchin.trava.providers.TracksProvider;
import touchin.trava.requests.contentrequests.AlbumRequest;
import touchin.trava.requests.contentrequests.TopNewRequest;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.requests.responses.data.User;
import touchin.trava.util.Settings;

/** The player as App binds it: interruptions by calls and the headset, its notification and the widgets. */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    /**
     * Set by registerNewAlbum, or directly by tests that do not call it.
     */
    private App app;
    private PlayerService player;
    /**
     * The album's tracks in server order; indexes into it are the player's track indexes.
     */
    private List<Track> tracks;

    private void playNewAlbum() throws Exception {
        registerNewAlbum(0);
        // Index 0 plays the album's first track.
        player.playTrackList(new TracksProvider(tracks), 0);
        awaitPlaying(true);
    }

    /** Signs in and registers the first new album's streams as media prepared after the delay (never if negative). */
    private void registerNewAlbum(int preparationDelay) throws Exception {
        app = App.getInstance();
        player = app.getMediaPlayerService();
        final User user = TestUser.signIn();
        // The id of the first album in the new-releases response selects which album's tracks are
        // fetched.
        tracks = new AlbumRequest(new TopNewRequest(1, 1).executeSync().getAlbums().get(0).getId()).executeSync().getTracks();
        for (Track track : tracks) {
            final String url = TestApp.server().getBaseUrl() + "/media/" + track.getId() + "?sid=" + user.getSessionId();
            // A delay of 0 prepares at once; -1 leaves the source preparing until the test injects
            // an error.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(180000, preparationDelay));
        }
    }

    private void awaitPlaying(boolean playing) {
        // A Waiting state does not count as settled, so a wait for false cannot pass while a track
        // is still loading.
        TestApp.idleUntil(() -> (player.currentState == PlayerState.Playing) == playing && player.currentState != PlayerState.Waiting, 20000);
        // The service state alone could hide a MediaPlayer that never started or stopped.
        assertEquals(playing, shadowOf(player.mediaPlayer).isReallyPlaying());
    }

    @Test
    public void pausesForACallAndAnUnpluggedHeadsetAndResumesAfter() throws Exception {
        playNewAlbum();
        final ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // The shadow telephony manager reports the state change to the player's registered call
        // listener.
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING);
        awaitPlaying(false);
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE);
        awaitPlaying(true);

        // A headset plug broadcast with state 0 means unplugged and pauses; state 1 resumes.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        awaitPlaying(false);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        awaitPlaying(true);

        // a pause by the user stays after the call
        player.playOrPause();
        telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        // A pause the user started must not be undone when the call ends.
        assertEquals(PlayerState.Paused, player.currentState);
    }

    @Test
    public void notificationAndWidgetsShowTheTrackAndTheirButtonsReachThePlayer() throws Exception {
        final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(App.getInstance()));
        // The widgets must exist before playback starts, so the player's first update reaches all
        // three.
        final int[] ids = {widgets.createWidget(HomeScreenWidget.class, R.layout.player_home_screen),
                widgets.createWidget(LockScreenWidget.class, R.layout.player_lock_screen),
                widgets.createWidget(LockScreenBigWidget.class, R.layout.player_lock_screen_big)};
        playNewAlbum();
        // Empties the queue of started service intents, so each later call returns the intent a
        // widget button just sent.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services App bound
        }

        // Inflates the foreground notification's RemoteViews to read the title it shows.
        final View slider = shadowOf(player).getLastForegroundNotification().contentView.apply(app, null);
        assertEquals(tracks.get(0).getTitle(), ((TextView) slider.findViewById(R.id.sliderTitle)).getText().toString());

        int expected = 0;
        for (int id : ids) {
            final int track = expected;
            // Each widget in turn must show the track reached so far: 0 for the first, then 1,
            // then 2.
            TestApp.idleUntil(() -> tracks.get(track).getTitle().equals(
                    ((TextView) widgets.getViewFor(id).findViewById(R.id.track_name)).getText().toString()), 20000);
            widgets.getViewFor(id).findViewById(R.id.buttonNext).performClick();
            // Robolectric records the started service intent instead of delivering it, so the test
            // hands it to onStartCommand itself.
            final Intent command = shadowOf(app).getNextStartedService();
            assertEquals(PlayerService.Command.Next.toString(), command.getAction());
            // Each start id is unique, as the system's would be.
            player.onStartCommand(command, 0, 1);
            expected++;
            awaitPlaying(true);
            assertEquals(tracks.get(expected), player.currentTrack);
        }
        final View home = widgets.getViewFor(ids[0]);
        home.findViewById(R.id.buttonPlayPause).performClick();
        player.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        awaitPlaying(false);
        home.findViewById(R.id.buttonPrev).performClick();
        player.onStartCommand(shadowOf(app).getNextStartedService(), 0, 3);
        awaitPlaying(true);
        // After three nexts the player is on tracks.get(3), so prev returns to tracks.get(2).
        assertEquals(tracks.get(expected - 1), player.currentTrack);
        assertFalse(shadowOf(player).isForegroundStopped());
        // The album has more than three tracks, so none of the nexts could have wrapped around.
        assertTrue(tracks.size() > expected);
    }

    @Test
    public void aRefusedStreamIsSkippedUntilTheSkipLimitStopsThePlayer() throws Exception {
        app = App.getInstance();
        player = app.getMediaPlayerService();
        final List<Track> album = new AlbumRequest(new TopNewRequest(1, 1).executeSync().getAlbums().get(0).getId()).executeSync().getTracks();
        // nobody is signed in, so the server refuses the stream; with repeat the one track is tried again, then the player stops
        Settings.setIsRepeated(true);
        player.playTrackList(new TracksProvider(album.subList(0, 1)), 0);
        // A 40000 ms limit leaves room for the retry with its toast, before the player settles in
        // Stopped.
        TestApp.idleUntil(() -> ShadowToast.shownToastCount() == 1 && player.currentState == PlayerState.Stopped, 40000);

        final User user = TestUser.signIn();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TestApp.server().getBaseUrl() + "/media/" + album.get(1).getId() + "?sid="
                + user.getSessionId()), new ShadowMediaPlayer.MediaInfo(180000, 0));
        // An id the server does not know, so its stream is refused and the player must skip on to
        // the next track.
        final Track unknown = new Track(999999, "Нет на сервере", "1:00", album.get(0).getAlbum(), "g999999");
        player.playTrackList(new TracksProvider(Arrays.asList(unknown, album.get(1))), 0);
        awaitPlaying(true);
        assertEquals(album.get(1), player.currentTrack);
    }

    @Test
    public void tracksThatAllFailWhilePreparingAreSkippedOnceEachThenThePlayerStops() throws Exception {
        registerNewAlbum(-1);
        Settings.setIsRepeated(true);
        // Repeat is on, so only the skip limit can stop the player once both tracks fail.
        player.playTrackList(new TracksProvider(tracks.subList(0, 2)), 0);
        // each track's error comes after prepareAsync, as a network or format error does
        for (int i = 0; i < 3 && player.currentState != PlayerState.Stopped; i++) {
            // The error is injected only once the shadow is preparing, which is when a real
            // prepareAsync failure would arrive.
            TestApp.idleUntil(() -> shadowOf(player.mediaPlayer).getState() == ShadowMediaPlayer.State.PREPARING, 20000);
            shadowOf(player.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
        assertEquals(PlayerState.Stopped, player.currentState);
        // One toast per failed track: two tracks give two toasts.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void aTrackPlayedByItsIndexIsWhereNextAndPrevGoOnFrom() throws Exception {
        playNewAlbum();
        // Playing by index must also move the player's position in the list, so next and prev
        // start from index 2.
        player.playTrackAt(2);
        awaitPlaying(true);
        player.next();
        awaitPlaying(true);
        assertEquals(tracks.get(3), player.currentTrack);
        player.playTrackAt(2);
        awaitPlaying(true);
        player.prev();
        awaitPlaying(true);
        assertEquals(tracks.get(1), player.currentTrack);
    }

    @Test
    public void widgetsShowTheLastOfTwoQuickChanges() throws Exception {
        final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(App.getInstance()));
        final int id = widgets.createWidget(HomeScreenWidget.class, R.layout.player_home_screen);
        registerNewAlbum(0);
        shadowOf(Looper.getMainLooper()).idle();
        // the first update waits for the lock while the second one is asked for
        final Field lock = BasePlayerWidget.class.getDeclaredField("WIDGET_UPDATE_LOCK");
        lock.setAccessible(true);
        // Holding the lock from the test thread keeps the first update blocked while the second is
        // asked for; the sleeps give both requests time to be queued.
        synchronized (lock.get(null)) {
            BasePlayerWidget.updateAllWidgets(app, PlayerState.Playing, tracks.get(0));
            Thread.sleep(300);
            BasePlayerWidget.updateAllWidgets(app, PlayerState.Paused, tracks.get(1));
            Thread.sleep(300);
        }
        final String last = tracks.get(1).getTitle();
        TestApp.idleUntil(() -> last.equals(((TextView) widgets.getViewFor(id).findViewById(R.id.track_name)).getText().toString()), 20000);
        // Waits a second more in case the first, older update lands late and overwrites the newer
        // one.
        Thread.sleep(1000);
        assertEquals(last, ((TextView) widgets.getViewFor(id).findViewById(R.id.track_name)).getText().toString());
    }

    @Test
    public void aDestroyedPlayerReleasesItsMediaPlayerProxyPortAndCallListener() throws Exception {
        playNewAlbum();
        final ShadowMediaPlayer media = shadowOf(player.mediaPlayer);
        player.onDestroy();
        // onDestroy must release the MediaPlayer, leaving its shadow in END.
        assertEquals(ShadowMediaPlayer.State.END, media.getState());
        // Binding this loopback port throws if it is still held, so the test fails unless the
        // destroyed player freed it.
        new ServerSocket(12321, 0, InetAddress.getByName("127.0.0.1")).close();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(Looper.getMainLooper()).idle();
        // The call listener is gone, so a ringing call no longer pauses the player and the state
        // stays Playing.
        assertEquals(PlayerState.Playing, player.currentState);
    }
}
