/*
 * Writes version-1 databases into the cache folder inside Application.onCreate, before
 * super.onCreate starts the app, so the import run at start finds them. AppAfterV1 writes user 7's
 * file with one track, one titled playlist and the link between them, plus the common file with
 * one playback statistic. The second application writes user 8's file, whose playlist has no
 * title. The tests then wait on the imported tables, on the v1 file being deleted or kept, and on
 * the statistic reaching the test server.
 */
package touchin.trava.database.migration.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import touchin.trava.application.TestApp;
import touchin.trava.database.DbManager;
import touchin.trava.requests.responses.data.Artist;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.savedmusic.SavedPlaylistTrack;
import touchin.trava.savedmusic.SavedTrack;

/** A device that had version 1: its databases in the cache folder are imported at the first start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MigrationV1ServiceTest.AppAfterV1.class)
public class MigrationV1ServiceTest {

    /** The app started on a device where version 1 left its databases (user 7's and the common one). */
    public static class AppAfterV1 extends TestApp {
        @Override
        public void onCreate() {
            // The external cache dir is preferred and the internal one used when it is null; the
            // tests compute the same folder so they look where the files were written.
            final File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
            // The file name carries the user id, 7 here; database.db is the common file.
            v1Database(new File(dir, "database7.db"), new Class<?>[]{TrackRecord.class, PlaylistRecord.class, Track2Playlist.class},
                    "INSERT INTO trackrecord (Id, AlbumId, AlbumTitle, AlbumReleaseYear, ArtistId, ArtistTitle, Duration, Guid, TrackTitle)"
                            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{10011, 1001, "Белые ночи", 2009, 101, "Северный Ветер", "3:58", "g10011", "Белые ночи"},
                    "INSERT INTO playlistrecord (Id, Title) VALUES (?, ?)", new Object[]{5, "В дорогу"},
                    "INSERT INTO track2playlist (Id, PlaylistId, PlaylistItemId, TrackId) VALUES (?, ?, ?, ?)", new Object[]{1, 5, 50, 10011});
            v1Database(new File(dir, "database.db"), new Class<?>[]{StatisticRecord.class},
                    "INSERT INTO statisticrecord (Id, ContentId, GUID, TimeBegin, TimeEnd, UserId) VALUES (?, ?, ?, ?, ?, ?)",
                    new Object[]{3, 10011, "g10011", 1000, 1180, 7});
            // The app is started only after the files exist, so its start can begin the import.
            super.onCreate();
        }

        /**
         * statementsAndRows alternates pairs: element i is SQL and element i+1 its Object[]
         * arguments. An odd count would throw at i+1.
         */
        private static void v1Database(final File file, final Class<?>[] tables, final Object... statementsAndRows) {
            final SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
            try {
                for (final Class<?> table : tables) {
                    // Tables are created by ORMLite from the v1 record classes on a connection
                    // source wrapping this raw database, so the columns match those mappings; the
                    // checked SQLException is rethrown unchecked.
                    TableUtils.createTable(new AndroidConnectionSource(db), table);
                }
            } catch (java.sql.SQLException e) {
                throw new RuntimeException(e);
            }
            for (int i = 0; i < statementsAndRows.length; i += 2) {
                db.execSQL((String) statementsAndRows[i], (Object[]) statementsAndRows[i + 1]);
            }
            db.close();
        }
    }

    /** Version 1 left user 8's playlist without a title: the import fails when it writes the playlists. */
    public static class AppAfterV1WithUntitledPlaylist extends TestApp {
        @Override
        public void onCreate() {
            AppAfterV1.v1Database(new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "database8.db"),
                    new Class<?>[]{TrackRecord.class, PlaylistRecord.class, Track2Playlist.class},
                    "INSERT INTO trackrecord (Id, AlbumId, AlbumTitle, AlbumReleaseYear, ArtistId, ArtistTitle, Duration, Guid, TrackTitle)"
                            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{10011, 1001, "Белые ночи", 2009, 101, "Северный Ветер", "3:58", "g10011", "Белые ночи"},
                    "INSERT INTO playlistrecord (Id) VALUES (?)", new Object[]{6},
                    "INSERT INTO track2playlist (Id, PlaylistId, PlaylistItemId, TrackId) VALUES (?, ?, ?, ?)", new Object[]{2, 6, 60, 10011});
            super.onCreate();
        }
    }

    @Test
    @Config(application = AppAfterV1WithUntitledPlaylist.class)
    public void aFailedImportKeepsTheV1DatabaseForTheNextStart() {
        // One SavedTrack shows the tracks were imported before the playlist write failed; the v1
        // file must still exist so a later start can retry.
        TestApp.idleUntil(() -> DbManager.Instance.getDbTable(SavedTrack.class).countOf() == 1, 20000);
        final Context app = TestApp.getInstance();
        assertTrue(new File(app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir(), "database8.db").exists());
    }

    @Test
    public void v1DataIsImportedOnceAndArtistPhotosAreRefreshed() {
        // Artist 101 comes from the v1 track row without a photo. A non-null photo URL means the
        // refresh after the import ran, and the asserts below rely on that step coming after the
        // import.
        TestApp.idleUntil(() -> {
            for (final Artist artist : DbManager.Instance.getDbTable(Artist.class).queryForAll()) {
                if (artist.getId() == 101 && artist.getPhotoUrl() != null) {
                    return true;
                }
            }
            return false;
        }, 20000);
        final Context app = TestApp.getInstance();
        final File dir = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
        // The imported file is deleted, which together with the counts of 1 shows the data was
        // imported once.
        assertFalse(new File(dir, "database7.db").exists());
        final Track track = DbManager.Instance.<Track, Object>getDbTable(Track.class).queryForAll().get(0);
        assertEquals("Белые ночи", track.getTitle());
        assertEquals(1, DbManager.Instance.getDbTable(SavedTrack.class).countOf());
        assertEquals(1, DbManager.Instance.getDbTable(Playlist.class).countOf());
        assertEquals(1, DbManager.Instance.getDbTable(SavedPlaylistTrack.class).countOf());
        // the v1 playback statistic is queued and uploaded like a new one once the sender's cycle runs
        TestApp.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestApp.idleUntil(() -> TestApp.server().statisticEvents().stream()
                .anyMatch(e -> "TrackPlay".equals(e.get("type")) && e.get("data").contains("<cid>10011</cid><guid>g10011</guid>")), 20000);
    }
}
