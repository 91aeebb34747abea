/*
 * Exercises shared widgets through one MainActivity per test against TestApp's server: sidebar tab
 * fragments and their ViewPager, paged loading in the catalog tracks list, checkable genre rows,
 * album groups capped with a "more" label, search groups and the plural helpers. The custom views
 * are built directly, measured with exact specs and laid out, and their child bounds are compared
 * with rectangles worked out by hand. layout() gives the window a 480 x 800 pass so list children
 * and visible positions exist before the asserts read them.
 */
package touchin.trava.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import touchin.trava.R;
import touchin.trava.activities.MainActivity;
import touchin.trava.adapters.base.CheckableItemsAdapter;
import touchin.trava.application.TestApp;
import touchin.trava.fragments.AlbumFragment;
import touchin.trava.fragments.CatalogTracksFragment;
import touchin.trava.fragments.MixByGenresFragment;
import touchin.trava.requests.responses.data.Genre;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.util.screen.Metrics;
import touchin.trava.views.grid.GridDefinition;
import touchin.trava.views.grid.GridLength;
import touchin.trava.views.grid.GridUnitType;
import touchin.trava.views.grid.GridView;
import touchin.trava.views.images.ImageUrlParameters;
import touchin.trava.views.images.LoadingImageView;

/** The shared UI blocks as the screens use them: tabs, paging and checkable lists, "more" groups, plural words, and the
 * custom views (grid, seek bar, scroll view, loading image) measured and laid out. */
@RunWith(RobolectricTestRunner.class)
public class UiBlocksTest {

    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    private void layout() {
        // Idling first runs pending posts such as fragment transactions and adapter updates, so
        // the pass sees current views; idling afterwards runs what layout posted.
        shadowOf(Looper.getMainLooper()).idle();
        final View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment openTab(final int sidebarButton, final int tab) {
        main.findViewById(sidebarButton).performClick();
        layout();
        final Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        final ViewGroup tabRow = (ViewGroup) ((ViewGroup) tabs.getView().findViewById(R.id.tabs_fragment_tabs)).getChildAt(0);
        tabRow.getChildAt(tab).performClick();
        layout();
        // A tab click must both select its button and move the pager to the same index.
        assertTrue(tabRow.getChildAt(tab).isSelected());
        assertEquals(tab, ((ViewPager) tabs.getView().findViewById(R.id.fragment_content_view_pager)).getCurrentItem());
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager id and the item
        // id, which is the position by default, so this finds the tab's page without the adapter.
        final Fragment shown = tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.fragment_content_view_pager + ":" + tab);
        assertTrue(shown.getUserVisibleHint());
        return shown;
    }

