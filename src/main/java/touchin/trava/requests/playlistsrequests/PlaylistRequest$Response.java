package touchin.trava.requests.playlistsrequests;

import com.google.api.client.util.s;

import java.util.ArrayList;
import java.util.List;

import touchin.trava.requests.responses.base.EnumerableApiResponse;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.responses.data.PlaylistTrack;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.requests.responses.enums.PlaylistType;

public class PlaylistRequest$Response extends EnumerableApiResponse {

    /**
     * Not read from the response. PlaylistRequest sets it from the requested id.
     */
    int id;

    @s(a = "title")
    private String title;

    @s(a = "type")
    private PlaylistType type;

    @s(a = "items_count")
    private int items_count;

    @s(a = "image")
    private String imageUrl;

    @s(a = "tracks")
    private List<Track> tracks;

    /**
     * Reports the server's items_count rather than the size of this page.
     */
    @Override
    public int getCount() {
        return items_count;
    }

    /**
     * The track count given to the Playlist is tracks.size(), the size of this page. getCount
     * reports items_count instead.
     */
    public Playlist getPlaylist() {
        return Playlist.getNewPlaylist(id, title, type, imageUrl, tracks.size());
    }

    public List<PlaylistTrack> getTracks(Playlist playlist) {
        List<PlaylistTrack> list = new ArrayList<>(tracks.size());
        for (Track track : tracks) {
            list.add(track.toPlaylistTrack(playlist));
        }
        return list;
    }
}
