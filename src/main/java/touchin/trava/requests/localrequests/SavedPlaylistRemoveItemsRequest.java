/*
 * Deletes saved playlist-track records through SavedMusic when the request runs. It returns an
 * empty Response once that call returns.
 */
package touchin.trava.requests.localrequests;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import touchin.trava.requests.base.BaseOfflineRequestWithResponse;
import touchin.trava.savedmusic.SavedMusic;
import touchin.trava.savedmusic.SavedPlaylistTrack;

public class SavedPlaylistRemoveItemsRequest extends BaseOfflineRequestWithResponse<SavedPlaylistRemoveItemsRequest.Response> {

    private final List<SavedPlaylistTrack> playlistTracks;

    public SavedPlaylistRemoveItemsRequest(List<SavedPlaylistTrack> playlistTracks) {
        super(SavedPlaylistRemoveItemsRequest.Response.class);
        this.playlistTracks = playlistTracks;
    }

    /**
     * Single-item form; the record is wrapped in a fixed-size one-element list.
     */
    public SavedPlaylistRemoveItemsRequest(SavedPlaylistTrack playlistTrack) {
        this(Arrays.asList(playlistTrack));
    }

    @Override
    public SavedPlaylistRemoveItemsRequest.Response loadDataFromNetwork() throws SQLException {
        // Same SavedMusic call as DeleteSavedPlaylistTracksRequest; an SQLException propagates and
        // no Response is produced.
        SavedMusic.deletePlaylistTracks(playlistTracks);
        return new SavedPlaylistRemoveItemsRequest.Response();
    }

    public static class Response {
    }

}
