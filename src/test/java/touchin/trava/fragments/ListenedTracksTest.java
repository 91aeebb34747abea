package touchin.trava.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import touchin.trava.R;
import touchin.trava.activities.MainActivity;
import touchin.trava.application.TestApp;
import touchin.trava.requests.contentrequests.AlbumRequest;
import touchin.trava.requests.contentrequests.StreamUrlRequest;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.userrequests.RegisterRequest;

/** Recently listened, from the sidebar: the tracks the user streamed, newest first; a tap plays one. */
@RunWith(RobolectricTestRunner.class)
public class ListenedTracksTest {

    @Test
    public void showsStreamedTracksNewestFirst() throws Exception {
        final User user = new RegisterRequest("listener", "listener123", "listener@example.org", null).executeSync().getUser();
        User.setCurrentUser(user);
        final List<Track> tracks = new AlbumRequest(1002).executeSync().getTracks();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TestApp.server().getBaseUrl() + "/media/" + tracks.get(0).getId() + "?sid="
                + user.getSessionId()), new ShadowMediaPlayer.MediaInfo(180000, 0));
        new StreamUrlRequest(String.valueOf(tracks.get(0).getId()), false).executeSync();
        new StreamUrlRequest(String.valueOf(tracks.get(2).getId()), false).executeSync();
        new StreamUrlRequest(String.valueOf(tracks.get(3).getId()), true).executeSync();

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.action_view_listened_tracks_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ListenedTracksFragment);
        final ListView list = (ListView) main.findViewById(R.id.lv_tracks);
        TestApp.idleUntil(() -> list.getAdapter().getCount() >= 2 && list.getAdapter().getItem(1) != null, 10000);
        assertEquals(tracks.get(2).getTitle(), ((Track) list.getAdapter().getItem(0)).getTitle());
        assertEquals(tracks.get(0).getTitle(), ((Track) list.getAdapter().getItem(1)).getTitle());
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 1, 0);
        TestApp.idleUntil(() -> tracks.get(0).getTitle().equals(((TextView) main.findViewById(R.id.player_title)).getText().toString()), 10000);
    }
}
