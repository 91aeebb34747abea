/*
 * Builds paged requests for the items of one playlist and turns each response into PlaylistTrack
 * entries tied to that playlist.
 */
package touchin.trava.providers.requestcreators;

import java.util.List;

import touchin.trava.requests.base.BaseApiRequest;
import touchin.trava.requests.playlistsrequests.PlaylistItemsRequest;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.responses.data.PlaylistTrack;

public class PlaylistItemsRequestCreator implements IPartialApiDataRequestCreator<PlaylistTrack,
        PlaylistItemsRequest.Response> {

    /**
     * Both the request and the parsing of its response need the same playlist, so it is kept here.
     */
    private final Playlist playlist;

    public PlaylistItemsRequestCreator(Playlist playlist) {
        this.playlist = playlist;
    }

    @Override
    public BaseApiRequest createRequest(int offset, int count) {
        // Offset 50 with count 25 gives page 3.
        return new PlaylistItemsRequest(playlist, offset / count + 1, count);
    }

    @Override
    public List<PlaylistTrack> parseResponse(PlaylistItemsRequest.Response response) {
        return response.getTracks(playlist);
    }
}
