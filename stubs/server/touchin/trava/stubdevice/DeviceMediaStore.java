/*
 * Stand-in for the device's media store (authority "media"), for tests and local runs under Robolectric, which has
 * no media scanner: a small in-memory SQLite store of a few audio files (short WAV tones it writes to the app's files
 * dir), one playlist of two of them. It answers the audio, playlists and playlist members URIs the way the real
 * store does, the selection wrapped in parentheses so that a selection may close it and append a GROUP BY, and it
 * deletes audio rows. TestApp registers it with Robolectric.
 */
package touchin.trava.stubdevice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public class DeviceMediaStore extends ContentProvider {

    private static final int SAMPLE_RATE = 8000;
    /** title, artist, album id, album, year */
    private static final Object[][] TRACKS = {
            {"Кухонный блюз", "Гаражный Дуэт", 501, "Домашние записи", 2011},
            {"Песня у окна", "Гаражный Дуэт", 501, "Домашние записи", 2011},
            {"Дождь на даче", "Соседка Вера", 502, "Дачный сезон", 2013},
    };

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, duration INTEGER, _data TEXT, artist_key TEXT,"
                + " artist TEXT, album_id INTEGER, album TEXT, year INTEGER, is_music INTEGER)");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE members (playlist_id INTEGER, audio_id INTEGER)");
        for (int i = 0; i < TRACKS.length; i++) {
            final File file = new File(getContext().getFilesDir(), "device-" + (i + 1) + ".wav");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(wav(300 + 100 * i));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            final ContentValues row = new ContentValues();
            row.put("_id", i + 1);
            row.put("title", (String) TRACKS[i][0]);
            row.put("duration", 1000);
            row.put("_data", file.getAbsolutePath());
            row.put("artist_key", ((String) TRACKS[i][1]).toLowerCase());
            row.put("artist", (String) TRACKS[i][1]);
            row.put("album_id", (Integer) TRACKS[i][2]);
            row.put("album", (String) TRACKS[i][3]);
            row.put("year", (Integer) TRACKS[i][4]);
            row.put("is_music", 1);
            db.insert("audio", null, row);
        }
        db.execSQL("INSERT INTO playlists VALUES (1, 'Любимое')");
        db.execSQL("INSERT INTO members VALUES (1, 3), (1, 1)");
        return true;
    }

    /** One second of 8 kHz mono 8-bit PCM, a sine tone. */
    private static byte[] wav(int pitch) {
        final ByteBuffer out = ByteBuffer.allocate(44 + SAMPLE_RATE).order(ByteOrder.LITTLE_ENDIAN);
        out.put("RIFF".getBytes()).putInt(36 + SAMPLE_RATE).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(SAMPLE_RATE);
        for (int i = 0; i < SAMPLE_RATE; i++) {
            out.put((byte) (128 + Math.round(100 * Math.sin(2 * Math.PI * pitch * i / SAMPLE_RATE))));
        }
        return out.array();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final List<String> path = uri.getPathSegments(); // external/audio/media | playlists | playlists/<id>/members
        final String from;
        if (path.size() == 3 && path.get(2).equals("media")) {
            from = "audio";
        } else if (path.size() == 3 && path.get(2).equals("playlists")) {
            from = "playlists";
        } else if (path.size() == 5 && path.get(4).equals("members")) {
            from = "audio JOIN members ON audio_id = _id AND playlist_id = " + Long.parseLong(path.get(3));
        } else {
            return null;
        }
        final String columns = projection == null ? "*" : String.join(", ", projection);
        return db.rawQuery("SELECT " + columns + " FROM " + from + (selection == null ? "" : " WHERE (" + selection + ")")
                + (sortOrder == null ? "" : " ORDER BY " + sortOrder), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, whereas the platform's media provider answers a MIME type for its
        // audio and playlist URIs.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts are refused here, where the platform's media provider adds rows.
        throw new UnsupportedOperationException();
    }

    /** Deletes audio rows, as when the user removes music files from the device. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The URI is ignored here: every delete removes matching rows of the audio table only,
        // whereas the platform's provider deletes from the table that the URI names.
        return db.delete("audio", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
