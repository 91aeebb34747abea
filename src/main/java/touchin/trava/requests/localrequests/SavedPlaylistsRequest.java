package touchin.trava.requests.localrequests;

import java.sql.SQLException;

import touchin.trava.requests.base.BaseOfflineRequestWithResponse;
import touchin.trava.savedmusic.SavedMusic;

public class SavedPlaylistsRequest extends BaseOfflineRequestWithResponse<SavedPlaylistsRequest$Response> {

    public SavedPlaylistsRequest() {
        super(SavedPlaylistsRequest$Response.class);
    }

    @Override
    public SavedPlaylistsRequest$Response loadDataFromNetwork() throws SQLException {
        return new SavedPlaylistsRequest$Response(SavedMusic.getPlaylistsCursor());
    }

}
