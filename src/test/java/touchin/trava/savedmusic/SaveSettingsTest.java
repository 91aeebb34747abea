/*
 * Turns on the settings for saving while listening and for saving only through Wi-Fi, then plays a
 * track with no Wi-Fi connection. The track gets a saved row but no file until the shadow
 * connectivity reports Wi-Fi and the change is broadcast. The media player shadow must know the
 * exact stream URL, session id included, before playTrack is called.
 */
package touchin.trava.savedmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;


import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import touchin.trava.R;
import touchin.trava.activities.MainActivity;
import touchin.trava.application.App;
import touchin.trava.application.TestApp;
import touchin.trava.application.TestUser;
import touchin.trava.fragments.base.BaseFragment;
import touchin.trava.requests.contentrequests.AlbumRequest;
import touchin.trava.requests.contentrequests.TopNewRequest;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.requests.responses.data.User;

/** The settings "save while listening" and "save only through Wi-Fi" as the download service obeys them. */
@RunWith(RobolectricTestRunner.class)
public class SaveSettingsTest {

    /**
     * Returns the saved-track row for one track, or null while none exists; database errors fail
     * the test.
     */
    private static SavedTrack saved(Track track) {
        try {
            final List<SavedTrack> saved = SavedMusic.getSavedTracksByTracks(Arrays.asList(track));
            return saved.isEmpty() ? null : saved.get(0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void aTrackListenedToIsSavedButOnlyThroughWifi() throws Exception {
        final User user = TestUser.signIn();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestUser.subscribe();

        main.findViewById(R.id.action_view_settings_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final View settings = ((BaseFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).getView();
        // The Wi-Fi setting is shown for a subscribed user.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.fragment_settings_wifi_title).getVisibility());
        // Clicking both switches changes them from their defaults; the rest of the test expects
        // both to be on.
        settings.findViewById(R.id.fragment_settings_wifi_switch).performClick();
        settings.findViewById(R.id.fragment_settings_save_while_listening_switch).performClick();

        final Track track = new AlbumRequest(new TopNewRequest(1, 1).executeSync().getAlbums().get(0).getId()).executeSync().getTracks().get(0);
        // ShadowMediaPlayer plays only data sources registered in advance, so the stream URL with
        // this session's sid is given a 180-second duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TestApp.server().getBaseUrl() + "/media/" + track.getId() + "?sid="
                + user.getSessionId()), new ShadowMediaPlayer.MediaInfo(180000, 0));
        App.getInstance().getMediaPlayerService().playTrack(track);
        // Playing creates the saved row first; the download itself is held back without Wi-Fi.
        TestApp.idleUntil(() -> saved(track) != null, 20000);
        // A two-second pause gives the download service time to act, so the checks below show it
        // waited instead of downloading.
        Thread.sleep(2000);
        assertFalse(saved(track).isDownloaded());
        assertFalse(SavedMusic.getTrackFile(saved(track)).exists());

        // The shadow connectivity manager now reports a connected Wi-Fi network as the active one.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The connectivity broadcast is what tells the app the network changed, so the held
        // download can start.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestApp.idleUntil(() -> saved(track).isDownloaded() && SavedMusic.getTrackFile(saved(track)).exists(), 20000);
    }
}
