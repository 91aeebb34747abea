/*
 * Robolectric test of search from the action bar. A one-letter query is refused with a toast, and
 * a longer query opens a results screen with artist, album and track sections. At w150dp those
 * sections overflow, so their "more" buttons count the hidden entries. search submits a query and
 * waits for a new results screen, and first reads a section's first entry. assertMoreLists opens a
 * section's full list, checks its size and pops back.
 */
package touchin.trava.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowToast;

import touchin.trava.R;
import touchin.trava.activities.MainActivity;
import touchin.trava.application.TestApp;
import touchin.trava.fragments.base.BaseFragment;

/** Search from the action bar: too short a query is refused; a query shows artists, albums and tracks with their full lists; nothing found says so. */
@RunWith(RobolectricTestRunner.class)
// One album a row, so the found albums overflow into "more". Metrics fixes the columns once per sandbox: instrumenting its package gives these narrow tests their own.
@Config(qualifiers = "w150dp", instrumentedPackages = "touchin.trava.util.screen")
public class SearchFragmentTest {

    private MainActivity main;

    private BaseFragment current() {
        return (BaseFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Submits the query as the action bar's SearchView does and waits for the search screen it opens. */
    private View search(final String query) {
        // The screen on top before submitting is kept, so a results screen still showing from an
        // earlier query is not mistaken for the new one.
        final Fragment before = current();
        main.onQueryTextSubmit(query);
        TestApp.idleUntil(() -> current() != before && current() instanceof SearchFragment && current().getView() != null, 20000);
        final View view = current().getView();
        // A search has settled once either the empty text shows or the track section has rows.
        TestApp.idleUntil(() -> view.findViewById(R.id.emptyList).getVisibility() == View.VISIBLE
                || ((ViewGroup) view.findViewById(R.id.tracksGroup)).getChildCount() > 0, 20000);
        return view;
    }

    private static String first(final View view, final int groupId, final int textId) {
        // Group, then its first row, then that row's first cell, then the text view inside it.
        return ((TextView) ((ViewGroup) ((ViewGroup) view.findViewById(groupId)).getChildAt(0)).getChildAt(0).findViewById(textId)).getText().toString();
    }

    private void assertMoreLists(final View view, final int moreId, final Class<?> type, final int count) {
        view.findViewById(moreId).performClick();
        // The full list replaces the results screen, and popping afterwards brings the results
        // back for the next call.
        TestApp.idleUntil(() -> type.isInstance(current()), 20000);
        final AbsListView list = current().findViewByType(AbsListView.class, current().getView());
        TestApp.idleUntil(() -> list.getCount() == count, 20000);
        main.getSupportFragmentManager().popBackStackImmediate();
    }

    @Test
    public void queriesOpenTheFoundArtistsAlbumsAndTracks() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onQueryTextSubmit("ы");
        // One character is too short: a toast is shown and the top screen stays.
        assertEquals(main.getString(R.string.invalid_search_query_error), ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof TopFragment);

        final View found = search("ый");
        assertEquals("Северный Ветер", first(found, R.id.artistsGroup, R.id.artist_name_textView));
        assertEquals(2, ((ViewGroup) found.findViewById(R.id.artistsGroup)).getChildCount());
        // Two artists fit, so the artists' "more" button is hidden.
        assertEquals(View.GONE, found.findViewById(R.id.moreArtistsButton).getVisibility());
        assertEquals("Полярный круг", first(found, R.id.albumsGroup, R.id.album_name_textView));
        // "Еще 1" counts the albums not shown: 2 found, 1 shown in a one-album row.
        assertEquals("Еще 1", ((TextView) found.findViewById(R.id.moreAlbumsButton)).getText().toString());
        assertEquals("Девятый вал", first(found, R.id.tracksGroup, R.id.track_name_textView));
        // "Еще 2" means 3 of the 5 found tracks are shown.
        assertEquals("Еще 2", ((TextView) found.findViewById(R.id.moreTracksButton)).getText().toString());
        assertMoreLists(found, R.id.moreAlbumsButton, SearchAlbumsFragment.class, 2);
        assertMoreLists(found, R.id.moreTracksButton, SearchTracksFragment.class, 5);

        final View many = search("ар");
        assertEquals("Еще 1", ((TextView) many.findViewById(R.id.moreArtistsButton)).getText().toString());
        // One artist beyond those shown, so the full list holds 4.
        assertMoreLists(many, R.id.moreArtistsButton, SearchArtistsFragment.class, 4);

        final View nothing = search("zzz");
        assertEquals(main.getString(R.string.nothing_found), ((TextView) nothing.findViewById(R.id.emptyList)).getText().toString());
        // With nothing found, the section titles are hidden along with their groups.
        assertEquals(View.GONE, nothing.findViewById(R.id.tracksTitle).getVisibility());
    }
}
