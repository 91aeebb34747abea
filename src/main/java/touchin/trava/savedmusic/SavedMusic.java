/*
 * Builds ORMLite queries over the locally saved music tables and manages the cache files that hold
 * downloaded tracks. Most query methods chain joins from SavedTrack through User, Track, Album and
 * Artist, so only entities reachable from a saved track come back. Some return an unexecuted
 * QueryBuilder for the caller to run or extend, while others run the query and return a list.
 * Deleting playlist tracks raises GlobalEvent notifications and then deletes any playlists left
 * with no saved tracks. File helpers place each track under a per-user folder in the app cache and
 * total the folder's size.
 */
package touchin.trava.savedmusic;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import touchin.trava.application.App;
import touchin.trava.application.GlobalEvent;
import touchin.trava.database.DbManager;
import touchin.trava.requests.responses.data.Album;
import touchin.trava.requests.responses.data.Artist;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.responses.data.PlaylistTrack;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.requests.responses.data.User;

public class SavedMusic {
    /**
     * Deletes the given rows, raises an event with a copy of the collection, then prunes playlists
     * that became empty. The pruning query has to run after the rows are gone, or it would still
     * see them.
     */
    public static void deletePlaylistTracks(final Collection<SavedPlaylistTrack> playlistTracks) throws SQLException {
        DbManager.Instance.getDbTable(SavedPlaylistTrack.class).delete(playlistTracks);
        GlobalEvent.SavedPlaylistTracksRemoved.raise(new ArrayList<>(playlistTracks));

        // A HashSet of the distinct playlists touched by the deleted tracks. Their ids restrict
        // the follow-up query to just these playlists.
        final Collection<Playlist> playlists = SavedPlaylistTrack.getPlaylistsOfTracks(playlistTracks);
        List<Integer> playlistIds = new ArrayList<>(playlists.size());
        for (Playlist playlist : playlists) {
            playlistIds.add(playlist.getId());
        }

        // The inner join with SavedPlaylistTrack returns only those candidate playlists that still
        // have saved tracks, and removing them leaves the ones that now have none. Example:
        // deleting the last track of A and one of three tracks of B leaves only A to delete.
        playlists.removeAll(
                DbManager.Instance
                        .getDbTable(Playlist.class)
                        .queryBuilder()
                        .join(DbManager.Instance.getDbTable(SavedPlaylistTrack.class).queryBuilder())
                        .where()
                        .in("playlist_id", playlistIds)
                        .query());

        // Skipped when every touched playlist still has tracks, so neither a delete call nor a
        // removal event happens.
        if (!playlists.isEmpty()) {
            DbManager.Instance.getDbTable(Playlist.class).delete(playlists);
            for (final Playlist playlist : playlists) {
                GlobalEvent.SavedPlaylistRemoved.raise(playlist);
            }
        }
    }

    /**
     * Sums file lengths in bytes, recursing into subdirectories. A directory that does not exist
     * counts as 0.
     */
    private static long directorySize(final File dir) {
        long result = 0;
        if (dir.exists()) {
            final File[] fileList = dir.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // Recursive call if it's a directory
                if (fileList[i].isDirectory()) {
                    result += directorySize(fileList[i]);
                } else {
                    // Sum the file size in bytes
                    result += fileList[i].length();
                }
            }
        }

