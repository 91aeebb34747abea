package touchin.trava.requests.localrequests;

import java.util.List;

import touchin.trava.requests.responses.data.Playlist;

/**
 * Saved playlists as passed in by the request. The list is shared, not copied.
 */
public class SavedPlaylistsRequest$Response {

    private final List<Playlist> savedPlaylists;

    public SavedPlaylistsRequest$Response(List<Playlist> savedPlaylists) {
        this.savedPlaylists = savedPlaylists;
    }

    public List<Playlist> getSavedPlaylists() {
        return savedPlaylists;
    }

}
