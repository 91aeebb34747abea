package touchin.trava.requests.playlistsrequests;

import com.google.api.client.util.s;

import java.util.ArrayList;
import java.util.List;

import touchin.trava.requests.responses.base.ApiResponse;
import touchin.trava.requests.responses.data.Playlist;

public class PlaylistsRequest$Response extends ApiResponse {

    @s(a = "playlists")
    private List<Playlist> playlists;

    /**
     * Returns an empty list instead of null when the response had no playlists.
     */
    public List<Playlist> getPlaylists() {
        return playlists != null ? playlists : new ArrayList<>(0);
    }
}
