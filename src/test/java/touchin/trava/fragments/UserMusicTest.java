/*
 * Checks the my music screen, whose three pager tabs (tracks, albums and artists) merge saved
 * music with the device's stub media store. tab switches the pager and returns the list of one
 * tab's page. items waits until that list has exactly the expected count and reads each item's
 * title or name. Other tests cover opening device albums and artists, repeated returns to my
 * music, the tooltips for an empty store, and the closing of album art descriptors.
 */
package touchin.trava.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import touchin.trava.R;
import touchin.trava.activities.MainActivity;
import touchin.trava.application.App;
import touchin.trava.application.TestApp;
import touchin.trava.application.TestUser;
import touchin.trava.devicemusic.DeviceAlbum;
import touchin.trava.fragments.base.BaseFragment;
import touchin.trava.requests.contentrequests.AlbumRequest;
import touchin.trava.requests.contentrequests.TopNewRequest;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.savedmusic.SavedMusic;
import touchin.trava.savedmusic.TrackDownloadService;
import touchin.trava.stubdevice.DeviceMediaStore;
import touchin.trava.util.base.IAlbum;
import touchin.trava.util.base.IArtist;
import touchin.trava.util.base.ITrack;
import touchin.trava.views.images.DeviceAlbumImageUrlParameters;

/** My music: tracks, albums and artists of the saved music and the device's music together, and its tooltips. */
@RunWith(RobolectricTestRunner.class)
public class UserMusicTest {

    private MainActivity main;

