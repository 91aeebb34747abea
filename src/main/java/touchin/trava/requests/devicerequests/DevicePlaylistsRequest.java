/*
 * Loads all playlists on the device as one cursor through the offline request base class. It takes
 * no arguments, and loadDataFromNetwork only wraps DeviceMusic's playlists cursor in a Response.
 */
package touchin.trava.requests.devicerequests;

import android.database.Cursor;
import android.support.annotation.NonNull;

import touchin.trava.devicemusic.DeviceMusic;
import touchin.trava.requests.base.BaseOfflineRequestWithResponse;

public class DevicePlaylistsRequest extends BaseOfflineRequestWithResponse<DevicePlaylistsRequest.Response> {

    public DevicePlaylistsRequest() {
        super(Response.class);
    }

    @Override
    public Response loadDataFromNetwork() {
        return new Response(DeviceMusic.getPlaylistsCursor());
    }

    public static class Response {
        /**
         * The Response keeps this cursor open and never closes it, so the reader must close it.
         */
        @NonNull
        private final Cursor devicePlaylistsCursor;

        public Response(@NonNull final Cursor devicePlaylistsCursor) {
            this.devicePlaylistsCursor = devicePlaylistsCursor;
        }

        @NonNull
        public Cursor getDevicePlaylistsCursor() {
            return devicePlaylistsCursor;
        }
    }
}
