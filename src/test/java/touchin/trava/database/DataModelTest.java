/*
 * Exercises the database layer through the app's singletons: DbManager.Instance holds the open
 * database, and User keeps the current user in it. restartDatabase closes and reopens that
 * database to show what survives. The provider test inserts artists 9001 to 9004 and reads them by
 * position through both provider kinds. The saved-track test chains registration, a queued
 * download, a store purchase, the secure key, the coded file and playback through PlayerService's
 * private streamingProxy, with each step waiting on the one before it.
 */
package touchin.trava.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.vending.billing.InAppBillingService;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.octo.android.robospice.GoogleHttpClientSpiceService;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import touchin.trava.MarketSettings.InApp;
import touchin.trava.activities.BuyActivity;
import touchin.trava.application.App;
import touchin.trava.application.TestApp;
import touchin.trava.player.PlayerService;
import touchin.trava.player.StreamingProxy;
import touchin.trava.providers.IteratorProvider;
import touchin.trava.providers.base.IteratorWithCursorProvider;
import touchin.trava.requests.contentrequests.AlbumRequest;
import touchin.trava.requests.contentrequests.StreamUrlRequest;
import touchin.trava.requests.responses.data.Artist;
import touchin.trava.requests.responses.data.Subscription;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.userrequests.LoginRequest;
import touchin.trava.requests.userrequests.RegisterRequest;
import touchin.trava.requests.userrequests.SecureKeyRequest;
import touchin.trava.savedmusic.SavedMusic;
import touchin.trava.savedmusic.SavedTrack;
import touchin.trava.savedmusic.TrackDownloadService;

/** The signed-in user in the database, a saved track (bought, downloaded XOR-coded, played back through the proxy), and the providers over query rows. */
@RunWith(RobolectricTestRunner.class)
public class DataModelTest {

    /**
     * Closes and reinitialises DbManager.Instance, so anything the tests read afterwards must have
     * been written to the database rather than only kept in memory.
     */
    private static void restartDatabase() {
        // a restart ends the app's threads: the start's migration must be through its batch writes before the file is closed
        TestApp.idleUntil(() -> PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean("IS_MIGRATED_FROM_V1_KEY", false), 10000);
        DbManager.Instance.close();
        DbManager.Instance.init(App.getInstance());
    }

