package touchin.trava.requests.localrequests;

import android.database.Cursor;

import com.j256.ormlite.stmt.QueryBuilder;

import touchin.trava.requests.responses.data.Album;

/**
 * Either accessor may return null when the artist has no saved or no device counterpart, so
 * callers must check before use.
 */
public class UserArtistAlbumsRequest$Response {

    private final QueryBuilder<Album, ?> userArtistSavedAlbumsCursor;
    private final Cursor userArtistDeviceAlbumsCursor;

    public UserArtistAlbumsRequest$Response(QueryBuilder<Album, ?> userArtistSavedAlbumsCursor, Cursor userArtistDeviceAlbumsCursor) {
        this.userArtistSavedAlbumsCursor = userArtistSavedAlbumsCursor;
        this.userArtistDeviceAlbumsCursor = userArtistDeviceAlbumsCursor;
    }

    public Cursor getUserArtistDeviceAlbumsCursor() {
        return userArtistDeviceAlbumsCursor;
    }

    public QueryBuilder<Album, ?> getUserArtistSavedAlbumsCursor() {
        return userArtistSavedAlbumsCursor;
    }

}