        return result;
    }

    /**
     * Returns an unexecuted query for saved tracks whose track belongs to the given album. It
     * joins Track, Album, Artist and User, so only rows with those records present come back. The
     * album filter is the raw SQL text from Album.getBelongToAlbumComparison.
     */
    public static QueryBuilder<SavedTrack, ?> getAlbumTracksCursor(final Album album) throws SQLException {
        final QueryBuilder<SavedTrack, ?> savedTracksBuilder = DbManager.Instance
                .getDbTable(SavedTrack.class)
                .queryBuilder();

        final QueryBuilder<Track, ?> tracksBuilder = DbManager.Instance
                .getDbTable(Track.class)
                .queryBuilder()
                .join(DbManager.Instance.getDbTable(Album.class).queryBuilder()
                        .join(DbManager.Instance.getDbTable(Artist.class).queryBuilder()));

        savedTracksBuilder
                .join(tracksBuilder)
                .join(DbManager.Instance.getDbTable(User.class).queryBuilder()).where().raw(Album.getBelongToAlbumComparison(album));

        return savedTracksBuilder;
    }

    /**
     * Albums that have at least one saved track with a user row. The join yields one row per saved
     * track, and grouping by id collapses them, so an album with three saved tracks appears once.
     * Results are sorted by the album table's title column.
     */
    public static QueryBuilder<Album, ?> getAlbumsCursor() throws SQLException {
        final QueryBuilder<SavedTrack, ?> savedTracksBuilder = DbManager.Instance
                .getDbTable(SavedTrack.class)
                .queryBuilder()
                .join(DbManager.Instance.getDbTable(User.class).queryBuilder());

        final QueryBuilder<Track, ?> tracksBuilder = DbManager.Instance
                .getDbTable(Track.class)
                .queryBuilder()
                .join(savedTracksBuilder);

        return DbManager.Instance
                .getDbTable(Album.class)
                .queryBuilder()
                .join(DbManager.Instance.getDbTable(Artist.class).queryBuilder())
                .join(tracksBuilder)
                .groupBy("id")
                .orderByRaw("album.title");
    }

    /**
     * The same album query as getAlbumsCursor, narrowed to albums whose artist column matches the
     * given artist.
     */
    public static QueryBuilder<Album, ?> getArtistAlbumsCursor(final Artist artist) throws SQLException {
        final QueryBuilder<SavedTrack, ?> savedTracksBuilder = DbManager.Instance
                .getDbTable(SavedTrack.class)
                .queryBuilder()
                .join(DbManager.Instance.getDbTable(User.class).queryBuilder());

        final QueryBuilder<Track, ?> tracksBuilder = DbManager.Instance
                .getDbTable(Track.class)
                .queryBuilder()
                .join(savedTracksBuilder);

        final QueryBuilder<Album, ?> albumsBuilder = DbManager.Instance
                .getDbTable(Album.class)
                .queryBuilder()
                .join(DbManager.Instance.getDbTable(Artist.class).queryBuilder())
                .join(tracksBuilder)
                .groupBy("id")
                .orderByRaw("album.title");

        albumsBuilder.where().eq("artist", artist);
        return albumsBuilder;
    }

    /**
     * Finds the first artist whose name matches the given text under SQL LIKE, among artists that
     * have an album with a saved track. Returns null when none matches.
     */
    public static Artist getArtistByName(String artist) throws SQLException {

        final QueryBuilder<SavedTrack, ?> savedTracksBuilder = DbManager.Instance
                .getDbTable(SavedTrack.class)
                .queryBuilder()
                .join(DbManager.Instance.getDbTable(User.class).queryBuilder());

        final QueryBuilder<Track, ?> tracksBuilder = DbManager.Instance
                .getDbTable(Track.class)
                .queryBuilder()
                .join(savedTracksBuilder);

        final QueryBuilder<Album, ?> albumsBuilder = DbManager.Instance
                .getDbTable(Album.class)
                .queryBuilder()
                .join(tracksBuilder);
        // SelectArg passes the name as a bound parameter instead of placing it in the SQL text. No
        // wildcards are added, so the text matches as written, and any % or _ inside it acts as a
        // LIKE pattern.
        SelectArg selectArg = new SelectArg("name", artist);
        Artist thisArtist = DbManager.Instance
                .getDbTable(Artist.class)
                .queryBuilder()
                .join(albumsBuilder).where()
                .like("name", selectArg)
                .queryForFirst();
        return thisArtist;
    }

    /**
     * Runs the query and returns each artist that owns an album with a saved track, once each,
     * grouped by artist_id and sorted by name.
     */
    public static List<Artist> getArtists() throws SQLException {
        final QueryBuilder<SavedTrack, ?> savedTracksBuilder = DbManager.Instance
                .getDbTable(SavedTrack.class)
                .queryBuilder()
                .join(DbManager.Instance.getDbTable(User.class).queryBuilder());

        final QueryBuilder<Track, ?> tracksBuilder = DbManager.Instance
                .getDbTable(Track.class)
                .queryBuilder()
                .join(savedTracksBuilder);

        final QueryBuilder<Album, ?> albumsBuilder = DbManager.Instance
                .getDbTable(Album.class)
                .queryBuilder()
                .join(tracksBuilder);

        return DbManager.Instance
                .getDbTable(Artist.class)
                .queryBuilder()
                .join(albumsBuilder)
                .groupBy("artist_id")
                .orderByRaw("artist.name")
                .query();
    }

    /**
     * Returns an unexecuted query for the saved playlist tracks of one playlist. Each saved track
     * is joined to its track, album, artist and user, and to the playlist table.
     */
    public static QueryBuilder<SavedPlaylistTrack, ?> getPlaylistTracksCursor(final Playlist playlist) throws SQLException {
        final QueryBuilder<SavedTrack, ?> savedTracksBuilder = DbManager.Instance
                .getDbTable(SavedTrack.class)
                .queryBuilder()
                .join(DbManager.Instance
                        .getDbTable(Track.class)
                        .queryBuilder()
                        .join(DbManager.Instance
                                .getDbTable(Album.class)
                                .queryBuilder()
                                .join(DbManager.Instance.getDbTable(Artist.class).queryBuilder())))
                .join(DbManager.Instance.getDbTable(User.class).queryBuilder());

        QueryBuilder<SavedPlaylistTrack, ?> builder = DbManager.Instance
                .getDbTable(SavedPlaylistTrack.class)
                .queryBuilder()
                .join(savedTracksBuilder)
                .join(DbManager.Instance.getDbTable(Playlist.class).queryBuilder());

        builder.where()
                .eq(SavedPlaylistTrack.PLAYLIST_FIELD_NAME, playlist);

        return builder;
    }

    /**
     * Unlike the other Cursor methods, this one runs the query and returns a list: every playlist
     * referenced by a saved playlist track, with its track count set from those rows. Playlists
     * with no saved tracks are absent.
     */
    public static List<Playlist> getPlaylistsCursor() throws SQLException {
        final QueryBuilder<SavedTrack, ?> savedTracksBuilder = DbManager.Instance
                .getDbTable(SavedTrack.class)
                .queryBuilder()
                .join(DbManager.Instance.getDbTable(User.class).queryBuilder());

        final List<SavedPlaylistTrack> tracks = DbManager.Instance
                .getDbTable(SavedPlaylistTrack.class)
                .queryBuilder()
                .join(savedTracksBuilder)
                .query();
        // Groups rows by playlist with the Playlist objects as map keys, so the counts rely on
        // Playlist equality and hashing. Example: rows A, A, B, A, B give A a count of three and B
        // a count of two.
        final HashMap<Playlist, List<SavedPlaylistTrack>> playlistHashMap = new HashMap<>();
        for (SavedPlaylistTrack track : tracks) {
            if (playlistHashMap.containsKey(track.getPlaylist())) {
                playlistHashMap.get(track.getPlaylist()).add(track);
            } else {
                playlistHashMap.put(track.getPlaylist(), new ArrayList<>(Arrays.asList(track)));
            }
        }

        for (Playlist playlist : playlistHashMap.keySet()) {
            playlist.setTracksCount(playlistHashMap.get(playlist).size());
        }
        // The list follows HashMap iteration order, not any sort.
        return new ArrayList<>(playlistHashMap.keySet());
    }

    /**
     * Matches saved playlist tracks whose id is among the ids of the given playlist tracks, the
     * same id pairing that isPlaylistTracksSaved uses. The joins keep only rows whose playlist,
     * user, track, album and artist records are present.
     */
    public static List<SavedPlaylistTrack> getSavedPlaylistTracksByTracks(final Collection<PlaylistTrack> tracks) throws SQLException {
        List<Integer> tracksIds = new ArrayList<>(tracks.size());
        for (PlaylistTrack track : tracks) {
            tracksIds.add(track.getId());
        }

        final QueryBuilder<SavedTrack, ?> savedTracksBuilder = DbManager.Instance
                .getDbTable(SavedTrack.class)
                .queryBuilder()
                .join(DbManager.Instance
                        .getDbTable(Track.class)
                        .queryBuilder()
                        .join(DbManager.Instance
                                .getDbTable(Album.class)
                                .queryBuilder()
                                .join(DbManager.Instance.getDbTable(Artist.class).queryBuilder())))
                .join(DbManager.Instance.getDbTable(User.class).queryBuilder());

        return DbManager.Instance
                .getDbTable(SavedPlaylistTrack.class)
                .queryBuilder()
                .join(DbManager.Instance.getDbTable(Playlist.class).queryBuilder())
                .join(savedTracksBuilder)
                .where()
                .in("id", tracksIds)
                .query();
    }

    /**
     * Returns the saved tracks that refer to any of the given tracks, matching the foreign track
     * column against those Track objects. The User and Track/Album/Artist joins drop rows that
     * lack those records.
     */
    public static List<SavedTrack> getSavedTracksByTracks(final Collection<Track> tracks) throws SQLException {

        final QueryBuilder<Track, ?> tracksBuilder = DbManager.Instance
                .getDbTable(Track.class)
                .queryBuilder()
                .join(DbManager.Instance.getDbTable(Album.class).queryBuilder()
                        .join(DbManager.Instance.getDbTable(Artist.class).queryBuilder()));

        return DbManager.Instance
                .getDbTable(SavedTrack.class)
                .queryBuilder()
                .join(DbManager.Instance.getDbTable(User.class).queryBuilder())
                .join(tracksBuilder).where().in(SavedTrack.TRACK_FIELD_NAME, tracks)
                .query();
    }

    /**
     * Prefers the external cache directory and falls back to the internal cache when Android
     * returns null, meaning external storage is unavailable.
     */
    public static File getSavedTracksDirectory() {
        return App.getInstance().getExternalCacheDir() != null ? App.getInstance().getExternalCacheDir() : App.getInstance().getCacheDir();
    }

    public static long getSavedTracksDirectorySize() {
        return directorySize(getSavedTracksDirectory());
    }

    /**
     * Builds the path cacheDir/userId/trackId and creates the two folders when they are missing.
     * For example, user 3 and track 7 give .../3/7. The track file itself is not created here.
     */
    public static File getTrackFile(SavedTrack savedTrack) {
        File musicDir = SavedMusic.getSavedTracksDirectory();
        if (!musicDir.exists()) {
            musicDir.mkdir();
        }
        final File userDir = new File(musicDir, Integer.toString(savedTrack.getUser().getId()));
        if (!userDir.exists()) {
            userDir.mkdir();
        }
        return new File(userDir, Integer.toString(savedTrack.getTrack().getId()));
    }

    /**
     * Returns an unexecuted query for every saved track that has a user, track, album and artist
     * row, sorted by the track table's title.
     */
    public static QueryBuilder<SavedTrack, ?> getTracksCursor() throws SQLException {
        final QueryBuilder<Track, ?> tracksBuilder = DbManager.Instance
                .getDbTable(Track.class)
                .queryBuilder()
                .join(DbManager.Instance.getDbTable(Album.class).queryBuilder()
                        .join(DbManager.Instance.getDbTable(Artist.class).queryBuilder()));

        return DbManager.Instance
                .getDbTable(SavedTrack.class)
                .queryBuilder()
                .join(DbManager.Instance.getDbTable(User.class).queryBuilder())
                .join(tracksBuilder).orderByRaw("track.title");
    }

    /**
     * True when at least one saved track exists, since queryForFirst fetches at most one row. A
     * database error surfaces as an unchecked RuntimeException.
     */
    public static boolean haveMusic() {
        try {
            return getTracksCursor().queryForFirst() != null;
        } catch (SQLException e) {
            throw new RuntimeException();
        }
    }

    /**
     * Checks by nested scan that every playlist track has a saved entry with the same id. An empty
     * tracks list gives true, and the first unmatched track gives false.
     */
    public static boolean isPlaylistTracksSaved(List<PlaylistTrack> tracks, List<SavedPlaylistTrack> savedTracks) {
        for (PlaylistTrack track : tracks) {
            boolean contains = false;
            for (SavedPlaylistTrack savedTrack : savedTracks) {
                if (savedTrack.getId() == track.getId()) {
                    contains = true;
                    break;
                }
            }

            if (!contains) {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks that every track has a saved entry whose track is equal under Track.equals. An empty
     * tracks list gives true, and the first unmatched track gives false.
     */
    public static boolean isTracksSaved(List<Track> tracks, List<SavedTrack> savedTracks) {
        for (Track track : tracks) {
            boolean contains = false;
            for (SavedTrack savedTrack : savedTracks) {
                if (savedTrack.getTrack().equals(track)) {
                    contains = true;
                    break;
                }
            }

            if (!contains) {
                return false;
            }
        }

        return true;
    }
}
