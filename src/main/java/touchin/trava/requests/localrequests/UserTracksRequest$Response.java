package touchin.trava.requests.localrequests;

import android.database.Cursor;

import com.j256.ormlite.stmt.QueryBuilder;

import touchin.trava.savedmusic.SavedTrack;

/**
 * Holds both track sources side by side. The saved tracks come as an ORMLite QueryBuilder rather
 * than a Cursor, whatever the field name says.
 */
public class UserTracksRequest$Response {
    private final QueryBuilder<SavedTrack, ?> savedTracksCursor;
    private final Cursor deviceTracksCursor;

    public UserTracksRequest$Response(QueryBuilder<SavedTrack, ?> savedTracksCursor, Cursor deviceTracksCursor) {
        this.savedTracksCursor = savedTracksCursor;
        this.deviceTracksCursor = deviceTracksCursor;
    }

    public Cursor getDeviceTracksCursor() {
        return deviceTracksCursor;
    }

    public QueryBuilder<SavedTrack, ?> getSavedTracksCursor() {
        return savedTracksCursor;
    }
}
