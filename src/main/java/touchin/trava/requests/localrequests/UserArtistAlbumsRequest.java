/*
 * Fetches one artist's albums from whichever sources that artist exists in: saved albums as an
 * ORMLite query and device albums as an Android Cursor. Both go into Response, and either may be
 * null.
 */
package touchin.trava.requests.localrequests;

import android.database.Cursor;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

import touchin.trava.devicemusic.DeviceMusic;
import touchin.trava.requests.base.BaseOfflineRequestWithResponse;
import touchin.trava.requests.responses.data.Album;
import touchin.trava.savedmusic.SavedMusic;
import touchin.trava.util.base.UserArtist;

public class UserArtistAlbumsRequest extends BaseOfflineRequestWithResponse<UserArtistAlbumsRequest.Response> {

    private final UserArtist userArtist;

    public UserArtistAlbumsRequest(UserArtist userArtist) {
        super(UserArtistAlbumsRequest.Response.class);
        this.userArtist = userArtist;
    }

    @Override
    public UserArtistAlbumsRequest.Response loadDataFromNetwork() throws SQLException {
        // Each source is queried only if the artist has it; an artist with no saved side gets a
        // null query, and one with no device side a null cursor.
        return new UserArtistAlbumsRequest.Response(
                userArtist.haveDownloadedArtist() ? SavedMusic.getArtistAlbumsCursor(userArtist.getSavedArtist()) : null,
                userArtist.haveDeviceArtist() ? DeviceMusic.getArtistAlbumsCursor(userArtist.getDeviceArtist()) : null
        );
    }

    public static class Response {

        /**
         * Null when the artist has no downloaded counterpart.
         */
        private final QueryBuilder<Album, ?> userArtistSavedAlbumsCursor;
        /**
         * Null when the artist has no device counterpart; when present, Response does not close
         * it.
         */
        private final Cursor userArtistDeviceAlbumsCursor;

        public Response(QueryBuilder<Album, ?> userArtistSavedAlbumsCursor, Cursor userArtistDeviceAlbumsCursor) {
            this.userArtistSavedAlbumsCursor = userArtistSavedAlbumsCursor;
            this.userArtistDeviceAlbumsCursor = userArtistDeviceAlbumsCursor;
        }

        /**
         * Callers must check for null before use.
         */
        public Cursor getUserArtistDeviceAlbumsCursor() {
            return userArtistDeviceAlbumsCursor;
        }

        /**
         * Callers must check for null before use.
         */
        public QueryBuilder<Album, ?> getUserArtistSavedAlbumsCursor() {
            return userArtistSavedAlbumsCursor;
        }

    }

}
