/*
 * Finds the saved playlist-track records that match a collection of playlist tracks. The request
 * keeps the input, and loadDataFromNetwork hands it to SavedMusic, whose SQLException propagates
 * to the caller. The list that comes back is wrapped in Response.
 */
package touchin.trava.requests.localrequests;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import touchin.trava.requests.base.BaseOfflineRequestWithResponse;
import touchin.trava.requests.responses.data.PlaylistTrack;
import touchin.trava.savedmusic.SavedMusic;
import touchin.trava.savedmusic.SavedPlaylistTrack;

public class AssociatedSavedPlaylistTracksRequest extends BaseOfflineRequestWithResponse<AssociatedSavedPlaylistTracksRequest.Response> {

    private final Collection<PlaylistTrack> tracks;

    public AssociatedSavedPlaylistTracksRequest(Collection<PlaylistTrack> tracks) {
        super(AssociatedSavedPlaylistTracksRequest.Response.class);
        this.tracks = tracks;
    }

    /**
     * Single-track form; Arrays.asList builds a fixed-size one-element list, so nothing can add to
     * or remove from the stored collection.
     */
    public AssociatedSavedPlaylistTracksRequest(PlaylistTrack track) {
        this(Arrays.asList(track));
    }

    @Override
    public AssociatedSavedPlaylistTracksRequest.Response loadDataFromNetwork() throws SQLException {
        // The lookup runs each time this method is called; the request stores no result.
        return new AssociatedSavedPlaylistTracksRequest.Response(SavedMusic.getSavedPlaylistTracksByTracks(tracks));
    }

    public static class Response {

        /**
         * Whatever list SavedMusic returned, handed out as is by getTracks.
         */
        private final List<SavedPlaylistTrack> tracks;

        public Response(List<SavedPlaylistTrack> tracks) {
            this.tracks = tracks;
        }

        public List<SavedPlaylistTrack> getTracks() {
            return tracks;
        }

    }

}
