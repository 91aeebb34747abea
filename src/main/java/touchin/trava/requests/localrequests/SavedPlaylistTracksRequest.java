package touchin.trava.requests.localrequests;

import java.sql.SQLException;

import touchin.trava.requests.base.BaseOfflineRequestWithResponse;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.savedmusic.SavedMusic;

public class SavedPlaylistTracksRequest extends BaseOfflineRequestWithResponse<SavedPlaylistTracksRequest$Response> {

    private final Playlist playlist;

    public SavedPlaylistTracksRequest(Playlist playlist) {
        super(SavedPlaylistTracksRequest$Response.class);
        this.playlist = playlist;
    }

    @Override
    public SavedPlaylistTracksRequest$Response loadDataFromNetwork() throws SQLException {
        return new SavedPlaylistTracksRequest$Response(SavedMusic.getPlaylistTracksCursor(playlist));
    }

}
