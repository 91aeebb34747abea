/*
 * Holds an artist's media-store key and display name, and counts the artist's albums with a fresh
 * query on each call.
 */
package touchin.trava.devicemusic;

import android.database.Cursor;

import java.io.Serializable;

import touchin.trava.util.base.IArtist;
import touchin.trava.views.images.ImageUrlParameters;

public class DeviceArtist implements Serializable, IArtist {

    private final String id;
    private final String name;

    /**
     * Expects the cursor's first two columns to be the artist key and then the artist name, as in
     * ArtistsQueryFields.
     */
    public DeviceArtist(Cursor tracksCursor) {
        this(tracksCursor.getString(0),
                tracksCursor.getString(1));
    }

    public DeviceArtist(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public int getAlbumsCount() {
        return DeviceMusic.getArtistAlbumsCount(this);
    }

    public String getId() {
        return id;
    }

    @Override
    public ImageUrlParameters getImageUrlParameters() {
        return null;
    }

    @Override
    public String getName() {
        return name;
    }
}