    /**
     * Reads the whole body at url into memory; it is used for both the server's stream URL and the
     * local proxy URL so the two can be compared byte for byte.
     */
    private static byte[] read(final String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void currentUserSurvivesARestartUntilLogout() throws Exception {
        User.setCurrentUser(new LoginRequest("demo", "demo123").executeSync().getUser());
        final String sessionId = User.getCurrentUser().getSessionId();
        restartDatabase();
        // The session id must match after a restart, and after setting null and restarting again
        // the current user must be null, so a logout persists just as a login does.
        assertEquals(sessionId, User.getCurrentUser().getSessionId());
        User.setCurrentUser(null);
        restartDatabase();
        assertNull(User.getCurrentUser());
    }

    @Test
    public void iteratorProvidersGiveTheNextRowAfterTheFirstAlsoAfterAReopen() throws Exception {
        final RuntimeExceptionDao<Artist, Integer> artists = DbManager.Instance.getDbTable(Artist.class);
        // Ids from 9001 keep these rows apart from other artists; the ge filter picks only these
        // four and the ascending order makes index 1 be 9002.
        for (int id = 9001; id <= 9004; id++) {
            artists.create(new Artist(id, "Исполнитель " + id, null));
        }
        final QueryBuilder<Artist, Integer> query = artists.queryBuilder();
        query.where().ge(Artist.ID_FIELD_NAME, 9001);
        query.orderBy(Artist.ID_FIELD_NAME, true);
        final IteratorProvider<Artist> list = new IteratorProvider<>(query);
        // getItemFromCursor returns null, yet getItem still yields Artists with the right ids, so
        // the items asserted here do not come from this method.
        final IteratorWithCursorProvider<Artist, Artist> withCursor = new IteratorWithCursorProvider<Artist, Artist>(query, null) {
            @Override
            protected Artist getItemFromCursor(final Cursor cursor) {
                return null;
            }
        };
        // Index 1 is read before index 0, so each provider must first move forward and then serve
        // an earlier row again: 9002, then 9001.
        assertEquals(9002, list.getItem(1).getId());
        assertEquals(9002, withCursor.getItem(1).getId());
        assertEquals(9001, list.getItem(0).getId());
        assertEquals(9001, withCursor.getItem(0).getId());
        // the data changed: the iterators are reopened at position 0
        list.updateCollection();
        withCursor.updateCollection();
        // After the reopen, index 1 must again be 9002, so the first read past position 0 still
        // advances by exactly one row.
        assertEquals(9002, list.getItem(1).getId());
        assertEquals(9002, withCursor.getItem(1).getId());
    }

    @Test
    public void purchasedSubscriptionSavesTheTrackCodedAndPlaysItBack() throws Exception {
        final String login = "buyer" + System.nanoTime();
        final User user = new RegisterRequest(login, "secret1", login + "@mail.test", null).executeSync().getUser();
        User.setCurrentUser(user);
        final Track track = new AlbumRequest(1001).executeSync().getTracks().get(1);
        // The download is queued while the user has no subscription. Two seconds of looper time
        // plus one real second give the service a chance to act, and the asserts check that it
        // wrote nothing: 0 percent and no file.
        TrackDownloadService.downloadTrack(track);
        final SavedTrack queued = new SavedTrack(track, user);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(1000);
        assertEquals(0, DbManager.Instance.getDbTable(SavedTrack.class).queryForId(queued.getId()).getDownloadedPercent());
        assertFalse(SavedMusic.getTrackFile(queued).exists());

        InAppBillingService.completeNextPurchase();
        final Activity screen = Robolectric.setupActivity(Activity.class);
        // BuyActivity.start only records an intent on the plain screen; that intent is then built
        // into the real BuyActivity.
        BuyActivity.start(screen, InApp.Monthly);
        final BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        TestApp.idleUntil(buy::isFinishing, 20000);
        // The server must have granted 30 days to this login. SecureKeyRequest then runs
        // synchronously on a Google HTTP request factory, and the local Subscription must report
        // the same 30 days.
        assertEquals(30, TestApp.server().grantedSubscriptionDays(login));
        final SecureKeyRequest keyRequest = new SecureKeyRequest();
        keyRequest.setHttpRequestFactory(GoogleHttpClientSpiceService.createRequestFactory());
        keyRequest.loadDataFromNetwork();
        assertEquals(30, Subscription.getRemainingDays());

        // Once the user is subscribed, the queued download resumes; the test waits for its row to
        // be marked downloaded.
        TestApp.idleUntil(() -> DbManager.Instance.getDbTable(SavedTrack.class).queryForId(queued.getId()).isDownloaded(), 20000);
        final byte[] raw = read(new StreamUrlRequest(Integer.toString(track.getId()), true).executeSync().getUrl());
        final byte[] stored = Files.readAllBytes(SavedMusic.getTrackFile(queued).toPath());
        // The stored file has the same length as the server's bytes but different content, so the
        // file is coded byte for byte rather than truncated or copied as is.
        assertEquals(raw.length, stored.length);
        assertFalse(Arrays.equals(raw, stored));

        // streamingProxy is private on PlayerService, so reflection reaches it. Pointing it at the
        // saved track must make StreamingProxy.URL serve bytes equal to the server's raw stream.
        final Field proxy = PlayerService.class.getDeclaredField("streamingProxy");
        proxy.setAccessible(true);
        ((StreamingProxy) proxy.get(App.getInstance().getMediaPlayerService())).setSavedTrack(queued);
        assertArrayEquals(raw, read(StreamingProxy.URL));
    }
}
