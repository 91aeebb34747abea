/*
 * Gathers the user's albums from two sources at once: a query over saved albums and an Android
 * Cursor over albums on the device. Both are placed side by side in Response for the caller to
 * read.
 */
package touchin.trava.requests.localrequests;

import android.database.Cursor;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

import touchin.trava.devicemusic.DeviceMusic;
import touchin.trava.requests.base.BaseOfflineRequestWithResponse;
import touchin.trava.requests.responses.data.Album;
import touchin.trava.savedmusic.SavedMusic;

public class UserAlbumsRequest extends BaseOfflineRequestWithResponse<UserAlbumsRequest.Response> {

    public UserAlbumsRequest() {
        super(UserAlbumsRequest.Response.class);
    }

    @Override
    public UserAlbumsRequest.Response loadDataFromNetwork() throws SQLException {
        // Calls SavedMusic first, then DeviceMusic; an SQLException from the first means the
        // device cursor is never opened.
        return new UserAlbumsRequest.Response(SavedMusic.getAlbumsCursor(), DeviceMusic.getAlbumsCursor());
    }

    public static class Response {

        /**
         * Unexecuted ORMLite query; rows are read only when the caller runs it.
         */
        private final QueryBuilder<Album, ?> savedAlbumsCursor;
        /**
         * Already opened when the request runs; Response never closes it, so the caller who takes
         * it must.
         */
        private final Cursor deviceAlbumsCursor;

        public Response(QueryBuilder<Album, ?> savedAlbumsCursor, Cursor deviceAlbumsCursor) {
            this.savedAlbumsCursor = savedAlbumsCursor;
            this.deviceAlbumsCursor = deviceAlbumsCursor;
        }

        public Cursor getDeviceAlbumsCursor() {
            return deviceAlbumsCursor;
        }

        public QueryBuilder<Album, ?> getSavedAlbumsCursor() {
            return savedAlbumsCursor;
        }

    }

}
