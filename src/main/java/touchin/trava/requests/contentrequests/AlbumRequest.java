/*
 * Asks the API for one album by id and returns its tracks in a single answer without paging.
 */
package touchin.trava.requests.contentrequests;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.util.Key;

import java.util.List;

import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.responses.base.ApiResponse;
import touchin.trava.requests.responses.data.Track;

/**
 * Tracks of one album.
 */
public class AlbumRequest extends GetApiRequest<AlbumRequest.Response> {

    private final int albumId;

    public AlbumRequest(final int albumId) {
        super(Response.class);
        this.albumId = albumId;
    }

    @Override
    protected void addParameters(final GenericUrl params) {
        super.addParameters(params);
        // The album id follows the base parameters, for example albumid=42 for album 42. No
        // session or partner key is sent, since the flags stay off.
        params.set("albumid", albumId);
    }

    @Override
    protected String getMethod() {
        return "/album/get/";
    }

    public static class Response extends ApiResponse {

        @Key("tracks")
        private List<Track> tracks;

        public List<Track> getTracks() {
            return tracks;
        }
    }
}
