package touchin.trava.requests.playlistsrequests;

import com.google.api.client.util.s;

import touchin.trava.requests.responses.base.ApiResponse;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.responses.data.PlaylistTrack;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.requests.responses.data.Track$TrackPlaylist;

public class PlaylistAddItemRequest$Response extends ApiResponse {
    @s(a = "playlist")
    private Track$TrackPlaylist trackPlaylist;

    /**
     * Only the item id comes from the response. The playlist and the track are the caller's own
     * objects.
     */
    public PlaylistTrack getPlaylistTrack(Playlist playlist, Track track) {
        return new PlaylistTrack(trackPlaylist.getItemId(), playlist, track);
    }
}
