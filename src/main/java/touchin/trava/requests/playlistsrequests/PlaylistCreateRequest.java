package touchin.trava.requests.playlistsrequests;

import com.google.api.client.http.e;
import com.octo.android.robospice.b_2;

import touchin.trava.application.GlobalEvent;
import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.base.TravaServerException;

/**
 * Creates a playlist with the given title. The call needs a session.
 */
public class PlaylistCreateRequest extends GetApiRequest<PlaylistCreateRequest$Response> {

    private final b_2 spiceManager;
    private final String title;

    public PlaylistCreateRequest(b_2 spiceManager, String title) {
        super(PlaylistCreateRequest$Response.class);
        this.spiceManager = spiceManager;
        this.title = title;
    }

    @Override
    protected void addParameters(e params) {
        super.addParameters(params);
        params.a("title", title);
    }

    @Override
    protected String getMethod() {
        return "/playlist/create/";
    }

    /**
     * The title is not read from the response. It is copied from the request after base handling
     * and before getPlaylist builds the Playlist for the event.
     */
    @Override
    protected void handleResponse(PlaylistCreateRequest$Response response) throws TravaServerException {
        super.handleResponse(response);
        response.title = title;
        spiceManager.a(PlaylistsRequest.class);
        GlobalEvent.PlaylistAdded.raise(response.getPlaylist());
    }

    @Override
    protected boolean isSessionRequired() {
        return true;
    }
}
