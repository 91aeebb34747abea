/*
 * ORMLite table row for one track saved by one user, along with its download progress, which can
 * also travel in an Android Parcel. The id is derived from the user and track ids, so the same
 * user and track always yield the same key. Equality and hashing use only that id.
 */
package touchin.trava.savedmusic;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import touchin.trava.requests.responses.data.Album;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.requests.responses.data.User;
import touchin.trava.util.base.ITrack;

@DatabaseTable
public class SavedTrack implements Parcelable, ITrack {
    public static final String TRACK_FIELD_NAME = "track";
    public static final String USER_FIELD_NAME = "user";
    public static final String DOWNLOADED_PERCENT_FIELD_NAME = "downloadedPercent";

    /**
     * Rebuilds instances through the Parcel constructor for Android's Parcelable machinery.
     */
    public static final Creator<SavedTrack> CREATOR = new Creator<SavedTrack>() {
        @Override
        public final SavedTrack createFromParcel(final Parcel in) {
            return new SavedTrack(in);
        }

        @Override
        public final SavedTrack[] newArray(final int size) {
            return new SavedTrack[size];
        }
    };

    @DatabaseField(columnName = DOWNLOADED_PERCENT_FIELD_NAME)
    private int downloadedPercent;
    @DatabaseField(columnName = TRACK_FIELD_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 10,
            canBeNull = false)
    private Track track;
    @DatabaseField(columnName = USER_FIELD_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 10,
            canBeNull = false)
    private User user;
    @DatabaseField(id = true)
    private long id;

    /**
     * Reads the track, user and percent in the order writeToParcel writes them. The id is
     * recomputed by the two-argument constructor rather than read from the parcel.
     */
    public SavedTrack(Parcel in) {
        this((Track) in.readParcelable(Track.class.getClassLoader()), (User) in.readParcelable(User.class.getClassLoader()));
        downloadedPercent = in.readInt();
    }

    public SavedTrack(Track track, User user) {
        this.track = track;
        this.user = user;

        // Puts the user id in the high 32 bits and the track id in the low 32. The mask stops a
        // negative track id from sign-extending over the user half. Example: user 3 and track 7
        // give 3·2^32 + 7 = 12884901895.
        this.id = ((long) (user.getId())) << 32 | track.getId() & 0xffffffffL;
    }

    public SavedTrack() {

    }

    /**
     * Raw SQL condition text that selects rows still downloading.
     */
    public static String getIsNotDownloadedComparison() {
        return DOWNLOADED_PERCENT_FIELD_NAME + "<100";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SavedTrack && ((SavedTrack) o).id == id;
    }

    /**
     * Folds the high and low halves together: for id 12884901895 this is 3 ^ 7 = 4.
     */
    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public Album getAlbum() {
        return track.getAlbum();
    }

    public int getDownloadedPercent() {
        return downloadedPercent;
    }

    public long getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return track.getTitle();
    }

    public Track getTrack() {
        return track;
    }

    public User getUser() {
        return user;
    }

    public boolean isDownloaded() {
        return downloadedPercent == 100;
    }

    /**
     * Values above 100 are stored as 100, which makes isDownloaded true. Lower values are kept as
     * given.
     */
    public void setDownloadedPercent(int downloadedPercent) {
        this.downloadedPercent = Math.min(100, downloadedPercent);
    }

    @Override
    public void writeToParcel(final Parcel dest, int flags) {
        dest.writeParcelable(track, 0);
        dest.writeParcelable(user, 0);
        dest.writeInt(downloadedPercent);
    }
}
