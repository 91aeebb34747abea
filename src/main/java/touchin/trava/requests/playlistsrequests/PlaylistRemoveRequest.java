/*
 * Deletes a playlist on the server by its id, and needs a session. On success, it evicts the
 * cached PlaylistsRequest data and raises PlaylistRemoved with the caller's Playlist. The cached
 * PlaylistItemsRequest data is not evicted here.
 */
package touchin.trava.requests.playlistsrequests;

import com.google.api.client.http.GenericUrl;
import com.octo.android.robospice.SpiceManager;

import touchin.trava.application.GlobalEvent;
import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.base.TravaServerException;
import touchin.trava.requests.responses.base.ApiResponse;
import touchin.trava.requests.responses.data.Playlist;

public class PlaylistRemoveRequest extends GetApiRequest<PlaylistRemoveRequest.Response> {

    private final SpiceManager spiceManager;
    private final Playlist playlist;

    public PlaylistRemoveRequest(SpiceManager spiceManager, Playlist playlist) {
        super(PlaylistRemoveRequest.Response.class);
        this.spiceManager = spiceManager;
        this.playlist = playlist;
    }

    @Override
    protected void addParameters(GenericUrl params) {
        super.addParameters(params);
        params.set("playlistid", playlist.getId());
    }

    @Override
    protected String getMethod() {
        return "/playlist/remove/";
    }

    @Override
    protected void handleResponse(PlaylistRemoveRequest.Response response) throws TravaServerException {
        // If the base handling throws, the cache is left as it was and no removal event is raised.
        super.handleResponse(response);
        spiceManager.removeDataFromCache(PlaylistsRequest.class);
        GlobalEvent.PlaylistRemoved.raise(playlist);
    }

    @Override
    protected boolean isSessionRequired() {
        return true;
    }

    /**
     * The class is empty, so only the fields of the base ApiResponse are parsed.
     */
    public static class Response extends ApiResponse {
    }

}
