package touchin.trava.requests.localrequests;

import java.sql.SQLException;

import touchin.trava.requests.base.BaseOfflineRequestWithResponse;
import touchin.trava.requests.responses.data.Album;
import touchin.trava.savedmusic.SavedMusic;

public class SavedAlbumRequest extends BaseOfflineRequestWithResponse<SavedAlbumRequest$Response> {

    private final Album album;

    public SavedAlbumRequest(Album album) {
        super(SavedAlbumRequest$Response.class);
        this.album = album;
    }

    @Override
    public SavedAlbumRequest$Response loadDataFromNetwork() throws SQLException {
        return new SavedAlbumRequest$Response(SavedMusic.getAlbumTracksCursor(album));
    }

}
