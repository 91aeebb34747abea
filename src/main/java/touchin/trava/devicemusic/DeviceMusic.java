/*
 * Runs the media-store queries the device-music types use, all against external storage through
 * the application's content resolver. Track queries keep only rows whose is_music flag is
 * non-zero. Album and artist lists come from grouping track rows rather than from separate album
 * or artist tables. Methods that return a Cursor pass it to the caller, who must close it; the
 * counting, lookup and list methods close their own cursors.
 */
package touchin.trava.devicemusic;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import touchin.trava.application.App;

public class DeviceMusic {

    // These selections close the WHERE clause's parenthesis so that a GROUP BY can be appended
    private static final String AlbumsQuerySelection = "is_music != 0) GROUP BY (album_id";
    private static final String ArtistsQuerySelection = "is_music != 0) GROUP BY (artist_key";
    private static final String TracksQuerySelection = "is_music != 0";
    private static final Uri TracksQueryUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    /**
     * Column order matters: DeviceTrack reads these by index 0 to 8.
     */
    private static final String[] TracksQueryFields = {"_id", "title", "duration", "_data", "artist_key", "artist",
            "album_id", "album", "year"};
    /**
     * MAX(year) gives each grouped album the latest year among its tracks; DeviceAlbum reads these
     * five columns by index.
     */
    private static final String[] AlbumsQueryFields = {"album_id", "album", "artist_key", "artist", "MAX(year)"};
    private static final String[] ArtistsQueryFields = {"artist_key", "artist"};
    private static final Uri PlaylistsQueryUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
    private static final String[] PlaylistsQueryFields = {"_id", "name"};

    public static Bitmap getAlbumCover(final DeviceAlbum album) {
        final Uri trackCoverUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), album.getId());
        Bitmap cover;
        // Returns null when no art file exists, because the lookup then fails with an IOException.
        try {
            cover = MediaStore.Images.Media.getBitmap(App.getInstance().getContentResolver(), trackCoverUri);
        } catch (IOException e) {
            cover = null;
        }
        return cover;
    }

    public static Cursor getAlbumTracksCursor(final DeviceAlbum album) {
        return App.getInstance().getContentResolver().query(TracksQueryUri, TracksQueryFields,
                TracksQuerySelection + " AND album_id = ?", new String[]{Integer.toString(album.getId())}, null);
    }

    public static Cursor getAlbumsCursor() {
        return App.getInstance().getContentResolver().query(TracksQueryUri, AlbumsQueryFields,
                AlbumsQuerySelection, null, MediaStore.Audio.Albums.ALBUM);
    }

    /**
     * Because the query groups by album_id, the row count equals the number of distinct albums by
     * this artist.
     */
    public static int getArtistAlbumsCount(final DeviceArtist artist) {
        final Cursor cursor = getArtistAlbumsCursor(artist);
        final int result = cursor.getCount();
        cursor.close();
        return result;
    }

    public static Cursor getArtistAlbumsCursor(final DeviceArtist artist) {
        final String request;
        // Matches by artist key when one is present, and otherwise falls back to the display name.
        if (artist.getId() != null) {
            request = artist.getId();
        } else {
            request = artist.getName();
        }
        return App.getInstance().getContentResolver().query(TracksQueryUri, AlbumsQueryFields,
                (artist.getId() != null ? "artist_key" : "artist") + " = ? AND " + AlbumsQuerySelection,
                new String[]{(request != null ? request : "null artist (android bug?)")}, MediaStore.Audio.Albums.ALBUM);
    }

    public static DeviceArtist getArtistByName(String name) {
        final Cursor cursor = App.getInstance().getContentResolver().query(TracksQueryUri, ArtistsQueryFields,
                "artist = ? AND " + ArtistsQuerySelection, new String[]{name}, null);
        // Only the first grouped row is used; null is returned when no music track has exactly
        // this artist name.
        if (cursor.moveToNext()) {
            final DeviceArtist artist = new DeviceArtist(cursor);
            cursor.close();
            return artist;
        }
        cursor.close();
        return null;
    }

    public static List<DeviceArtist> getArtists() {
        final ArrayList<DeviceArtist> artists = new ArrayList<DeviceArtist>();
        final Cursor cursor = App.getInstance().getContentResolver().query(TracksQueryUri, ArtistsQueryFields,
                ArtistsQuerySelection, null, MediaStore.Audio.Artists.ARTIST);
        while (cursor.moveToNext()) {
            artists.add(new DeviceArtist(cursor));
        }
        cursor.close();
        return artists;
    }

    public static int getPlaylistTracksCount(final int playlistId) {
        final Cursor cursor = getPlaylistTracksCursor(playlistId);
        final int result = cursor.getCount();
        cursor.close();
        return result;
    }

    public static Cursor getPlaylistTracksCursor(final int playlistId) {
        // Members are read from the playlist's own content URI with the same track columns and
        // music filter, and are left unsorted.
        final Uri tracksQueryUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        return App.getInstance().getContentResolver().query(tracksQueryUri, TracksQueryFields, TracksQuerySelection, null,
                null);
    }

    public static Cursor getPlaylistsCursor() {
        return App.getInstance().getContentResolver().query(PlaylistsQueryUri, PlaylistsQueryFields, null, null, null);
    }

    public static Cursor getTracksCursor() {
        return App.getInstance().getContentResolver().query(TracksQueryUri, TracksQueryFields,
                TracksQuerySelection, null, MediaStore.Audio.Media.TITLE);
    }

    public static boolean haveMusic() {
        final Cursor tracksCursor = getTracksCursor();
        // A null cursor, which a content resolver query can return, counts as no music; otherwise
        // moveToFirst reports whether at least one music row exists.
        if (tracksCursor == null) {
            return false;
        }
        final boolean result = tracksCursor.moveToFirst();
        tracksCursor.close();
        return result;
    }

}
