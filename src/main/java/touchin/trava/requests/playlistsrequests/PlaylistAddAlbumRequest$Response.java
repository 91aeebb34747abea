package touchin.trava.requests.playlistsrequests;

import com.google.api.client.util.s;

import java.util.ArrayList;
import java.util.List;

import touchin.trava.requests.responses.base.ApiResponse;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.responses.data.PlaylistTrack;
import touchin.trava.requests.responses.data.Track;

public class PlaylistAddAlbumRequest$Response extends ApiResponse {
    @s(a = "playlist")
    private PlaylistAddAlbumRequest$PlaylistItems playlistItems;

    /**
     * Pairs item id i with album track i and stops at the shorter list. With 10 tracks and 8 ids,
     * the last 2 tracks get no entry.
     */
    public ArrayList<PlaylistTrack> getPlaylistTracks(Playlist playlist, List<Track> albumTracks) {
        int min = Math.min(albumTracks.size(), playlistItems.items.size());
        ArrayList<PlaylistTrack> playlistTracks = new ArrayList<>(min);
        for (int i = 0; i < min; i++) {
            playlistTracks.add(new PlaylistTrack(playlistItems.items.get(i), playlist, albumTracks.get(i)));
        }
        return playlistTracks;
    }
}
