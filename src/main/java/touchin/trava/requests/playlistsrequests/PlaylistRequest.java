package touchin.trava.requests.playlistsrequests;

import com.google.api.client.http.e;

import touchin.trava.requests.base.PartialEnumerableApiRequest;
import touchin.trava.requests.base.TravaServerException;

/**
 * Fetches a playlist's details and tracks. It needs the partner key and does not override the
 * session requirement.
 */
public class PlaylistRequest extends PartialEnumerableApiRequest<PlaylistRequest$Response> {

    private final int playlistId;

    /**
     * The default page is limit 1, offset 0, which is a single-item page.
     */
    public PlaylistRequest(int playlistId) {
        this(playlistId, 1, 0);
    }

    public PlaylistRequest(int playlistId, Integer limit, Integer offset) {
        super(PlaylistRequest$Response.class, limit, offset);
        this.playlistId = playlistId;
    }

    @Override
    protected void addParameters(e params) {
        super.addParameters(params);
        params.a("playlistid", Integer.valueOf(playlistId));
    }

    @Override
    protected String getMethod() {
        return "/playlist/get/";
    }

    @Override
    protected void handleResponse(PlaylistRequest$Response response) throws TravaServerException {
        // the server response carries no id, so it is taken from the request
        response.id = playlistId;
        super.handleResponse(response);
    }

    @Override
    protected boolean isPartnerKeyRequired() {
        return true;
    }

}
