package touchin.trava.requests.localrequests;

import java.sql.SQLException;

import touchin.trava.devicemusic.DeviceMusic;
import touchin.trava.requests.base.BaseOfflineRequestWithResponse;
import touchin.trava.savedmusic.SavedMusic;
import touchin.trava.util.base.UserArtist;

public class UserArtistAlbumsRequest extends BaseOfflineRequestWithResponse<UserArtistAlbumsRequest$Response> {

    private final UserArtist userArtist;

    public UserArtistAlbumsRequest(UserArtist userArtist) {
        super(UserArtistAlbumsRequest$Response.class);
        this.userArtist = userArtist;
    }

    @Override
    public UserArtistAlbumsRequest$Response loadDataFromNetwork() throws SQLException {
        // Each side is queried only if the user artist has it; otherwise that slot is null. A
        // device-only artist, for example, yields a null saved-albums builder.
        return new UserArtistAlbumsRequest$Response(
                userArtist.haveDownloadedArtist() ? SavedMusic.getArtistAlbumsCursor(userArtist.getSavedArtist()) : null,
                userArtist.haveDeviceArtist() ? DeviceMusic.getArtistAlbumsCursor(userArtist.getDeviceArtist()) : null
        );
    }

}
