package touchin.trava.requests.localrequests;

import android.database.Cursor;

import com.j256.ormlite.stmt.QueryBuilder;

import touchin.trava.requests.responses.data.Album;

/**
 * The two sources are not merged here, so callers combine them. This class never closes the device
 * Cursor, so whoever consumes the response owns it.
 */
public class UserAlbumsRequest$Response {

    private final QueryBuilder<Album, ?> savedAlbumsCursor;
    private final Cursor deviceAlbumsCursor;

    public UserAlbumsRequest$Response(QueryBuilder<Album, ?> savedAlbumsCursor, Cursor deviceAlbumsCursor) {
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
