/*
 * Returns a query over the saved tracks of one playlist. Response keeps the ORMLite QueryBuilder
 * and executes it again for each count or list request, so the results track the database at call
 * time.
 */
package touchin.trava.requests.localrequests;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import touchin.trava.database.DbManager;
import touchin.trava.requests.base.BaseOfflineRequestWithResponse;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.savedmusic.SavedMusic;
import touchin.trava.savedmusic.SavedPlaylistTrack;

public class SavedPlaylistTracksRequest extends BaseOfflineRequestWithResponse<SavedPlaylistTracksRequest.Response> {

    private final Playlist playlist;

    public SavedPlaylistTracksRequest(Playlist playlist) {
        super(SavedPlaylistTracksRequest.Response.class);
        this.playlist = playlist;
    }

    @Override
    public SavedPlaylistTracksRequest.Response loadDataFromNetwork() throws SQLException {
        // Only builds the query; no rows are read yet.
        return new SavedPlaylistTracksRequest.Response(SavedMusic.getPlaylistTracksCursor(playlist));
    }

    public static class Response {

        /**
         * Shared by getCount and getTracks; each call queries again.
         */
        private final QueryBuilder<SavedPlaylistTrack, ?> tracksCursor;

        public Response(QueryBuilder<SavedPlaylistTrack, ?> tracksCursor) {
            this.tracksCursor = tracksCursor;
        }

        public int getCount() {
            try {
                // The long count is narrowed to int; values past Integer.MAX_VALUE would wrap.
                return (int) DbManager.Instance.countOf(tracksCursor);
            } catch (SQLException e) {
                // Rethrown unchecked, so callers need no try block but the original cause is not
                // attached.
                throw new RuntimeException();
            }
        }

        public List<SavedPlaylistTrack> getTracks() {
            try {
                // Loads every matching row into memory on each call, so callers that only need a
                // count should use getCount.
                return tracksCursor.query();
            } catch (SQLException e) {
                throw new RuntimeException();
            }
        }

        public QueryBuilder<SavedPlaylistTrack, ?> getTracksCursor() {
            return tracksCursor;
        }

    }

}
