package touchin.trava.requests.localrequests;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import touchin.trava.database.DbManager;
import touchin.trava.savedmusic.SavedTrack;

/**
 * Holds an unexecuted query. getCount and getTracks each hit the database again, so their results
 * reflect the table at call time and may disagree.
 */
public class SavedAlbumRequest$Response {

    private final QueryBuilder<SavedTrack, ?> tracksCursor;

    public SavedAlbumRequest$Response(QueryBuilder<SavedTrack, ?> tracksCursor) {
        this.tracksCursor = tracksCursor;
    }

    public int getCount() {
        try {
            return (int) DbManager.Instance.countOf(tracksCursor);
        } catch (SQLException e) {
            // The SQLException becomes an unchecked RuntimeException, so callers need no throws
            // clause.
            throw new RuntimeException();
        }
    }

    public List<SavedTrack> getTracks() {
        try {
            return tracksCursor.query();
        } catch (SQLException e) {
            throw new RuntimeException();
        }
    }

    public QueryBuilder<SavedTrack, ?> getTracksCursor() {
        return tracksCursor;
    }

}
