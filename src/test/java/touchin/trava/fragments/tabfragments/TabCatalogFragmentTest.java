/*
 * Drives the catalog screen of MainActivity under Robolectric. Each tab's list is found inside the
 * child fragments of the fragment that fills fragment_container. A filter is chosen by clicking
 * its view and then the row with the matching title in the latest popup window, and every change
 * is awaited by polling the first row's text with TestApp.idleUntil. The tracks tab is scrolled by
 * selecting a row near the end and laying out the window, which must make the list grow. Finally
 * two overlapping calls to the tracks fragment's private catalogRequest must both reach their
 * success listener.
 */
package touchin.trava.fragments.tabfragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import touchin.trava.R;
import touchin.trava.activities.MainActivity;
import touchin.trava.application.App;
import touchin.trava.application.TestApp;
import touchin.trava.fragments.CatalogAlbumsFragment;
import touchin.trava.fragments.CatalogArtistsFragment;
import touchin.trava.fragments.CatalogTracksFragment;
import touchin.trava.fragments.base.BaseFragment;
import touchin.trava.fragments.base.OnResultListener;

/** The catalog from the sidebar: genre and sort drop-downs filter the albums, tabs switch lists, the tracks page in as they scroll. */
@RunWith(RobolectricTestRunner.class)
public class TabCatalogFragmentTest {

    /**
     * Set at the start of the test; all helpers read fragments and views through it, so they work
     * only after the activity is built.
     */
    private MainActivity main;

    /**
     * Returns the AbsListView that findViewByType finds in the view of the first child fragment of
     * the given type. If no such tab fragment is attached, the test fails here rather than getting
     * null.
     */
    private AbsListView list(final Class<?> type) {
        final Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        for (final Fragment fragment : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return ((BaseFragment) fragment).findViewByType(AbsListView.class, fragment.getView());
            }
        }
        throw new AssertionError(type + " not shown");
    }

    private static String text(final AbsListView list, final int position, final int id) {
        // Builds a new row view with a null convertView, so the text comes from the adapter's data
        // and not from a row already laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private void pick(final View filter, final String title) {
        // The click must open a popup whose content is a ListView with dropdown_item_title in each
        // row; the cast fails otherwise.
        filter.performClick();
        final ListView popup = (ListView) shadowOf(App.getInstance()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < popup.getCount(); i++) {
            if (title.equals(text(popup, i, R.id.dropdown_item_title))) {
                // performItemClick calls the list's item click listener as a tap on that row
                // would; only the first row with that title is picked.
                popup.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(title + " not offered");
    }

    private void waitFirst(final AbsListView list, final int id, final String text) {
        // Passes once the list has a row and its first row shows the text, giving up after 20000
        // ms.
        TestApp.idleUntil(() -> list.getCount() > 0 && text.equals(text(list, 0, id)), 20000);
    }

    @Test
    public void filtersChangeTheListsAndTracksPageInOnScroll() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.action_view_search_catalog_button).performClick();
        // The catalog fragment takes the container asynchronously, so without this wait the
        // lookups below would search the wrong host fragment.
        TestApp.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof TabCatalogFragment, 20000);

        final AbsListView albums = list(CatalogAlbumsFragment.class);
        // The filter views sit beside the albums list in its parent, so they are looked up from
        // there.
        final View albumsView = (View) albums.getParent();
        waitFirst(albums, R.id.album_name_textView, "Воздушный замок");
        // Until a listener is attached, the click in pick would open no popup and the lookup of
        // the latest popup window would fail.
        TestApp.idleUntil(() -> albumsView.findViewById(R.id.text_filterGenre).hasOnClickListeners(), 20000);
        pick(albumsView.findViewById(R.id.text_filterGenre), "Джаз");
        waitFirst(albums, R.id.album_name_textView, "Ночной трамвай");
        // Five albums remain once the genre filter is applied.
        assertEquals(5, albums.getCount());
        pick(albumsView.findViewById(R.id.text_filterSort), "По дате");
        waitFirst(albums, R.id.album_name_textView, "Moored");
        // Changing the sort keeps the chosen genre shown in the genre filter's label.
        assertEquals("Джаз", ((TextView) albumsView.findViewById(R.id.text_filterGenre)).getText().toString());

        // The tab strip's first child holds the tab views: index 0 opens the artists list and
        // index 2 the tracks list.
        final ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs_fragment_tabs)).getChildAt(0);
        tabs.getChildAt(0).performClick();
        waitFirst(list(CatalogArtistsFragment.class), R.id.artist_name_textView, "Лиза Облако");

        tabs.getChildAt(2).performClick();
        final ListView tracks = (ListView) list(CatalogTracksFragment.class);
        TestApp.idleUntil(() -> tracks.getCount() == 61, 20000);
        // Selecting row 59 of 61 moves nothing by itself. The measure and layout at 480 by 800
        // pixels lay the list out there, so it scrolls near its end and the next page is
        // requested.
        tracks.setSelection(59);
        final View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // The next page raises the count from 61 to 90.
        TestApp.idleUntil(() -> tracks.getCount() == 90, 20000);

        // a new catalog request that starts while the last one's provider loads still reports its success
        Fragment tracksFragment = null;
        // The loop keeps the last CatalogTracksFragment among the host's children.
        for (final Fragment fragment : main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getChildFragmentManager().getFragments()) {
            if (fragment instanceof CatalogTracksFragment) {
                tracksFragment = fragment;
            }
        }
        final Method catalogRequest = CatalogTracksFragment.class.getDeclaredMethod("catalogRequest", OnResultListener.class);
        catalogRequest.setAccessible(true);
        // Indexed by request number, so each listener flags only its own success, and the wait
        // below needs both.
        final boolean[] reported = new boolean[2];
        for (int i = 0; i < 2; i++) {
            final int request = i;
            catalogRequest.invoke(tracksFragment, new OnResultListener() {
                @Override
                public void onRequestFailure() {
                }

                @Override
                public void onRequestSuccess() {
                    reported[request] = true;
                }
            });
            Thread.sleep(3000); // the first answer comes in and waits on the main looper
        }
        TestApp.idleUntil(() -> reported[0] && reported[1], 20000);
    }
}
