/*
 * Combines two sources for one artist: a saved artist from SavedMusic and an artist found among
 * the device's music, either of which may be null. The factory methods take one half and look up
 * the other by its name. The IArtist methods then either add up both halves or prefer the saved
 * half.
 */
package touchin.trava.util.base;

import java.io.Serializable;
import java.sql.SQLException;

import touchin.trava.devicemusic.DeviceArtist;
import touchin.trava.devicemusic.DeviceMusic;
import touchin.trava.requests.responses.data.Artist;
import touchin.trava.savedmusic.SavedMusic;
import touchin.trava.views.images.ImageUrlParameters;

/**
 * An artist of the user's own music: a saved artist, a device artist with the same name, or both.
 */
public class UserArtist implements Serializable, IArtist {

    /**
     * Pairs the device artist with the saved artist of the same name, if there is one.
     */
    public static UserArtist getByDevice(final DeviceArtist deviceArtist) {
        try {
            return new UserArtist(SavedMusic.getArtistByName(deviceArtist.getName()), deviceArtist);
        } catch (SQLException e) {
            // The database failure is rethrown unchecked, so callers need no SQLException
            // handling.
            throw new RuntimeException(e);
        }
    }

    /**
     * Pairs the saved artist with the device artist of the same name, if there is one.
     */
    public static UserArtist getBySaved(final Artist savedArtist) {
        return new UserArtist(savedArtist, DeviceMusic.getArtistByName(savedArtist.getName()));
    }

    /**
     * Null when the artist exists only on the device.
     */
    private final Artist savedArtist;
    /**
     * Null when the artist is only saved.
     */
    private final DeviceArtist deviceArtist;

    public UserArtist(final Artist savedArtist, final DeviceArtist deviceArtist) {
        this.savedArtist = savedArtist;
        this.deviceArtist = deviceArtist;
    }

    public UserArtist(final DeviceArtist deviceArtist) {
        this(null, deviceArtist);
    }

    public UserArtist(final Artist savedArtist) {
        this(savedArtist, null);
    }

    /**
     * Saved albums plus device albums of this artist.
     */
    @Override
    public int getAlbumsCount() {
        // Counts from both halves are added as they are: 3 device albums and 2 saved ones give 5,
        // and a missing half adds 0.
        int result = haveDeviceArtist() ? deviceArtist.getAlbumsCount() : 0;
        if (haveDownloadedArtist()) {
            try {
                // Saved albums are counted by running the artist's album query and taking the size
                // of the list it returns.
                result += SavedMusic.getArtistAlbumsCursor(savedArtist).query().size();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        return result;
    }

    public DeviceArtist getDeviceArtist() {
        return deviceArtist;
    }

    /**
     * The saved artist's photo; a device-only artist has none.
     */
    @Override
    public ImageUrlParameters getImageUrlParameters() {
        return haveDownloadedArtist() ? savedArtist.getImageUrlParameters() : null;
    }

    @Override
    public String getName() {
        // The saved name wins when both halves exist; only without a saved half is the device name
        // used.
        return haveDownloadedArtist() ? savedArtist.getName() : deviceArtist.getName();
    }

    public Artist getSavedArtist() {
        return savedArtist;
    }

    public boolean haveDeviceArtist() {
        return deviceArtist != null;
    }

    public boolean haveDownloadedArtist() {
        return savedArtist != null;
    }
}
