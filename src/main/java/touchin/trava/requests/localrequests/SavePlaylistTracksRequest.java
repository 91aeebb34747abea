/*
 * Starts saving a list of playlist tracks by handing them to TrackDownloadService. It then returns
 * an empty Response.
 */
package touchin.trava.requests.localrequests;

import java.util.List;

import touchin.trava.requests.base.BaseOfflineRequestWithResponse;
import touchin.trava.requests.responses.data.PlaylistTrack;
import touchin.trava.savedmusic.TrackDownloadService;

public class SavePlaylistTracksRequest extends BaseOfflineRequestWithResponse<SavePlaylistTracksRequest.Response> {

    /**
     * Has no single-item constructor, unlike SaveTracksRequest, so callers must always pass a
     * list.
     */
    private final List<PlaylistTrack> playlistTracks;

    public SavePlaylistTracksRequest(List<PlaylistTrack> playlistTracks) {
        super(SavePlaylistTracksRequest.Response.class);
        this.playlistTracks = playlistTracks;
    }

    @Override
    public SavePlaylistTracksRequest.Response loadDataFromNetwork() {
        // Declares no checked exception, so anything thrown here is unchecked.
        TrackDownloadService.downloadPlaylistTracks(playlistTracks);
        return new SavePlaylistTracksRequest.Response();
    }

    public static class Response {
    }

}
