package touchin.trava.requests.playlistsrequests;

import com.google.api.client.util.s;

import java.util.ArrayList;
import java.util.List;

import touchin.trava.requests.responses.base.EnumerableApiResponse;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.responses.data.PlaylistTrack;
import touchin.trava.requests.responses.data.Track;

public class PlaylistItemsRequest$Response extends EnumerableApiResponse {
    @s(a = "items_count")
    private int items_count;

    @s(a = "tracks")
    private List<Track> tracks;

    /**
     * Reports the server's items_count, not tracks.size() of this page.
     */
    @Override
    public int getCount() {
        return items_count;
    }

    /**
     * Turns each track into a PlaylistTrack tied to the given playlist and keeps the server's
     * order.
     */
    public List<PlaylistTrack> getTracks(Playlist playlist) {
        List<PlaylistTrack> list = new ArrayList<>(tracks.size());
        for (Track track : tracks) {
            list.add(track.toPlaylistTrack(playlist));
        }
        return list;
    }
}
