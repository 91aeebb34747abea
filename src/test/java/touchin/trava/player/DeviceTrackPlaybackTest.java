/*
 * Plays a track from the device's own music list with nobody signed in. The test opens the user
 * music screen, waits for its three tracks and checks that the second one's file is WAV data. It
 * then registers all three files with ShadowMediaPlayer so the shadow player can prepare them. A
 * click must play that file, show its title and author in the miniplayer, hide the login tooltip,
 * and let the next button move on.
 */
package touchin.trava.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.InputStream;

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
import touchin.trava.devicemusic.DeviceTrack;

/** A track of the device's media store plays from its file, without signing in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTrackPlaybackTest {

    @Test
    public void deviceTrackPlaysItsFileWithoutAnAccount() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final PlayerService player = App.getInstance().getMediaPlayerService();
        main.findViewById(R.id.action_view_user_music_button).performClick();
        // Runs the tasks posted by the click, so the user music screen and its lv_tracks list
        // exist before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = (ListView) main.findViewById(R.id.lv_tracks);
        // The adapter may be set later than the list appears, so both its presence and the three
        // rows are awaited.
        TestApp.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 20000);
        // There is no header here, so position 1 is the second track.
        final DeviceTrack track = (DeviceTrack) list.getItemAtPosition(1);
        assertEquals("Кухонный блюз", track.getTitle());
        try (InputStream file = new FileInputStream(track.getData())) {
            assertEquals("RIFF", new String(file.readNBytes(4), "US-ASCII"));
        }

        for (int i = 0; i < 3; i++) {
            final String file = ((DeviceTrack) list.getItemAtPosition(i)).getData();
            // Each file path becomes a source with a 180000 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(180000, 0));
        }
        list.performItemClick(null, 1, 0);
        TestApp.idleUntil(() -> player.currentState == PlayerState.Playing, 20000);
        // The data source is the track's file path, not a server URL.
        assertEquals(DataSource.toDataSource(track.getData()), shadowOf(player.mediaPlayer).getDataSource());
        assertEquals(track.getTitle(), ((TextView) main.findViewById(R.id.player_title)).getText().toString());
        assertEquals("Гаражный Дуэт", ((TextView) main.findViewById(R.id.player_author)).getText().toString());
        // The login tooltip stays invisible for a device track.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.miniplayer_tooltip).getVisibility());

        main.findViewById(R.id.player_bt_next).performClick();
        TestApp.idleUntil(() -> player.currentState == PlayerState.Playing, 20000);
        // Next moves to the following row of the same list.
        assertEquals("Песня у окна", player.currentTrack.getTitle());
    }
}
