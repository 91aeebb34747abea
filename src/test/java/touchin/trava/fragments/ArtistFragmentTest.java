/*
 * Robolectric test that walks MainActivity from the catalog's first tab into an artist screen,
 * then tries the first cell and the "more" button of each section, and finally reaches a second
 * artist through search. Every helper reads the field main, so the activity must be built before
 * any of them runs. shown polls the main fragment container until a given screen type is on top.
 * list waits for a screen's list to fill, and cell picks the first entry of a section. back pops
 * one entry and waits until an artist screen is on top again.
 */
package touchin.trava.fragments;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import touchin.trava.R;
import touchin.trava.activities.MainActivity;
import touchin.trava.application.TestApp;
import touchin.trava.fragments.base.BaseFragment;
import touchin.trava.fragments.tabfragments.TabCatalogFragment;

/** An artist opened from the catalog or a search: popular tracks, albums and similar artists, each with its full list. */
@RunWith(RobolectricTestRunner.class)
// One album a row, so an artist's fourth album overflows into "more". Metrics fixes the columns once per sandbox: instrumenting its package gives these narrow tests their own.
@Config(qualifiers = "w150dp", instrumentedPackages = "touchin.trava.util.screen")
public class ArtistFragmentTest {

    private MainActivity main;

    /**
     * Transactions and loads finish asynchronously, so the container is polled for up to 20 s; the
     * cast assumes every screen checked here extends BaseFragment.
     */
    private BaseFragment shown(final Class<?> type) {
        TestApp.idleUntil(() -> type.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)), 20000);
        return (BaseFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static AbsListView list(final BaseFragment fragment) {
        // The list view is looked up once, before waiting, so it must already be in the layout;
        // only its rows are awaited.
        final AbsListView list = fragment.findViewByType(AbsListView.class, fragment.getView());
        TestApp.idleUntil(() -> list.getCount() > 0, 20000);
        return list;
    }

    private static String text(final View view, final int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private View cell(final int groupId) {
        // Section groups hold rows and rows hold cells, so this is the first cell of the first
        // row; at w150dp every row holds one cell.
        return ((ViewGroup) ((ViewGroup) main.findViewById(groupId)).getChildAt(0)).getChildAt(0);
    }

    private void back() {
        // The pop runs synchronously, and shown then confirms the artist screen is back before the
        // next cell is read from it.
        main.getSupportFragmentManager().popBackStackImmediate();
        shown(ArtistFragment.class);
    }

    @Test
    public void artistShowsPopularTracksAlbumsAndSimilarArtistsWithTheirLists() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0)); // every stream is playable audio
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.action_view_search_catalog_button).performClick();
        final Fragment tabs = shown(TabCatalogFragment.class);
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs_fragment_tabs)).getChildAt(0)).getChildAt(0).performClick();
        // Pager pages are tagged "android:switcher:<pager id>:<position>", so this waits for page
        // 0 of the catalog to be attached.
        TestApp.idleUntil(() -> tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.fragment_content_view_pager + ":0") != null, 20000);
        final AbsListView artists = list((BaseFragment) tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.fragment_content_view_pager + ":0"));
        assertEquals("Лиза Облако", text(artists.getAdapter().getView(0, null, artists), R.id.artist_name_textView));
        artists.performItemClick(null, 0, 0);
        assertEquals("Лиза Облако", shown(ArtistFragment.class).getTitle());
        // The cells below are read straight from the layout, so the test first waits for the
        // similar-artists section to have children.
        TestApp.idleUntil(() -> ((ViewGroup) main.findViewById(R.id.fragmentArtistSimilarArtistsGroup)).getChildCount() > 0, 20000);

        final View track = cell(R.id.fragmentArtistTracksGroup);
        track.performClick();
        final String title = text(track, R.id.track_name_textView);
        // Tapping the track starts playback, and the miniplayer title must then match the cell's
        // own title.
        TestApp.idleUntil(() -> title.equals(text(main.findViewById(R.id.miniplayer_container), R.id.player_title)), 20000);
        main.findViewById(R.id.fragmentArtistTracksMoreButton).performClick();
        // The full popular-tracks screen lists 12 tracks, more than the artist screen shows.
        TestApp.idleUntil(() -> list(shown(ArtistPopularTracksFragment.class)).getCount() == 12, 20000);
        back();

        final View album = cell(R.id.fragmentArtistAlbumsGroup);
        album.performClick();
        // The album screen's title joins album and artist, e.g. "<album> — Лиза Облако".
        assertEquals(text(album, R.id.album_name_textView) + " — Лиза Облако", shown(AlbumFragment.class).getTitle());
        back();

        cell(R.id.fragmentArtistSimilarArtistsGroup).performClick();
        // A similar artist opens another ArtistFragment, which shown matches at once, so the wait
        // is on the new title instead.
        TestApp.idleUntil(() -> "Polar Tide".equals(shown(ArtistFragment.class).getTitle()), 20000);
        back();
        final View more = main.findViewById(R.id.fragmentArtistSimilarArtistsMoreButton);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        final AbsListView similar = list(shown(SimilarArtistsFragment.class));
        assertEquals(3, similar.getCount());
        assertEquals("Северный Ветер", text(similar.getAdapter().getView(2, null, similar), R.id.artist_name_textView));

        // Calls the activity's query listener directly, as the action bar's search field would.
        main.onQueryTextSubmit("Blue Harbor");
        TestApp.idleUntil(() -> main.findViewById(R.id.artistsGroup) != null && ((ViewGroup) main.findViewById(R.id.artistsGroup)).getChildCount() > 0, 20000);
        cell(R.id.artistsGroup).performClick();
        // Three album rows of one album each fill the section, so the artist's fourth album is
        // only in the full list.
        TestApp.idleUntil(() -> "Blue Harbor Trio".equals(shown(ArtistFragment.class).getTitle())
                && ((ViewGroup) main.findViewById(R.id.fragmentArtistAlbumsGroup)).getChildCount() == 3, 20000);
        final View moreAlbums = main.findViewById(R.id.fragmentArtistAlbumsMoreButton);
        assertEquals(View.VISIBLE, moreAlbums.getVisibility());
        moreAlbums.performClick();
        final AbsListView albums = list(shown(ArtistAlbumsFragment.class));
        // The full album list holds all 4 albums.
        TestApp.idleUntil(() -> albums.getCount() == 4, 20000);
    }
}
