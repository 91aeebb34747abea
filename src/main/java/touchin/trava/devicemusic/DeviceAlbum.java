/*
 * Represents one device album, built either from an album row of a grouped query or from values
 * taken from a track row. It exposes the album's title, artist and year, and finds its cover by
 * probing the album-art content URI for this album's id.
 */
package touchin.trava.devicemusic;

import android.database.Cursor;
import android.net.Uri;

import java.io.IOException;
import java.io.Serializable;

import touchin.trava.R;
import touchin.trava.application.App;
import touchin.trava.util.base.IAlbum;
import touchin.trava.views.images.DeviceAlbumImageUrlParameters;
import touchin.trava.views.images.ImageUrlParameters;

public class DeviceAlbum implements Serializable, IAlbum {

    private int id;
    private String title;
    private DeviceArtist artist;
    private Integer releaseYear;

    public DeviceAlbum(int id, String title, DeviceArtist artist, int releaseYear) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.releaseYear = releaseYear;
    }

    /**
     * Reads columns by position, so the cursor must follow AlbumsQueryFields order: album id,
     * album title, artist key, artist name, then the maximum year.
     */
    public DeviceAlbum(Cursor tracksCursor) {
        id = tracksCursor.getInt(0);
        title = tracksCursor.getString(1);
        artist = new DeviceArtist(tracksCursor.getString(2),
                tracksCursor.getString(3));
        releaseYear = tracksCursor.getInt(4);
    }

    @Override
    public DeviceArtist getArtist() {
        return artist;
    }

    public int getId() {
        return id;
    }

    @Override
    public ImageUrlParameters getImageUrlParameters() {
        final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart/" + getId());
        try {
            // Opening and closing a read descriptor only checks that the art exists; a missing
            // file raises an IOException, which yields parameters with a null URL.
            App.getInstance().getContentResolver().openFileDescriptor(albumArtUri, "r").close();
            return new DeviceAlbumImageUrlParameters(albumArtUri.toString());
        } catch (IOException e) {
            return new DeviceAlbumImageUrlParameters(null);
        }
    }

    @Override
    public int getMarkResourceId() {
        return R.drawable.mark_device;
    }

    public Integer getReleaseYear() {
        // A stored year of 0 means the store has no year, so it is reported as null.
        if (releaseYear == null || releaseYear.equals(0)) {
            return null;
        }
        return releaseYear;
    }

    @Override
    public String getTitle() {
        return title;
    }

}
