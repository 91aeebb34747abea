package touchin.trava.requests.playlistsrequests;

import com.google.api.client.http.e;
import com.octo.android.robospice.b_2;

import java.util.ArrayList;
import java.util.Arrays;

import touchin.trava.application.GlobalEvent;
import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.base.TravaServerException;
import touchin.trava.requests.responses.data.PlaylistTrack;

/**
 * Removes one entry from a playlist by its item id, not its track id. The call needs a session.
 */
public class PlaylistRemoveItemRequest extends GetApiRequest<PlaylistRemoveItemRequest$Response> {

    private final b_2 spiceManager;
    private final PlaylistTrack playlistTrack;

    public PlaylistRemoveItemRequest(b_2 spiceManager, PlaylistTrack playlistTrack) {
        super(PlaylistRemoveItemRequest$Response.class);
        this.spiceManager = spiceManager;
        this.playlistTrack = playlistTrack;
    }

    @Override
    protected void addParameters(e params) {
        super.addParameters(params);
        params.a("itemid", Integer.valueOf(playlistTrack.getId()));
    }

    @Override
    protected String getMethod() {
        return "/playlist/removeitem/";
    }

    /**
     * The entry announced as removed is the request's own PlaylistTrack, because the response
     * carries no data. Base handling runs first, so a server error raises no event.
     */
    @Override
    protected void handleResponse(PlaylistRemoveItemRequest$Response response) throws TravaServerException {
        super.handleResponse(response);
        spiceManager.a(PlaylistItemsRequest.class);
        GlobalEvent.PlaylistTracksRemoved.raise(new ArrayList<>(Arrays.asList(playlistTrack)));
    }

    @Override
    protected boolean isSessionRequired() {
        return true;
    }
}
