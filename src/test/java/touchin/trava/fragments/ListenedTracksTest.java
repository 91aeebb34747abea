/*
 * Robolectric test of the recently-listened screen: it registers a fresh user, so the history
 * starts empty, and checks the empty tooltip. It then plays two tracks through the media player
 * service, reopens the screen from the sidebar and expects exactly those two, newest first. A tap
 * on a row must play that track.
 */
package touchin.trava.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import touchin.trava.R;
import touchin.trava.activities.MainActivity;
import touchin.trava.application.App;
import touchin.trava.application.TestApp;
import touchin.trava.providers.TracksProvider;
import touchin.trava.requests.contentrequests.AlbumRequest;
import touchin.trava.requests.contentrequests.StreamUrlRequest;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.userrequests.RegisterRequest;

/** Recently listened, from the sidebar: the tracks the user streamed, newest first, as soon as it is opened again; a tap plays one. */
@RunWith(RobolectricTestRunner.class)
public class ListenedTracksTest {

    @Test
    public void showsStreamedTracksNewestFirst() throws Exception {
        User.setCurrentUser(new RegisterRequest("listener", "listener123", "listener@example.org", null).executeSync().getUser());
        final List<Track> tracks = new AlbumRequest(1002).executeSync().getTracks();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        // Fetches a stream URL for the album's fourth track outside the player; the screen later
        // shows only the two tracks played, so this request adds nothing to the history.
        new StreamUrlRequest(String.valueOf(tracks.get(3).getId()), true).executeSync();

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.action_view_listened_tracks_button).performClick();
        // Idling the main looper runs the fragment transaction the button started.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ListenedTracksFragment);
        final TextView tooltip = (TextView) main.findViewById(R.id.tv_tooltip);
        TestApp.idleUntil(() -> main.getString(R.string.tooltip_no_listened_tracks).equals(tooltip.getText().toString()), 10000);

        // tracks played now are listed on the next visit
        for (int position : new int[]{0, 2}) {
            // Plays the album's list from the given index; each pass waits until the miniplayer
            // shows that track before the next one starts.
            App.getInstance().getMediaPlayerService().playTrackList(new TracksProvider(tracks), position);
            TestApp.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the miniplayer shows a state 50 ms later
                // Both the title and a visible seek bar are required, so the loop moves on only
                // once playback has really started.
                return tracks.get(position).getTitle().equals(((TextView) main.findViewById(R.id.player_title)).getText().toString())
                        && main.findViewById(R.id.player_seekbar).getVisibility() == View.VISIBLE;
            }, 10000);
        }
        // Leaving for another screen and coming back builds the listened screen again, which is
        // when new plays appear.
        main.findViewById(R.id.action_view_top_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.action_view_listened_tracks_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = (ListView) main.findViewById(R.id.lv_tracks);
        // Rows can arrive before their items do, so the second item must also be non-null.
        TestApp.idleUntil(() -> list.getAdapter().getCount() >= 2 && list.getAdapter().getItem(1) != null, 10000);
        // Newest first: index 2 was played last, so it heads the list and index 0 follows.
        assertEquals(tracks.get(2).getTitle(), ((Track) list.getAdapter().getItem(0)).getTitle());
        assertEquals(tracks.get(0).getTitle(), ((Track) list.getAdapter().getItem(1)).getTitle());
        // Exactly two entries: the stream URL fetched for index 3 before the activity started is
        // not listed.
        assertEquals(2, list.getAdapter().getCount());

        // Position 1 is the older track, index 0, so its title must appear in the player.
        list.performItemClick(null, 1, 0);
        TestApp.idleUntil(() -> tracks.get(0).getTitle().equals(((TextView) main.findViewById(R.id.player_title)).getText().toString()), 10000);
    }
}
