/*
 * Walks from the catalog tab to the first album with the demo login. It then checks
 * AlbumFragment's header, its track rows, playback through the mini-player, the album's drop-down
 * and the footer with the artist's other albums. shown waits until a fragment of the given type
 * fills the container, and later steps look views up in the fragment it returned. The narrow
 * qualifier keeps one album per row, which makes the "more" button appear.
 */
package touchin.trava.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.annotation.Config;

import touchin.trava.R;
import touchin.trava.activities.MainActivity;
import touchin.trava.application.App;
import touchin.trava.application.TestApp;
import touchin.trava.fragments.base.BaseFragment;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.userrequests.LoginRequest;

/** An album opened from the catalog: header, tracks, play, its actions, and the artist's other albums with "more". */
@RunWith(RobolectricTestRunner.class)
// One album a row, so the artist's other albums overflow into "more". Metrics fixes the columns once per sandbox: instrumenting its package gives these narrow tests their own.
@Config(qualifiers = "w150dp", instrumentedPackages = "touchin.trava.util.screen")
public class AlbumFragmentTest {

    /**
     * Built by the test; shown and assertPlays read it.
     */
    private MainActivity main;

    private BaseFragment shown(final Class<?> type) {
        // The container switches asynchronously after a click; waiting on the type rather than on
        // any fragment keeps the test from reading the previous screen.
        TestApp.idleUntil(() -> type.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)), 20000);
        return (BaseFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static AbsListView list(final BaseFragment fragment) {
        // Returns the first AbsListView under the fragment's root view; both the catalog and the
        // album's track list are reached this way.
        return fragment.findViewByType(AbsListView.class, fragment.getView());
    }

    private static String text(final View view, final int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void assertPlays(final String title) {
        // Playback is judged only by the title text in the mini-player.
        TestApp.idleUntil(() -> title.equals(text(main.findViewById(R.id.miniplayer_container), R.id.player_title)), 20000);
    }

    @Test
    public void albumShowsPlaysListsActionsAndOtherAlbums() throws Exception {
        // Each stream reports 180000 ms of duration and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0)); // every stream is playable audio
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        User.setCurrentUser(new LoginRequest("demo", "demo123").executeSync().getUser());
        main.findViewById(R.id.action_view_search_catalog_button).performClick();
        final Fragment tabs = shown(touchin.trava.fragments.tabfragments.TabCatalogFragment.class);
        // getFragments stays null until the pager has added its child pages.
        TestApp.idleUntil(() -> tabs.getChildFragmentManager().getFragments() != null, 20000);
        // The tag ending ":1" picks the pager's second page, which holds the catalog list.
        final AbsListView catalog = list((BaseFragment) tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.fragment_content_view_pager + ":1"));
        TestApp.idleUntil(() -> catalog.getCount() > 0, 20000);
        catalog.performItemClick(null, 0, 0);

        final ListView tracks = (ListView) list(shown(AlbumFragment.class));
        assertEquals("Воздушный замок", text(tracks, R.id.album_name));
        assertEquals("Лиза Облако", text(tracks, R.id.album_artist));
        assertEquals("2013", text(tracks, R.id.release_year));
        // getCount includes header and footer rows, so the count of 7 is checked only after the
        // footer with the other albums is added.
        TestApp.idleUntil(() -> tracks.getFooterViewsCount() > 0, 20000);
        assertEquals(7, tracks.getCount());
        assertEquals("Радуга", text(tracks.getAdapter().getView(3, null, tracks), R.id.track_name_textView));

        tracks.findViewById(R.id.play_album_btn).performClick();
        assertPlays("Воздушный замок");
        // A click at position 3, the row read above, must switch playback to that track.
        tracks.performItemClick(null, 3, 0);
        assertPlays("Радуга");

        tracks.findViewById(R.id.more_actions_album_btn).performClick();
        TestApp.idleUntil(() -> shadowOf(App.getInstance()).getLatestPopupWindow() != null, 20000);
        final PopupWindow popup = shadowOf(App.getInstance()).getLatestPopupWindow();
        final ListView actions = (ListView) popup.getContentView();
        final List<String> items = new ArrayList<>();
        // Titles are read from freshly built rows in adapter order, so the assert checks both
        // which actions are offered and their order.
        for (int i = 0; i < actions.getCount(); i++) {
            items.add(text(actions.getAdapter().getView(i, null, actions), R.id.dropdown_item_title));
        }
        assertEquals(Arrays.asList(main.getString(R.string.artist), main.getString(R.string.add_album_to_playlist)), items);
        popup.dismiss();

        final ViewGroup others = (ViewGroup) tracks.findViewById(R.id.footer_job_label);
        assertEquals("Кучевые", text(others, R.id.album_name_textView));
        // At w150dp only one album fits a row, so the artist's remaining albums overflow and the
        // button must be visible.
        final View more = tracks.findViewById(R.id.more_another_albums_button);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        final AbsListView artistAlbums = list(shown(ArtistAlbumsFragment.class));
        // The artist's albums screen must end up listing 3 albums.
        TestApp.idleUntil(() -> artistAlbums.getCount() == 3, 20000);
    }
}
