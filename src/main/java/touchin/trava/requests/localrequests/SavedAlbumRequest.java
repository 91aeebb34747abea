/*
 * Returns a query over the saved tracks of one album rather than the tracks themselves. Response
 * keeps the ORMLite QueryBuilder and runs it again each time the count or the track list is asked
 * for.
 */
package touchin.trava.requests.localrequests;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import touchin.trava.database.DbManager;
import touchin.trava.requests.base.BaseOfflineRequestWithResponse;
import touchin.trava.requests.responses.data.Album;
import touchin.trava.savedmusic.SavedMusic;
import touchin.trava.savedmusic.SavedTrack;

public class SavedAlbumRequest extends BaseOfflineRequestWithResponse<SavedAlbumRequest.Response> {

    private final Album album;

    public SavedAlbumRequest(Album album) {
        super(SavedAlbumRequest.Response.class);
        this.album = album;
    }

    @Override
    public SavedAlbumRequest.Response loadDataFromNetwork() throws SQLException {
        // Only the query is built here; no rows are read until Response is used.
        return new SavedAlbumRequest.Response(SavedMusic.getAlbumTracksCursor(album));
    }

    public static class Response {

        /**
         * Shared by getCount and getTracks; each runs its own query, so two calls can disagree if
         * rows change in between.
         */
        private final QueryBuilder<SavedTrack, ?> tracksCursor;

        public Response(QueryBuilder<SavedTrack, ?> tracksCursor) {
            this.tracksCursor = tracksCursor;
        }

        public int getCount() {
            try {
                // countOf gives a long that is narrowed to int, so a count above Integer.MAX_VALUE
                // would wrap.
                return (int) DbManager.Instance.countOf(tracksCursor);
            } catch (SQLException e) {
                // Turns the checked exception into an unchecked one, so callers need no try block
                // but receive no cause.
                throw new RuntimeException();
            }
        }

        public List<SavedTrack> getTracks() {
            try {
                // Runs the full query and loads every matching row into memory on each call.
                return tracksCursor.query();
            } catch (SQLException e) {
                throw new RuntimeException();
            }
        }

        public QueryBuilder<SavedTrack, ?> getTracksCursor() {
            return tracksCursor;
        }

    }

}
