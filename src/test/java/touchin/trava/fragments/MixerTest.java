/*
 * Robolectric test of the mixer: a genre mix and a mood mix must each open a mixed playlist with
 * the player above it. openTab opens the mixer from the sidebar and returns a pager tab's list
 * once it has rows. assertMixPlays waits for the player, checks the playing playlist's title and
 * pops back to the playlist. findList is package-private and static, so other tests reuse it.
 */
package touchin.trava.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import touchin.trava.R;
import touchin.trava.activities.MainActivity;
import touchin.trava.application.App;
import touchin.trava.application.TestApp;
import touchin.trava.providers.PlaylistTracksProvider;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.userrequests.RegisterRequest;

/** The mixer: a mix by genres and a mix by mood play and open the mixed playlist and the player. */
@RunWith(RobolectricTestRunner.class)
public class MixerTest {

    private MainActivity main;

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Depth-first: a ListView is returned as is, otherwise the children are searched in order and
     * the first match wins; a leaf that is not a ListView gives null.
     */
    static ListView findList(final View view) {
        for (int i = 0; !(view instanceof ListView) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof ListView ? (ListView) view : null;
    }

    private ListView openTab(final int position) {
        main.findViewById(R.id.action_view_mix_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Fragment tab = current().getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.fragment_content_view_pager + ":" + position);
        final ListView list = findList(tab.getView());
        // More than one row is awaited, since the tests below tap positions 0, 1 and 2.
        TestApp.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 10000);
        return list;
    }

    private void assertMixPlays(final String title) {
        TestApp.idleUntil(() -> current() instanceof PlayerFragment, 10000);
        // Two back-stack entries: the mixed playlist screen with the player on top of it.
        assertEquals(2, main.getSupportFragmentManager().getBackStackEntryCount());
        final PlaylistTracksProvider playing = (PlaylistTracksProvider) App.getInstance().getMediaPlayerService().getTracksProvider();
        // startsWith allows more text after the expected title; on failure the actual title is the
        // message.
        assertTrue(playing.getPlaylist().getTitle(), playing.getPlaylist().getTitle().startsWith(title));
        TestApp.idleUntil(() -> ((TextView) main.findViewById(R.id.player_title)).getText().length() > 0, 10000);
        main.getSupportFragmentManager().popBackStackImmediate();
        // Popping the player must leave the playlist screen on top.
        assertTrue(current() instanceof PlaylistFragment);
    }

    @Test
    public void mixesByGenresAndByMood() throws Exception {
        User.setCurrentUser(new RegisterRequest("mixer", "mixer123", "mixer@example.org", null).executeSync().getUser());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView genres = openTab(0);
        final TextView mixButton = (TextView) ((View) genres.getParent()).findViewById(R.id.mixButton);
        mixButton.performClick();
        // Mixing with no genre ticked only shows a toast and opens nothing.
        assertEquals(main.getString(R.string.playlist_noChecked), ShadowToast.getTextOfLatestToast());
        genres.performItemClick(null, 0, 0);
        // Ticking positions 0 and 2 gives the genres the title names, e.g. "Микс: Рок, Джаз".
        genres.performItemClick(null, 2, 0);
        mixButton.performClick();
        assertMixPlays("Микс: Рок, Джаз");

        // Closes the playlist before the mixer is opened again from the sidebar.
        main.getSupportFragmentManager().popBackStackImmediate();
        final ListView moods = openTab(1);
        // A mood needs no mix button: one tap on position 2 starts the mix.
        moods.performItemClick(null, 2, 0);
        assertMixPlays("Настроение: Энергичное");
    }
}
