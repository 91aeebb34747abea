/*
 * Deletes saved tracks by passing them to the track download service held by the App singleton.
 * The request returns an empty Response afterwards.
 */
package touchin.trava.requests.localrequests;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import touchin.trava.application.App;
import touchin.trava.requests.base.BaseOfflineRequestWithResponse;
import touchin.trava.savedmusic.SavedTrack;

public class DeleteSavedTracksRequest extends BaseOfflineRequestWithResponse<DeleteSavedTracksRequest.Response> {

    private final List<SavedTrack> savedTracks;

    public DeleteSavedTracksRequest(List<SavedTrack> savedTracks) {
        super(DeleteSavedTracksRequest.Response.class);
        this.savedTracks = savedTracks;
    }

    public DeleteSavedTracksRequest(SavedTrack track) {
        this(Arrays.asList(track));
    }

    @Override
    public DeleteSavedTracksRequest.Response loadDataFromNetwork() throws SQLException {
        // Deletion is delegated to the service from App.getInstance(), not done here, so this
        // request relies on the application instance already existing.
        App.getInstance().getTrackDownloadService().deleteSavedTracks(savedTracks);
        return new DeleteSavedTracksRequest.Response();
    }

    /**
     * Empty marker; a normal return is the only signal of completion.
     */
    public static class Response {
    }

}
