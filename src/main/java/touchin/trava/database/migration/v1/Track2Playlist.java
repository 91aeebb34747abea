/*
 * Maps a v1 row linking a track to a playlist. migrateFromV1ToV2 resolves TrackId and PlaylistId
 * against loaded tracks and playlists and passes PlaylistItemId to the new SavedPlaylistTrack.
 */
package touchin.trava.database.migration.v1;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Track2Playlist extends Record {

    @DatabaseField(columnName = "PlaylistId")
    private int playlistId;
    @DatabaseField(columnName = "PlaylistItemId")
    private int playlistItemId;
    @DatabaseField(columnName = "TrackId")
    private int trackId;

    public int getPlaylistId() {
        return playlistId;
    }

    public int getPlaylistItemId() {
        return playlistItemId;
    }

    public int getTrackId() {
        return trackId;
    }

}
