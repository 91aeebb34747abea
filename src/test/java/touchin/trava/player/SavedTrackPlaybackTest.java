package touchin.trava.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.vending.billing.InAppBillingService;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import touchin.trava.MarketSettings;
import touchin.trava.R;
import touchin.trava.activities.BuyActivity;
import touchin.trava.activities.MainActivity;
import touchin.trava.application.App;
import touchin.trava.application.TestApp;
import touchin.trava.fragments.AlbumFragment;
import touchin.trava.requests.responses.data.Subscription;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.userrequests.LoginRequest;
import touchin.trava.requests.util.TOUpdateRequest;
import touchin.trava.savedmusic.SavedMusic;
import touchin.trava.savedmusic.SavedTrack;
import touchin.trava.savedmusic.TrackDownloadService;
import touchin.trava.util.Settings;

/** A saved track plays from the loopback proxy, decoded with the subscription's key; offline, unsaved tracks are skipped. */
@RunWith(RobolectricTestRunner.class)
public class SavedTrackPlaybackTest {

    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void savedTrackPlaysDecodedFromTheProxyAndOfflineTheUnsavedOnesAreSkipped() throws Exception {
        final User user = new LoginRequest("demo", "demo123").executeSync().getUser();
        User.setCurrentUser(user);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final PlayerService player = App.getInstance().getMediaPlayerService();
        final ViewGroup newAlbums = (ViewGroup) main.findViewById(R.id.fragment_top_new_albums_group);
        TestApp.idleUntil(() -> newAlbums.getChildCount() > 0, 20000);
        ((ViewGroup) newAlbums.getChildAt(0)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final AlbumFragment album = (AlbumFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        final ListView list = album.findViewByType(ListView.class, album.getView());
        final int first = list.getHeaderViewsCount();
        TestApp.idleUntil(() -> list.getAdapter().getCount() > first + list.getFooterViewsCount(), 20000);
        final Track track = (Track) list.getItemAtPosition(first);

        InAppBillingService.completeNextPurchase();
        final BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, new Intent(main, BuyActivity.class)
                .putExtra("IN_APP_KEY", MarketSettings.InApp.Monthly)).setup().get();
        TestApp.idleUntil(buy::isFinishing, 20000);
        new TOUpdateRequest(App.getInstance().getMediaPlayerService().getSpiceRemoteManager()).execute();
        TestApp.idleUntil(Subscription::isAvailable, 20000);
        TrackDownloadService.downloadTrack(track);
        final SavedTrack[] saved = new SavedTrack[1];
        TestApp.idleUntil(() -> {
            try {
                saved[0] = SavedMusic.getSavedTracksByTracks(Arrays.asList(track)).get(0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return saved[0].isDownloaded();
        }, 20000);

        Settings.setIsAutonomous(true);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StreamingProxy.URL), new ShadowMediaPlayer.MediaInfo(180000, 0));
        list.performItemClick(null, first, 0);
        TestApp.idleUntil(() -> player.currentState == PlayerState.Playing, 20000);
        assertEquals(DataSource.toDataSource(StreamingProxy.URL), shadowOf(player.mediaPlayer).getDataSource());
        final byte[] audio = read(TestApp.server().getBaseUrl() + "/media/" + track.getId() + "?sid=" + user.getSessionId());
        assertArrayEquals(audio, read(StreamingProxy.URL));
        assertFalse(Arrays.equals(audio, Files.readAllBytes(SavedMusic.getTrackFile(saved[0]).toPath())));

        main.findViewById(R.id.player_bt_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SkipReason.UserIsAutonomous.getMessage(), ShadowToast.getTextOfLatestToast());
        assertEquals(PlayerState.Stopped, player.currentState);
        assertEquals(track, player.currentTrack);
    }
}
