package touchin.trava.requests.playlistsrequests;

import com.google.api.client.util.s;

import touchin.trava.requests.responses.base.ApiResponse;
import touchin.trava.requests.responses.data.Playlist;

public class PlaylistCreateRequest$Response extends ApiResponse {
    /**
     * Not filled from the response. PlaylistCreateRequest sets it before getPlaylist is called.
     */
    String title;
    @s(a = "playlistid")
    private int playlistId;

    public Playlist getPlaylist() {
        return Playlist.getNewPlaylist(playlistId, title);
    }

}