    @Test
    public void catalogTabsSwitchAndTheTracksTabLoadsTheNextPageAtItsFirstMissingRow() {
        final Fragment tracks = openTab(R.id.action_view_search_catalog_button, 2);
        assertTrue(tracks instanceof CatalogTracksFragment);
        assertTrue(main.findViewById(R.id.action_view_search_catalog_button).isSelected());
        final ListView list = (ListView) tracks.getView().findViewById(R.id.list);
        TestApp.idleUntil(() -> list.getAdapter().getCount() == 61, 20000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the fragment's own position restore runs first
        // Row 60 is the first row past the loaded ones; selecting it and laying out should load
        // the next page, taking the count to 90.
        list.setSelection(60);
        layout();
        TestApp.idleUntil(() -> list.getAdapter().getCount() == 90, 20000);
        list.setSelection(60); // the list may have scrolled while the page came in
        layout();
        // Row 60 must now show its track; subtracting the first visible position turns the adapter
        // position into a child index.
        assertEquals(((Track) ((CatalogTracksFragment) tracks).getAdapter().get(60)).getTitle(),
                ((TextView) list.getChildAt(60 - list.getFirstVisiblePosition()).findViewById(R.id.track_name_textView)).getText().toString());

        // Moving the pager back to page 0 from the pager side must select tab 0 in the tab row and
        // clear the tracks page's user-visible hint.
        final View tabs = tracks.getParentFragment().getView();
        ((ViewPager) tabs.findViewById(R.id.fragment_content_view_pager)).setCurrentItem(0);
        layout();
        assertTrue(((ViewGroup) ((ViewGroup) tabs.findViewById(R.id.tabs_fragment_tabs)).getChildAt(0)).getChildAt(0).isSelected());
        assertFalse(tracks.getUserVisibleHint());
    }

    @Test
    public void genreRowsCheckAsTheAdapterRulesSay() {
        final MixByGenresFragment genres = (MixByGenresFragment) openTab(R.id.action_view_mix_button, 0);
        final ListView list = (ListView) genres.getView().findViewById(R.id.listView);
        TestApp.idleUntil(() -> list.getAdapter().getCount() == 5, 20000);
        layout();
        // Row 3 is clicked twice after rows 0 and 2; the asserts below require it to end
        // unchecked, both in the adapter and in its row view.
        for (int position : new int[]{0, 2, 3, 3}) {
            list.performItemClick(list.getChildAt(position), position, position);
        }
        layout();
        final CheckableItemsAdapter<Genre> adapter = genres.getAdapter();
        assertEquals(Arrays.asList(0, 2), adapter.getCheckedPositions());
        assertEquals("Джаз", adapter.getCheckedItems().get(1).getTitle());
        assertTrue(((Checkable) list.getChildAt(2)).isChecked());
        assertFalse(((Checkable) list.getChildAt(3)).isChecked());
        // With the last argument true, checking row 4 leaves it the only checked row.
        adapter.setItemChecked(4, true, true);
        assertEquals(Arrays.asList(4), adapter.getCheckedPositions());
        adapter.clearChecks();
        layout();
        // A view built fresh for row 4 must also be unchecked, so clearChecks resets what getView
        // reads and not just the rows on screen.
        assertFalse(adapter.hasChecked() || ((Checkable) adapter.getView(4, null, list)).isChecked());
    }

    @Test
    public void moreGroupsShowAtMostColumnsTimesRowsAndTheirCellsOpenTheirItems() {
        final ViewGroup newAlbums = (ViewGroup) main.findViewById(R.id.fragment_top_new_albums_group);
        TestApp.idleUntil(() -> newAlbums.getChildCount() > 0, 20000);
        final int columns = Metrics.ALBUMS_GRID_VIEW_COLUMNS_COUNT;
        // Three rows are shown however many albums arrive, and the last of them is full.
        assertEquals(3, newAlbums.getChildCount());
        assertEquals(columns, ((ViewGroup) newAlbums.getChildAt(2)).getChildCount());
        final TextView more = (TextView) main.findViewById(R.id.fragment_top_new_albums_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        // The label counts the albums that do not fit: 23 minus three rows of columns cells, so
        // with 3 columns it is 23 - 9 = 14.
        assertEquals("Еще " + (23 - 3 * columns), more.getText().toString());
        // The second cell of the second row; its album page title must start with the cell's name
        // followed by " — ".
        final View cell = ((ViewGroup) newAlbums.getChildAt(1)).getChildAt(1);
        final String title = ((TextView) cell.findViewById(R.id.album_name_textView)).getText().toString();
        cell.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final AlbumFragment album = (AlbumFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(album.getTitle().startsWith(title + " — "));

        // For this query the artists group's first row has one cell and, with nothing left over,
        // both more buttons stay GONE.
        main.onQueryTextSubmit("Harbo");
        TestApp.idleUntil(() -> main.findViewById(R.id.artistsGroup) != null && ((ViewGroup) main.findViewById(R.id.artistsGroup)).getChildCount() > 0, 20000);
        assertEquals(1, ((ViewGroup) ((ViewGroup) main.findViewById(R.id.artistsGroup)).getChildAt(0)).getChildCount());
        assertEquals(View.GONE, main.findViewById(R.id.moreArtistsButton).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.moreAlbumsButton).getVisibility());
    }

    @Test
    public void countsTakeTheRussianPluralWord() {
        // Russian plural rule: a last digit of 1 takes день unless the number ends in 11, so 21
        // and 101 take it and 111 does not.
        for (int days : new int[]{1, 21, 101}) {
            assertEquals("день", Helpers.formatDaysCount(days));
        }
        // A last digit of 2 to 4 takes дня, unless the number ends in 12 to 14.
        for (int days : new int[]{2, 4, 23, 104}) {
            assertEquals("дня", Helpers.formatDaysCount(days));
        }
        // Everything else takes дней: 0, last digits 5 to 9, and endings 11 to 14, as 11, 14 and
        // 111 show.
        for (int days : new int[]{0, 5, 11, 14, 20, 111}) {
            assertEquals("дней", Helpers.formatDaysCount(days));
        }
        // The same rule applies to tracks: 31 ends in 1, 3 ends in 3, 12 is in the teens and 25
        // ends in 5.
        assertEquals(Arrays.asList("трек", "трека", "треков", "треков"), Arrays.asList(Helpers.formatTracksCount(31),
                Helpers.formatTracksCount(3), Helpers.formatTracksCount(12), Helpers.formatTracksCount(25)));
    }

    private static int exactly(final int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    @Test
    public void gridSolvesBothAxesWhenAutoRowsMeetStarColumnsAndAutoColumnsMeetStarRows() {
        // Each axis has a default definition, auto-sized per the comment below, then a one-star
        // length that takes what the auto one leaves.
        final ArrayList<GridDefinition> rows = new ArrayList<>(Arrays.asList(new GridDefinition(), new GridDefinition(new GridLength(1, GridUnitType.Star))));
        final ArrayList<GridDefinition> columns = new ArrayList<>(Arrays.asList(new GridDefinition(), new GridDefinition(new GridLength(1, GridUnitType.Star))));
        final GridView grid = new GridView(main, rows, columns);
        final View inAutoRow = new View(main);
        final View inAutoColumn = new View(main);
        // Params read as width, height, row and column, as the rectangles below bear out. The 80 x
        // 30 view sets the auto row's height while sitting in the star column, and the other view
        // sets the auto column's width from inside the star row.
        grid.addView(inAutoRow, new GridView.GridViewLayoutParams(80, 30, 0, 1));
        grid.addView(inAutoColumn, new GridView.GridViewLayoutParams(60, 40, 1, 0));
        grid.measure(exactly(400), exactly(300));
        grid.layout(0, 0, 400, 300);
        assertEquals(Arrays.asList(400, 300), Arrays.asList(grid.getMeasuredWidth(), grid.getMeasuredHeight()));
        // auto column 60 and star column 340; auto row 30 and star row 270; each view centred in its cell
        assertEquals(new Rect(190, 0, 270, 30), new Rect(inAutoRow.getLeft(), inAutoRow.getTop(), inAutoRow.getRight(), inAutoRow.getBottom()));
        // Centred in the star row: 30 + (270 - 40) / 2 = 145, down to 185, in the 60-wide auto
        // column.
        assertEquals(new Rect(0, 145, 60, 185), new Rect(inAutoColumn.getLeft(), inAutoColumn.getTop(), inAutoColumn.getRight(), inAutoColumn.getBottom()));
    }

    @Test
    public void paddedSeekBarAndScrollViewKeepTheirPartsInsideThePadding() throws Exception {
        final CustomSeekBar bar = new CustomSeekBar(main, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.thumbDrawable, "@drawable/image_vertical_seek_bar_thumb")
                .addAttribute(R.attr.progressDrawable, "@drawable/vertical_progress")
                .addAttribute(R.attr.trackDrawable, "@drawable/vertical_progressbar").build());
        // Left padding 20 and right padding 10 on a 300-wide bar leave the content from 20 to 290.
        bar.setPadding(20, 0, 10, 0);
        bar.measure(exactly(300), exactly(24));
        bar.layout(0, 0, 300, 24);
        bar.draw(new Canvas(Bitmap.createBitmap(300, 24, Bitmap.Config.ARGB_8888)));
        final Rect[] bounds = new Rect[3];
        for (int i = 0; i < 3; i++) {
            // Fields are looked up by name, so renaming one in CustomSeekBar makes this test fail
            // with NoSuchFieldException.
            final Field field = CustomSeekBar.class.getDeclaredField(new String[]{"thumb", "progress", "track"}[i]);
            field.setAccessible(true);
            bounds[i] = ((Drawable) field.get(bar)).getBounds();
        }
        // With no progress set, the thumb sits at the left padding: 20 to 44, 24 wide and the full
        // 24 high.
        assertEquals(new Rect(20, 0, 44, 24), bounds[0]);
        // Progress runs between the paddings, inset on each side by the thumb offset t, from 20 +
        // t to 290 - t; the track gets the same bounds.
        assertEquals(new Rect(20 + bar.getThumbOffset(), 0, 290 - bar.getThumbOffset(), 24), bounds[1]);
        assertEquals(bounds[1], bounds[2]);

        final FilledScrollView scroll = new FilledScrollView(main);
        scroll.setPadding(20, 20, 20, 20);
        final View child = new View(main);
        final FrameLayout.LayoutParams margins = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        margins.setMargins(10, 10, 10, 10);
        // Padding 20 and margins 10 on each side leave 480 - 60 = 420 across.
        scroll.addView(child, margins);
        scroll.measure(exactly(480), exactly(800));
        scroll.layout(0, 0, 480, 800);
        // The height is also reduced by 60, giving 740: the wrap-content child is stretched to
        // fill the viewport, so nothing is left to scroll.
        assertEquals(Arrays.asList(420, 740), Arrays.asList(child.getMeasuredWidth(), child.getMeasuredHeight()));
        assertFalse(scroll.canScrollVertically(1));
    }

    @Test
    public void loadingImageLoadsAgainWhenLaidOutAtANewSize() {
        final List<String> loads = new ArrayList<>();
        final LoadingImageView image = new LoadingImageView(main);
        image.setUrlParameters(new ImageUrlParameters("cover") {
            @Override
            public ImageLoader getImageLoader() {
                return ImageLoader.getInstance();
            }

            @Override
            public String getUrl() {
                // Each call records the size the view had, and that list is what the final assert
                // compares.
                loads.add(getWidth() + "x" + getHeight());
                return null;
            }
        });
        // Two layouts at 100, then one at 200: the repeated size must not load again and the new
        // one must, giving two entries.
        for (int size : new int[]{100, 100, 200}) {
            image.measure(exactly(size), exactly(size));
            image.layout(0, 0, size, size);
        }
        assertEquals(Arrays.asList("100x100", "200x200"), loads);
    }
}
