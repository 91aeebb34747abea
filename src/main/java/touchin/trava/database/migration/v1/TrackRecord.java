/*
 * Maps a v1 saved-track row that flattens a track with its album and artist. migrateFromV1ToV2
 * splits each row into Artist, Album, Track and SavedTrack, keeping one instance per id across all
 * users. The inherited Id becomes the track id.
 */
package touchin.trava.database.migration.v1;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class TrackRecord extends Record {

    @DatabaseField(columnName = "AlbumId")
    private int albumId;
    @DatabaseField(columnName = "AlbumImage")
    private String albumImage;
    /**
     * Integer rather than int, so a missing year can be null; it is passed to Album unchanged.
     */
    @DatabaseField(columnName = "AlbumReleaseYear")
    private Integer albumReleaseYear;
    @DatabaseField(columnName = "AlbumTitle")
    private String albumTitle;
    @DatabaseField(columnName = "ArtistId")
    private int artistId;
    @DatabaseField(columnName = "ArtistTitle")
    private String artistTitle;
    /**
     * Duration is stored as a String and handed to Track without parsing.
     */
    @DatabaseField(columnName = "Duration")
    private String duration;
    /**
     * Passed to Track as its GUID, alongside the inherited Id.
     */
    @DatabaseField(columnName = "Guid")
    private String guid;
    @DatabaseField(columnName = "TrackTitle")
    private String trackTitle;

    public int getAlbumId() {
        return albumId;
    }

    public String getAlbumImage() {
        return albumImage;
    }

    public Integer getAlbumReleaseYear() {
        return albumReleaseYear;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public int getArtistId() {
        return artistId;
    }

    public String getArtistTitle() {
        return artistTitle;
    }

    public String getDuration() {
        return duration;
    }

    public String getGuid() {
        return guid;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

}
