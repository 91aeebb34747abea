/*
 * Builds, without any network call, a Response that holds two local sources of the user's tracks:
 * an ORMLite query builder over saved tracks and an Android cursor over device tracks. The
 * Response only carries both handles, and the caller reads from them.
 */
package touchin.trava.requests.localrequests;

import android.database.Cursor;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

import touchin.trava.devicemusic.DeviceMusic;
import touchin.trava.requests.base.BaseOfflineRequestWithResponse;
import touchin.trava.savedmusic.SavedMusic;
import touchin.trava.savedmusic.SavedTrack;

public class UserTracksRequest extends BaseOfflineRequestWithResponse<UserTracksRequest.Response> {

    public UserTracksRequest() {
        super(UserTracksRequest.Response.class);
    }

    @Override
    public UserTracksRequest.Response loadDataFromNetwork() throws SQLException {
        // Despite the method name, both sources are local; an SQLException raised while either
        // source is built propagates to the caller and no Response is made.
        return new UserTracksRequest.Response(SavedMusic.getTracksCursor(), DeviceMusic.getTracksCursor());
    }

    public static class Response {
        /**
         * Although the field is named a cursor, it holds a query builder, so the caller must run
         * it to get rows.
         */
        private final QueryBuilder<SavedTrack, ?> savedTracksCursor;
        private final Cursor deviceTracksCursor;

        public Response(QueryBuilder<SavedTrack, ?> savedTracksCursor, Cursor deviceTracksCursor) {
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

}
