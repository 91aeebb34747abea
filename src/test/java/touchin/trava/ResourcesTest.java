/*
 * Reflects over R.layout to inflate each layout once into a name-keyed map, failing with the
 * layout's name when one throws. The type assertions then read roots, or children found by id,
 * from that map. The last block checks raw numbers against Resources name lookups.
 */
package touchin.trava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import touchin.trava.activities.MainActivity;
import touchin.trava.views.ProgressWheel;
import touchin.trava.views.Switch;
import touchin.trava.views.TabPageIndicator;
import touchin.trava.views.images.LoadingImageView;

/** Every layout inflates in the themed main screen, with the view types the code casts to; the raw ids name the intended resources. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void everyLayoutInflatesWithTheViewTypesTheCodeCasts() throws Exception {
        // setup() runs the activity through create, start and resume, so its theme is applied
        // before its inflater is used.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The parent is passed with attachToRoot false, so it supplies layout params for each root
        // without the root being added to it.
        final FrameLayout parent = new FrameLayout(main);
        final Map<String, View> layouts = new HashMap<>();
        // Every public static field of R.layout holds a layout id, which field.getInt(null) reads
        // as a static value.
        for (Field field : R.layout.class.getFields()) {
            if (field.getName().matches("abs__.*|sherlock_.*")) {
                continue; // the action bar library's own layouts
            }
            try {
                layouts.put(field.getName(), main.getLayoutInflater().inflate(field.getInt(null), parent, false));
            } catch (RuntimeException e) {
                // Wrapping the exception names the layout whose inflation threw and keeps the
                // original as the cause.
                throw new AssertionError("layout " + field.getName(), e);
            }
        }
        for (String name : new String[]{"list", "container_refresh_list", "dropdown_popup_list", "fragment_device_album", "fragment_list",
                "fragment_listview", "fragment_tracks_list", "mixbymood_content", "view_big_tracks_list"}) {
            // The layout's root itself must be the list. A name missing from the map gives null,
            // so instanceof is false and the message names the layout.
            assertTrue(name, layouts.get(name) instanceof ListView);
        }
        for (String name : new String[]{"fragment_grid_view", "fragment_top_new", "view_albums_grid"}) {
            assertTrue(name, layouts.get(name) instanceof GridView);
        }
        assertTrue(layouts.get("fragment_settings").findViewById(R.id.fragment_settings_autonomous_switch) instanceof Switch);
        assertTrue(layouts.get("s_user").findViewById(R.id.iUser_TO_Wheel) instanceof ProgressWheel);
        assertTrue(layouts.get("item_big_track").findViewById(R.id.track_download_progress) instanceof ProgressWheel);
        assertTrue(layouts.get("fragment_with_tabs").findViewById(R.id.tabs_fragment_tabs) instanceof TabPageIndicator);
        assertTrue(layouts.get("fragment_player").findViewById(R.id.album_image) instanceof LoadingImageView);
        assertTrue(layouts.get("header_album").findViewById(R.id.album_image_background) instanceof LoadingImageView);
        // Written fully qualified because android.widget.GridView is imported under the same
        // simple name; this root must be the app's own class.
        assertTrue(layouts.get("tracks_list_header") instanceof touchin.trava.views.grid.GridView);
        assertTrue(layouts.get("view_playlist_header").findViewById(R.id.cover) instanceof LoadingImageView);
        assertTrue(layouts.get("fragment_catalog").findViewById(R.id.fragment_catalog_coverListView) instanceof GridView);
        // Raw numbers are used as they stand, so any change that renumbers the generated resources
        // makes these checks fail.
        assertTrue(layouts.get("player_home_screen").findViewById(2131165489) != null);

        final Resources resources = main.getResources();
        // getResourceEntryName maps each number back to the name it was assigned, so a line fails
        // as soon as a number and its name no longer agree.
        assertEquals("mark_device", resources.getResourceEntryName(2130837780));
        assertEquals("icon", resources.getResourceEntryName(2130837774));
        assertEquals("drawable", resources.getResourceTypeName(2130837774));
        assertEquals("PLAYER_NOTIFICATION", resources.getResourceEntryName(2131165222));
        assertEquals("songTitleSeparator", resources.getResourceEntryName(2131165489));
        assertEquals("playlist_image_size", resources.getResourceEntryName(2131230795));
    }
}
