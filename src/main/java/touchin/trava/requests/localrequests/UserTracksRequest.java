package touchin.trava.requests.localrequests;

import java.sql.SQLException;

import touchin.trava.devicemusic.DeviceMusic;
import touchin.trava.requests.base.BaseOfflineRequestWithResponse;
import touchin.trava.savedmusic.SavedMusic;

public class UserTracksRequest extends BaseOfflineRequestWithResponse<UserTracksRequest$Response> {

    public UserTracksRequest() {
        super(UserTracksRequest$Response.class);
    }

    /**
     * Builds the response from SavedMusic and DeviceMusic. A SQLException from either one reaches
     * the caller.
     */
    @Override
    public UserTracksRequest$Response loadDataFromNetwork() throws SQLException {
        return new UserTracksRequest$Response(SavedMusic.getTracksCursor(), DeviceMusic.getTracksCursor());
    }

}
