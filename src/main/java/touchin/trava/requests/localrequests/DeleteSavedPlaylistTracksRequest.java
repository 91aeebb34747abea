/*
 * Deletes saved playlist-track records through SavedMusic when the request runs. It returns an
 * empty Response once the deletion call returns.
 */
package touchin.trava.requests.localrequests;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import touchin.trava.requests.base.BaseOfflineRequestWithResponse;
import touchin.trava.savedmusic.SavedMusic;
import touchin.trava.savedmusic.SavedPlaylistTrack;

public class DeleteSavedPlaylistTracksRequest extends BaseOfflineRequestWithResponse<DeleteSavedPlaylistTracksRequest.Response> {

    private final List<SavedPlaylistTrack> savedPlaylistTracks;

    public DeleteSavedPlaylistTracksRequest(List<SavedPlaylistTrack> savedPlaylistTracks) {
        super(DeleteSavedPlaylistTracksRequest.Response.class);
        this.savedPlaylistTracks = savedPlaylistTracks;
    }

    /**
     * Single-item form; the record is wrapped in a fixed-size one-element list.
     */
    public DeleteSavedPlaylistTracksRequest(SavedPlaylistTrack savedPlaylistTrack) {
        this(Arrays.asList(savedPlaylistTrack));
    }

    @Override
    public DeleteSavedPlaylistTracksRequest.Response loadDataFromNetwork() throws SQLException {
        // An SQLException here propagates, so no Response is produced when deletion fails.
        SavedMusic.deletePlaylistTracks(savedPlaylistTracks);
        return new DeleteSavedPlaylistTracksRequest.Response();
    }

    /**
     * Holds no data; receiving it only means the deletion call returned normally.
     */
    public static class Response {
    }

}
