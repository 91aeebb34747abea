package touchin.trava.requests.playlistsrequests;

import touchin.trava.requests.base.GetApiRequest;

/**
 * Loads the user's playlists and needs a session. CACHE_EXPIRY_DURATION is 3600000 ms, which is
 * one hour.
 */
public class PlaylistsRequest extends GetApiRequest<PlaylistsRequest$Response> {

    public static final long CACHE_EXPIRY_DURATION = 3600000;

    public PlaylistsRequest() {
        super(PlaylistsRequest$Response.class);
    }

    @Override
    protected String getMethod() {
        return "/playlists/getbyusersid/";
    }

    @Override
    protected boolean isSessionRequired() {
        return true;
    }
}
