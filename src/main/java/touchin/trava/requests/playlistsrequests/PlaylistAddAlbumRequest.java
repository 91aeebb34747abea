/*
 * Asks the server to add a whole album to a playlist, sending the album and playlist ids, and
 * needs a session. On success, handleResponse evicts the cached PlaylistItemsRequest and
 * PlaylistsRequest data from the SpiceManager so that later loads refetch them. It then raises
 * PlaylistTracksAdded with PlaylistTrack entries. Each entry pairs an item id returned by the
 * server with the caller's album track at the same position.
 */
package touchin.trava.requests.playlistsrequests;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.util.Key;
import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;
import java.util.List;

import touchin.trava.application.GlobalEvent;
import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.base.TravaServerException;
import touchin.trava.requests.responses.base.ApiResponse;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.responses.data.PlaylistTrack;
import touchin.trava.requests.responses.data.Track;

public class PlaylistAddAlbumRequest extends GetApiRequest<PlaylistAddAlbumRequest.Response> {

    private final SpiceManager spiceManager;
    private final Playlist playlist;
    private final int albumId;
    /**
     * These tracks are never sent to the server; they only build the event, and their order must
     * match the order of the item ids the server returns for the pairing to be correct.
     */
    private final List<Track> albumTracks;

    public PlaylistAddAlbumRequest(SpiceManager spiceManager, Playlist playlist, int albumId, List<Track> albumTracks) {
        super(PlaylistAddAlbumRequest.Response.class);
        this.spiceManager = spiceManager;
        this.playlist = playlist;
        this.albumId = albumId;
        this.albumTracks = albumTracks;
    }

    @Override
    protected void addParameters(GenericUrl params) {
        super.addParameters(params);
        params.set("albumid", albumId);
        params.set("playlistid", playlist.getId());
    }

    @Override
    protected String getMethod() {
        return "/playlist/addalbum/";
    }

    @Override
    protected void handleResponse(PlaylistAddAlbumRequest.Response response) throws TravaServerException {
        // If the base handling throws TravaServerException, the steps below are skipped, so the
        // cache stays as it was and no event is raised.
        super.handleResponse(response);
        spiceManager.removeDataFromCache(PlaylistItemsRequest.class);
        spiceManager.removeDataFromCache(PlaylistsRequest.class);
        GlobalEvent.PlaylistTracksAdded.raise(response.getPlaylistTracks(playlist, albumTracks));
    }

    @Override
    protected boolean isSessionRequired() {
        return true;
    }

    public static class PlaylistItems {
        /**
         * The server-assigned playlist item ids for the added album, in the order the server lists
         * them.
         */
        @Key("items")
        List<Integer> items;

        public List<Integer> getItems() {
            return items;
        }
    }

    public static class Response extends ApiResponse {
        @Key("playlist")
        private PlaylistAddAlbumRequest.PlaylistItems playlistItems;

        public ArrayList<PlaylistTrack> getPlaylistTracks(Playlist playlist, List<Track> albumTracks) {
            // Pairs by index and stops at the shorter list: with 12 album tracks and 10 item ids,
            // min is 10, so 10 entries are built and the last 2 tracks get none.
            int min = Math.min(albumTracks.size(), playlistItems.items.size());
            ArrayList<PlaylistTrack> playlistTracks = new ArrayList<>(min);
            for (int i = 0; i < min; i++) {
                playlistTracks.add(new PlaylistTrack(playlistItems.items.get(i), playlist, albumTracks.get(i)));
            }
            return playlistTracks;
        }
    }

}
