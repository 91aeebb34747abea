/*
 * Finds the saved-track records that match a collection of tracks. The request keeps the input,
 * and loadDataFromNetwork passes it to SavedMusic, whose SQLException propagates to the caller.
 * The resulting list is wrapped in Response.
 */
package touchin.trava.requests.localrequests;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import touchin.trava.requests.base.BaseOfflineRequestWithResponse;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.savedmusic.SavedMusic;
import touchin.trava.savedmusic.SavedTrack;

public class AssociatedSavedTracksRequest extends BaseOfflineRequestWithResponse<AssociatedSavedTracksRequest.Response> {

    private final Collection<Track> tracks;

    public AssociatedSavedTracksRequest(Collection<Track> tracks) {
        super(AssociatedSavedTracksRequest.Response.class);
        this.tracks = tracks;
    }

    /**
     * Single-track form; wraps the track in a fixed-size one-element list.
     */
    public AssociatedSavedTracksRequest(Track track) {
        this(Arrays.asList(track));
    }

    @Override
    public AssociatedSavedTracksRequest.Response loadDataFromNetwork() throws SQLException {
        // The lookup runs on every call; no result is kept on the request.
        return new AssociatedSavedTracksRequest.Response(SavedMusic.getSavedTracksByTracks(tracks));
    }

    public static class Response {

        private final List<SavedTrack> tracks;

        public Response(List<SavedTrack> tracks) {
            this.tracks = tracks;
        }

        public List<SavedTrack> getTracks() {
            return tracks;
        }

    }

}
