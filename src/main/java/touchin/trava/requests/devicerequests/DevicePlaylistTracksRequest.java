/*
 * Loads the tracks of one device playlist as a cursor through the offline request base class. Only
 * the playlist's id is passed to DeviceMusic, and the resulting cursor is wrapped unchanged in a
 * Response.
 */
package touchin.trava.requests.devicerequests;

import android.database.Cursor;
import android.support.annotation.NonNull;

import touchin.trava.devicemusic.DeviceMusic;
import touchin.trava.devicemusic.DevicePlaylist;
import touchin.trava.requests.base.BaseOfflineRequestWithResponse;

public class DevicePlaylistTracksRequest extends BaseOfflineRequestWithResponse<DevicePlaylistTracksRequest.Response> {

    @NonNull
    private final DevicePlaylist devicePlaylist;

    public DevicePlaylistTracksRequest(@NonNull final DevicePlaylist devicePlaylist) {
        super(Response.class);
        this.devicePlaylist = devicePlaylist;
    }

    @Override
    public Response loadDataFromNetwork() {
        return new Response(DeviceMusic.getPlaylistTracksCursor(devicePlaylist.getId()));
    }

    public static class Response {
        /**
         * The cursor is held as returned and never closed here, so closing it is left to the code
         * that reads the response.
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
