/*
 * Checks the top screen of a real MainActivity against the test server's content. Each tapped item
 * must open a screen that shows the same name, or start playback of the same track in the
 * miniplayer. The helpers wait on the fragment container, so every step waits for the transaction
 * it started. A second test checks that the refresh button still works after the activity is
 * paused and resumed.
 */
package touchin.trava.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import touchin.trava.R;
import touchin.trava.activities.MainActivity;
import touchin.trava.application.TestApp;
import touchin.trava.fragments.base.BaseFragment;

/** The top screen: the exclusive carousel, new albums and popular tracks, with their "more" screens. */
@RunWith(RobolectricTestRunner.class)
public class TopFragmentTest {

    private MainActivity main;

    /**
     * Idles until the container holds an instance of type and returns that fragment.
     */
    private Fragment shown(final Class<?> type) {
        TestApp.idleUntil(() -> type.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)), 20000);
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Returns the first AbsListView under the fragment's view, found with
     * BaseFragment.findViewByType.
     */
    private AbsListView list(final Class<?> type) {
        final BaseFragment fragment = (BaseFragment) shown(type);
        return fragment.findViewByType(AbsListView.class, fragment.getView());
    }

    private String text(final View view, final int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Pops the top back-stack entry at once and waits until TopFragment is shown again.
     */
    private void back() {
        main.getSupportFragmentManager().popBackStackImmediate();
        shown(TopFragment.class);
    }

    /**
     * Playback counts as started once the miniplayer's title equals the track's name.
     */
    private void assertPlays(final String title) {
        TestApp.idleUntil(() -> title.equals(text(main.findViewById(R.id.miniplayer_container), R.id.player_title)), 20000);
    }

    @Test
    public void carouselNewAlbumsAndPopularTracksOpenWhatTheyShow() {
        // MediaInfo gives every stream a duration of 180000 and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0)); // every stream is playable audio
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewGroup newAlbums = (ViewGroup) main.findViewById(R.id.fragment_top_new_albums_group);
        TestApp.idleUntil(() -> newAlbums.getChildCount() > 0, 20000);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the pager lays out its pages
        final ViewPager pager = (ViewPager) main.findViewById(R.id.fragment_top_exclusive_view_pager);
        // The first laid-out page of the exclusive carousel, which exists only after the idle
        // above.
        final View page = pager.getChildAt(0);
        final String exclusive = text(page, R.id.exclusive_album_name_textView);
        page.performClick();
        assertEquals(exclusive, text(shown(AlbumFragment.class).getView(), R.id.album_name));
        back();

        // Each child of the group is a row, and the row's first child is the album cell that gets
        // the click.
        final View album = ((ViewGroup) newAlbums.getChildAt(0)).getChildAt(0);
        final String albumTitle = text(album, R.id.album_name_textView);
        album.performClick();
        assertEquals(albumTitle, text(shown(AlbumFragment.class).getView(), R.id.album_name));
        back();
        main.findViewById(R.id.fragment_top_new_albums_more).performClick();
        // The new albums "more" screen counts as filled once its grid has at least one item.
        final AbsListView grid = list(TopNewFragment.class);
        TestApp.idleUntil(() -> grid.getCount() > 0, 20000);
        back();

        final View track = ((ViewGroup) ((ViewGroup) main.findViewById(R.id.fragment_top_popular_tracks_group)).getChildAt(0)).getChildAt(0);
        track.performClick();
        assertPlays(text(track, R.id.track_name_textView));

        main.findViewById(R.id.fragment_top_popular_tracks_more).performClick();
        final AbsListView list = list(TopPopularFragment.class);
        TestApp.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2, 20000);
        // Position 2 is clicked with a view built by the adapter, and a second view for the same
        // position supplies the expected title.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, list.getAdapter().getItemId(2));
        assertPlays(text(list.getAdapter().getView(2, null, list), R.id.track_name_textView));
    }

    @Test
    public void refreshButtonStillRefreshesAfterTheScreenPausedAndResumed() {
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        final ViewGroup newAlbums = (ViewGroup) main.findViewById(R.id.fragment_top_new_albums_group);
        TestApp.idleUntil(() -> newAlbums.getChildCount() > 0, 20000);
        final TopFragment top = (TopFragment) shown(TopFragment.class);
        // Pausing and resuming the activity before the failure checks that the refresh button's
        // handling survives the lifecycle.
        controller.pause().resume();
        // A simulated request failure is what shows the refresh button.
        top.onRequestFailure();
        // the base fragment's frame (inside the support library's wrapper): content, progress overlay, refresh button
        final View refresh = ((ViewGroup) ((ViewGroup) top.getView()).getChildAt(0)).getChildAt(2);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        // The click must start a new refresh, which hides the button again.
        refresh.performClick();
        assertEquals(View.GONE, refresh.getVisibility());
    }
}
