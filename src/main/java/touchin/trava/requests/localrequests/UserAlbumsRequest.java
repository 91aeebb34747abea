package touchin.trava.requests.localrequests;

import java.sql.SQLException;

import touchin.trava.devicemusic.DeviceMusic;
import touchin.trava.requests.base.BaseOfflineRequestWithResponse;
import touchin.trava.savedmusic.SavedMusic;

public class UserAlbumsRequest extends BaseOfflineRequestWithResponse<UserAlbumsRequest$Response> {

    public UserAlbumsRequest() {
        super(UserAlbumsRequest$Response.class);
    }

    @Override
    public UserAlbumsRequest$Response loadDataFromNetwork() throws SQLException {
        return new UserAlbumsRequest$Response(SavedMusic.getAlbumsCursor(), DeviceMusic.getAlbumsCursor());
    }

}
