/*
 * Sends the playlist id on top of the paging parameters from the base class to
 * /playlist/getitems/. The cache lifetime depends on the playlist: the popular playlist is kept
 * for a day, and any other playlist for an hour. The Response reports the playlist's total track
 * count and maps each returned track to a PlaylistTrack of a given playlist. The add-album,
 * add-item and remove-item requests in this package evict this class's cached data after a change.
 */
package touchin.trava.requests.playlistsrequests;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

import touchin.trava.requests.base.PartialEnumerableApiRequest;
import touchin.trava.requests.responses.base.EnumerableApiResponse;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.responses.data.PlaylistTrack;
import touchin.trava.requests.responses.data.Track;

/**
 * Fetches one page of a playlist's tracks, chosen by page and limit.
 */
public class PlaylistItemsRequest extends PartialEnumerableApiRequest<PlaylistItemsRequest.Response> {

    public static final long CACHE_EXPIRY_DURATION = 3600000; // 1 hr
    public static final long POPULAR_PLAYLIST_CACHE_EXPIRY_DURATION = 86400000; // one day

    private final Playlist playlist;

    public PlaylistItemsRequest(Playlist playlist, Integer page, Integer limit) {
        super(PlaylistItemsRequest.Response.class, page, limit);
        this.playlist = playlist;
    }

    @Override
    protected void addParameters(GenericUrl params) {
        super.addParameters(params);
        params.set("playlistid", playlist.getId());
    }

    @Override
    protected String getMethod() {
        return "/playlist/getitems/";
    }

    @Override
    public long getCacheExpiryDuration() {
        // The popular playlist is matched by id alone, and getPopularPlaylist is looked up on
        // every call.
        if (playlist.getId() == Playlist.getPopularPlaylist().getId()) {
            return POPULAR_PLAYLIST_CACHE_EXPIRY_DURATION;
        }
        return CACHE_EXPIRY_DURATION;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public static class Response extends EnumerableApiResponse {
        @Key("items_count")
        private int items_count;

        @Key("tracks")
        private List<Track> tracks;

        @Override
        public int getCount() {
            return items_count;
        }

        public List<PlaylistTrack> getTracks(Playlist playlist) {
            // The returned list keeps the server's track order, and every entry is tied to the
            // same given playlist.
            List<PlaylistTrack> list = new ArrayList<>(tracks.size());
            for (Track track : tracks) {
                list.add(track.toPlaylistTrack(playlist));
            }
            return list;
        }
    }

}
