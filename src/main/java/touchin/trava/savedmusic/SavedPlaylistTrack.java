/*
 * ORMLite table row that links a saved track to a playlist, with both references loaded
 * automatically when a row is read. Static helpers reduce a batch of rows to their distinct
 * playlists or saved tracks. The ITrack title and album come from the saved track.
 */
package touchin.trava.savedmusic;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;
import java.util.HashSet;

import touchin.trava.requests.responses.data.Album;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.util.base.ITrack;

@DatabaseTable
public class SavedPlaylistTrack implements ITrack {
    public static final String ID_FIELD_NAME = "id";
    public static final String PLAYLIST_FIELD_NAME = "playlist";
    public static final String USER_TRACK_FIELD_NAME = "savedTrack";

    /**
     * Assigned by the caller rather than generated. SavedMusic compares it with PlaylistTrack ids.
     */
    @DatabaseField(columnName = ID_FIELD_NAME, id = true)
    private int id;
    /**
     * foreignAutoRefresh fills in the referenced record when a row is read, following nested
     * references up to 10 levels deep.
     */
    @DatabaseField(columnName = USER_TRACK_FIELD_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 10,
            canBeNull = false)
    private SavedTrack savedTrack;
    @DatabaseField(columnName = PLAYLIST_FIELD_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 10,
            canBeNull = false)
    private Playlist playlist;

    public SavedPlaylistTrack(int id, SavedTrack userTrack, Playlist playlist) {
        this.id = id;
        this.savedTrack = userTrack;
        this.playlist = playlist;
    }

    /**
     * No-argument constructor that ORMLite uses to build rows when reading.
     */
    public SavedPlaylistTrack() {
    }

    /**
     * Returns each distinct playlist once, as Playlist equality and hashing decide. Empty input
     * gives an empty set.
     */
    public static Collection<Playlist> getPlaylistsOfTracks(final Collection<SavedPlaylistTrack> tracks) {
        final HashSet<Playlist> playlists = new HashSet<>(tracks.size());
        for (SavedPlaylistTrack track : tracks) {
            if (!playlists.contains(track.getPlaylist())) {
                playlists.add(track.getPlaylist());
            }
        }

        return playlists;
    }

    /**
     * Returns each distinct saved track once, where SavedTrack equality is by its combined user
     * and track id.
     */
    public static Collection<SavedTrack> getSavedTracks(final Collection<SavedPlaylistTrack> tracks) {
        final HashSet<SavedTrack> savedTracks = new HashSet<>(tracks.size());
        for (SavedPlaylistTrack track : tracks) {
            if (!savedTracks.contains(track.getSavedTrack())) {
                savedTracks.add(track.getSavedTrack());
            }
        }

        return savedTracks;
    }

    /**
     * Two rows are equal exactly when their ids match, whatever their playlist or saved track.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof SavedPlaylistTrack && ((SavedPlaylistTrack) o).id == id;
    }

    @Override
    public Album getAlbum() {
        return getSavedTrack().getAlbum();
    }

    public int getId() {
        return id;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public SavedTrack getSavedTrack() {
        return savedTrack;
    }

    @Override
    public String getTitle() {
        return getSavedTrack().getTitle();
    }

    public void setSavedTrack(SavedTrack savedTrack) {
        this.savedTrack = savedTrack;
    }
}
