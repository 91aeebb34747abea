/*
 * Wraps a query for one album's tracks in the device's music so it can run through the offline
 * request base type. loadDataFromNetwork hands the whole album to DeviceMusic and returns the
 * resulting cursor inside a Response.
 */
package touchin.trava.requests.devicerequests;

import android.database.Cursor;
import android.support.annotation.NonNull;

import touchin.trava.devicemusic.DeviceAlbum;
import touchin.trava.devicemusic.DeviceMusic;
import touchin.trava.requests.base.BaseOfflineRequestWithResponse;

public class DeviceAlbumTracksRequest extends BaseOfflineRequestWithResponse<DeviceAlbumTracksRequest.Response> {

    @NonNull
    private final DeviceAlbum deviceAlbum;

    public DeviceAlbumTracksRequest(@NonNull final DeviceAlbum deviceAlbum) {
        super(Response.class);
        this.deviceAlbum = deviceAlbum;
    }

    @Override
    public Response loadDataFromNetwork() {
        return new Response(DeviceMusic.getAlbumTracksCursor(deviceAlbum));
    }

    public static class Response {
        /**
         * The Response only holds the cursor and never closes it, so whoever reads it is
         * responsible for closing it.
         */
        @NonNull
        private final Cursor tracksCursor;

        public Response(@NonNull final Cursor tracksCursor) {
            this.tracksCursor = tracksCursor;
        }

        @NonNull
        public Cursor getTracksCursor() {
            return tracksCursor;
        }
    }
}
