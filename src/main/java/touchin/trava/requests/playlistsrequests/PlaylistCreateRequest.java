/*
 * Creates a playlist with the given title on the server, needs a session, and announces the new
 * playlist locally. The parsed reply holds only the new playlist id. handleResponse copies the
 * requested title into the response, builds the Playlist from both, evicts the cached
 * PlaylistsRequest data and raises PlaylistAdded.
 */
package touchin.trava.requests.playlistsrequests;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.util.Key;
import com.octo.android.robospice.SpiceManager;

import touchin.trava.application.GlobalEvent;
import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.base.TravaServerException;
import touchin.trava.requests.responses.base.ApiResponse;
import touchin.trava.requests.responses.data.Playlist;

public class PlaylistCreateRequest extends GetApiRequest<PlaylistCreateRequest.Response> {

    private final SpiceManager spiceManager;
    private final String title;

    public PlaylistCreateRequest(SpiceManager spiceManager, String title) {
        super(PlaylistCreateRequest.Response.class);
        this.spiceManager = spiceManager;
        this.title = title;
    }

    @Override
    protected void addParameters(GenericUrl params) {
        super.addParameters(params);
        params.set("title", title);
    }

    @Override
    protected String getMethod() {
        return "/playlist/create/";
    }

    @Override
    protected void handleResponse(PlaylistCreateRequest.Response response) throws TravaServerException {
        super.handleResponse(response);
        // This must run before getPlaylist; without it the Playlist would be built with a null
        // title.
        response.title = title;
        spiceManager.removeDataFromCache(PlaylistsRequest.class);
        GlobalEvent.PlaylistAdded.raise(response.getPlaylist());
    }

    @Override
    protected boolean isSessionRequired() {
        return true;
    }

    public static class Response extends ApiResponse {
        String title;
        @Key("playlistid")
        private int playlistId;

        public Playlist getPlaylist() {
            return Playlist.getNewPlaylist(playlistId, title);
        }

    }

}