    /**
     * A new activity per call; the idle lets the my music screen be shown before tabs are read.
     */
    private void openUserMusic() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.action_view_user_music_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of the tab at the index (all tabs stay alive), once it is filled. */
    private AbsListView tab(int index, int listId) {
        // All three pages are child fragments of the TabGroupFragment, so the page is taken by its
        // index and its list by id; the artists tab also uses R.id.lv_tracks.
        final ViewPager pager = (ViewPager) main.findViewById(R.id.fragment_content_view_pager);
        pager.setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        final BaseFragment page = (BaseFragment) ((TabGroupFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).getChildFragmentManager().getFragments().get(index);
        return (AbsListView) page.getView().findViewById(listId);
    }

    /**
     * Waits for an exact count, not a minimum, so a list that keeps loading fails the wait; items
     * that are neither ITrack nor IAlbum are cast to IArtist.
     */
    private static List<String> items(AbsListView list, int count) {
        TestApp.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count, 20000);
        final List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            final Object item = list.getItemAtPosition(i);
            names.add(item instanceof ITrack ? ((ITrack) item).getTitle() : item instanceof IAlbum ? ((IAlbum) item).getTitle() : ((IArtist) item).getName());
        }
        return names;
    }

    @Test
    public void savedAndDeviceMusicAreListedTogether() throws Exception {
        TestUser.signIn();
        openUserMusic();
        TestUser.subscribe();
        // Takes the first track of the first new album from the server and downloads it, so saved
        // music holds one track.
        final Track track = new AlbumRequest(new TopNewRequest(1, 1).executeSync().getAlbums().get(0).getId()).executeSync().getTracks().get(0);
        TrackDownloadService.downloadTrack(track);
        TestApp.idleUntil(SavedMusic::haveMusic, 20000);

        // Counts are the device store's plus one saved item each: 3 + 1 tracks, 2 + 1 albums and 2
        // + 1 artists, as the device-only test shows.
        final List<String> tracks = items(tab(0, R.id.lv_tracks), 4);
        assertTrue(tracks.contains(track.getTitle()) && tracks.contains("Кухонный блюз") && tracks.contains("Дождь на даче"));
        final AbsListView albums = tab(1, R.id.gv_albums);
        final List<String> albumTitles = items(albums, 3);
        assertTrue(albumTitles.contains(track.getAlbum().getTitle()) && albumTitles.contains("Домашние записи"));
        final List<String> artists = items(tab(2, R.id.lv_tracks), 3);
        assertTrue(artists.contains(track.getAlbum().getArtist().getName()) && artists.contains("Соседка Вера"));

        albums.performItemClick(null, albumTitles.indexOf("Домашние записи"), 0);
        shadowOf(Looper.getMainLooper()).idle();
        final DeviceAlbumFragment deviceAlbum = (DeviceAlbumFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        final AbsListView deviceTracks = deviceAlbum.findViewByType(AbsListView.class, deviceAlbum.getView());
        // The device album lists its 2 tracks plus whatever header rows the ListView has.
        TestApp.idleUntil(() -> deviceTracks.getCount() == ((android.widget.ListView) deviceTracks).getHeaderViewsCount() + 2, 20000);

        // Back returns to my music, where the artists tab is read again before its row is clicked.
        main.onBackPressed();
        final AbsListView artistList = tab(2, R.id.lv_tracks);
        artistList.performItemClick(null, items(artistList, 3).indexOf("Гаражный Дуэт"), 0);
        shadowOf(Looper.getMainLooper()).idle();
        final UserArtistFragment artist = (UserArtistFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The device artist opens with exactly one album.
        assertEquals("[Домашние записи]", items(artist.findViewByType(AbsListView.class, artist.getView()), 1).toString());
    }

    @Test
    public void everyTabListsItsRowsEachTimeMyMusicIsTappedOverADeviceAlbum() {
        openUserMusic();
        // Four rounds of opening a device album and tapping my music again; each round must fill
        // every tab again.
        for (int round = 0; round < 4; round++) {
            final AbsListView albums = tab(1, R.id.gv_albums);
            albums.performItemClick(null, items(albums, 2).indexOf("Домашние записи"), 0);
            shadowOf(Looper.getMainLooper()).idle();
            main.findViewById(R.id.action_view_user_music_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Without saved music the device store alone gives 3 tracks and 2 artists.
            assertEquals(3, items(tab(0, R.id.lv_tracks), 3).size());
            final AbsListView artists = tab(2, R.id.lv_tracks);
            final List<String> names = items(artists, 2);
            assertTrue(names.contains("Гаражный Дуэт") && names.contains("Соседка Вера"));
            artists.performItemClick(null, 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            main.onBackPressed();
        }
    }

    @Test
    public void tooltipsTellThereIsNoMusicAndAskForASubscription() throws Exception {
        TestUser.signIn();
        // Deleting every audio row empties the device store, so the tracks tab must show the no
        // music tooltip.
        App.getInstance().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
        openUserMusic();
        final AbsListView tracks = tab(0, R.id.lv_tracks);
        final ViewGroup page = (ViewGroup) tracks.getParent();
        TestApp.idleUntil(() -> page.findViewById(R.id.tv_tooltip).getVisibility() == View.VISIBLE, 20000);
        assertEquals(main.getString(R.string.no_device_music_tooltip), ((TextView) page.findViewById(R.id.tv_tooltip)).getText().toString());
        final View userTooltip = main.findViewById(R.id.user_tooltip);
        // Signed in without a subscription, the user tooltip asks for one.
        assertEquals(View.VISIBLE, userTooltip.getVisibility());
        assertEquals(main.getString(R.string.user_tooltip_mts_sub), ((TextView) userTooltip.findViewById(R.id.tooltip_button)).getText().toString());
    }

    /** The device's media store with art for every album (the first track's file), keeping what it opened. */
    public static class StoreWithAlbumArt extends DeviceMediaStore {
        /**
         * Static so the test can reach the descriptors the provider opened; entries are only ever
         * added.
         */
        static final List<ParcelFileDescriptor> opened = new ArrayList<>();

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            opened.add(ParcelFileDescriptor.open(new File(getContext().getFilesDir(), "device-1.wav"), ParcelFileDescriptor.MODE_READ_ONLY));
            return opened.get(opened.size() - 1);
        }
    }

    @Test
    public void aDeviceAlbumsArtIsClosedOnceItIsFound() {
        // Registers the store at the media authority, so album art lookups reach openFile.
        Robolectric.setupContentProvider(StoreWithAlbumArt.class, MediaStore.AUTHORITY);
        final DeviceAlbum album = new DeviceAlbum(501, "Домашние записи", null, 2011);
        // The album id 501 is appended to the album art path.
        assertEquals("content://media/external/audio/albumart/501", ((DeviceAlbumImageUrlParameters) album.getImageUrlParameters()).getUrl());
        // The first opened descriptor must already be invalid, so the art was opened and then
        // closed.
        assertFalse(StoreWithAlbumArt.opened.get(0).getFileDescriptor().valid());
    }
}
