/*
 * Fetches the current user's playlists from /playlists/getbyusersid/, needs a session, and keeps
 * the result cached for 3,600,000 ms, one hour. Every playlist-changing request in this package
 * evicts this class's cached data, so the next load refetches it.
 */
package touchin.trava.requests.playlistsrequests;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.responses.base.ApiResponse;
import touchin.trava.requests.responses.data.Playlist;

public class PlaylistsRequest extends GetApiRequest<PlaylistsRequest.Response> {

    public static final long CACHE_EXPIRY_DURATION = 3600000;

    public PlaylistsRequest() {
        super(PlaylistsRequest.Response.class);
    }

    @Override
    protected String getMethod() {
        return "/playlists/getbyusersid/";
    }

    @Override
    public long getCacheExpiryDuration() {
        return CACHE_EXPIRY_DURATION;
    }

    @Override
    protected boolean isSessionRequired() {
        return true;
    }

    public static class Response extends ApiResponse {

        @Key("playlists")
        private List<Playlist> playlists;

        public List<Playlist> getPlaylists() {
            // If the reply has no playlists key, the field stays null, so a new empty list is
            // returned instead; callers never get null.
            return playlists != null ? playlists : new ArrayList<>(0);
        }
    }

}
