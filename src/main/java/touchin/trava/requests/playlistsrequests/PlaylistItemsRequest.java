package touchin.trava.requests.playlistsrequests;

import com.google.api.client.http.e;

import touchin.trava.requests.base.PartialEnumerableApiRequest;
import touchin.trava.requests.responses.data.Playlist;

/**
 * Fetches one page of a playlist's tracks, chosen by limit and offset.
 */
public class PlaylistItemsRequest extends PartialEnumerableApiRequest<PlaylistItemsRequest$Response> {

    public static final long CACHE_EXPIRY_DURATION = 3600000; // 1 hr
    public static final long POPULAR_PLAYLIST_CACHE_EXPIRY_DURATION = 86400000; // one day

    private final Playlist playlist;

    public PlaylistItemsRequest(Playlist playlist, Integer limit, Integer offset) {
        super(PlaylistItemsRequest$Response.class, limit, offset);
        this.playlist = playlist;
    }

    @Override
    protected void addParameters(e params) {
        super.addParameters(params);
        params.a("playlistid", Integer.valueOf(playlist.getId()));
    }

    @Override
    protected String getMethod() {
        return "/playlist/getitems/";
    }

    /**
     * The popular playlist is cached for a day and every other playlist for an hour. The match is
     * by id alone.
     */
    @Override
    public long getCacheExpiryDuration() {
        if (playlist.getId() == Playlist.getPopularPlaylist().getId()) {
            return POPULAR_PLAYLIST_CACHE_EXPIRY_DURATION;
        }
        return CACHE_EXPIRY_DURATION;
    }

    public Playlist getPlaylist() {
        return playlist;
    }
}
