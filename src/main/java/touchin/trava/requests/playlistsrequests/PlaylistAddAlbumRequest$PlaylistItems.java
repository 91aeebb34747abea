package touchin.trava.requests.playlistsrequests;

import com.google.api.client.util.s;

import java.util.List;

/**
 * Item ids from the server, matched by position to the album tracks that were sent.
 */
public class PlaylistAddAlbumRequest$PlaylistItems {
    @s(a = "items")
    List<Integer> items;

    public List<Integer> getItems() {
        return items;
    }
}
