/*
 * Builds a music track from one row of the track query, creating its artist and album objects from
 * that same row.
 */
package touchin.trava.devicemusic;

import android.database.Cursor;

import touchin.trava.util.base.ITrack;

public class DeviceTrack implements ITrack {

    private int id;
    private int duration;
    private String title;
    private String data;
    private DeviceAlbum album;

    /**
     * Reads columns by position in TracksQueryFields order; indices 4 to 8 supply the artist key
     * and name, then the album id, title and year.
     */
    public DeviceTrack(Cursor tracksCursor) {
        id = tracksCursor.getInt(0);
        title = tracksCursor.getString(1);
        duration = tracksCursor.getInt(2);
        data = tracksCursor.getString(3);
        final DeviceArtist artist = new DeviceArtist(tracksCursor.getString(4),
                tracksCursor.getString(5));
        album = new DeviceAlbum(tracksCursor.getInt(6),
                tracksCursor.getString(7), artist, tracksCursor.getInt(8));
    }

    @Override
    public boolean equals(Object o) {
        // Identity is the media-store row id alone, so tracks with equal ids are equal whatever
        // their other fields hold.
        if (!(o instanceof DeviceTrack)) {
            return false;
        }
        return ((DeviceTrack) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public DeviceAlbum getAlbum() {
        return album;
    }

    public String getData() {
        return data;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
