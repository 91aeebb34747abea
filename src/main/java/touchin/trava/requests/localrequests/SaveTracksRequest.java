/*
 * Starts saving a list of tracks by handing them to TrackDownloadService. It then returns an empty
 * Response.
 */
package touchin.trava.requests.localrequests;

import java.util.Arrays;
import java.util.List;

import touchin.trava.requests.base.BaseOfflineRequestWithResponse;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.savedmusic.TrackDownloadService;

public class SaveTracksRequest extends BaseOfflineRequestWithResponse<SaveTracksRequest.Response> {

    private final List<Track> tracks;

    public SaveTracksRequest(List<Track> tracks) {
        super(SaveTracksRequest.Response.class);
        this.tracks = tracks;
    }

    /**
     * Single-track form; wraps the track in a fixed-size one-element list.
     */
    public SaveTracksRequest(Track track) {
        this(Arrays.asList(track));
    }

    @Override
    public SaveTracksRequest.Response loadDataFromNetwork() {
        // The static service call is the whole job; this method declares no checked exception.
        TrackDownloadService.downloadTracks(tracks);
        return new SaveTracksRequest.Response();
    }

    public static class Response {
    }

}
