/*
 * Removes one entry from a playlist on the server, sending the entry's item id, and needs a
 * session. The reply has no fields of its own. On success, it evicts the cached
 * PlaylistItemsRequest and PlaylistsRequest data and raises PlaylistTracksRemoved with the
 * caller's PlaylistTrack in a one-element list.
 */
package touchin.trava.requests.playlistsrequests;

import com.google.api.client.http.GenericUrl;
import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;
import java.util.Arrays;

import touchin.trava.application.GlobalEvent;
import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.base.TravaServerException;
import touchin.trava.requests.responses.base.ApiResponse;
import touchin.trava.requests.responses.data.PlaylistTrack;

public class PlaylistRemoveItemRequest extends GetApiRequest<PlaylistRemoveItemRequest.Response> {

    private final SpiceManager spiceManager;
    private final PlaylistTrack playlistTrack;

    public PlaylistRemoveItemRequest(SpiceManager spiceManager, PlaylistTrack playlistTrack) {
        super(PlaylistRemoveItemRequest.Response.class);
        this.spiceManager = spiceManager;
        this.playlistTrack = playlistTrack;
    }

    @Override
    protected void addParameters(GenericUrl params) {
        super.addParameters(params);
        // The id of the entry inside the playlist is sent, not a track id.
        params.set("itemid", playlistTrack.getId());
    }

    @Override
    protected String getMethod() {
        return "/playlist/removeitem/";
    }

    @Override
    protected void handleResponse(PlaylistRemoveItemRequest.Response response) throws TravaServerException {
        super.handleResponse(response);
        spiceManager.removeDataFromCache(PlaylistItemsRequest.class);
        spiceManager.removeDataFromCache(PlaylistsRequest.class);
        // The reply carries nothing, so the event is built from the caller's own PlaylistTrack.
        GlobalEvent.PlaylistTracksRemoved.raise(new ArrayList<>(Arrays.asList(playlistTrack)));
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
