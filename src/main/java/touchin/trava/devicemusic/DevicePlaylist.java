/*
 * Wraps one media-store playlist row, capturing its id, its name and its member-track count at
 * construction.
 */
package touchin.trava.devicemusic;

import android.database.Cursor;

import java.io.Serializable;

import touchin.trava.R;
import touchin.trava.util.base.IPlaylist;
import touchin.trava.views.images.ImageUrlParameters;

public class DevicePlaylist implements Serializable, IPlaylist {

    private final int id;
    private final String title;
    private final int tracksCount;

    /**
     * Reads _id and name from columns 0 and 1, then runs a second query to count the members, so
     * each playlist built costs one extra query.
     */
    public DevicePlaylist(Cursor tracksCursor) {
        id = tracksCursor.getInt(0);
        title = tracksCursor.getString(1);
        tracksCount = DeviceMusic.getPlaylistTracksCount(id);
    }

    public int getId() {
        return id;
    }

    @Override
    public ImageUrlParameters getImageUrlParameters() {
        return null;
    }

    @Override
    public int getMarkResourceId() {
        return R.drawable.mark_device;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getTracksCount() {
        return tracksCount;
    }
}
