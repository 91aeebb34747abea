/*
 * Adds one track to a playlist on the server, sending the playlist id and the track id as
 * contentid, and needs a session. After the base handling succeeds, it evicts the cached
 * PlaylistItemsRequest and PlaylistsRequest data. It then raises PlaylistTracksAdded with a
 * one-element list, built from the item id the server returns and the caller's playlist and track.
 */
package touchin.trava.requests.playlistsrequests;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.util.Key;
import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;
import java.util.Arrays;

import touchin.trava.application.GlobalEvent;
import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.base.TravaServerException;
import touchin.trava.requests.responses.base.ApiResponse;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.responses.data.PlaylistTrack;
import touchin.trava.requests.responses.data.Track;

public class PlaylistAddItemRequest extends GetApiRequest<PlaylistAddItemRequest.Response> {

    private final SpiceManager spiceManager;
    private final Playlist playlist;
    private final Track track;

    public PlaylistAddItemRequest(SpiceManager spiceManager, Playlist playlist, Track track) {
        super(PlaylistAddItemRequest.Response.class);
        this.spiceManager = spiceManager;
        this.playlist = playlist;
        this.track = track;
    }

    @Override
    protected void addParameters(GenericUrl params) {
        super.addParameters(params);
        params.set("playlistid", playlist.getId());
        params.set("contentid", track.getId());
    }

    @Override
    protected String getMethod() {
        return "/playlist/additem/";
    }

    @Override
    protected void handleResponse(PlaylistAddItemRequest.Response response) throws TravaServerException {
        super.handleResponse(response);
        spiceManager.removeDataFromCache(PlaylistItemsRequest.class);
        spiceManager.removeDataFromCache(PlaylistsRequest.class);
        // The event takes a list, so the single new entry is wrapped in a one-element ArrayList,
        // the same payload type the album request raises.
        GlobalEvent.PlaylistTracksAdded.raise(new ArrayList<>(Arrays.asList(response.getPlaylistTrack(playlist, track))));
    }

    @Override
    protected boolean isSessionRequired() {
        return true;
    }

    public static class Response extends ApiResponse {
        @Key("playlist")
        private Track.TrackPlaylist trackPlaylist;

        public PlaylistTrack getPlaylistTrack(Playlist playlist, Track track) {
            // The playlist and track are the caller's objects, passed through; only the item id
            // comes from the server.
            return new PlaylistTrack(trackPlaylist.getItemId(), playlist, track);
        }
    }

}
