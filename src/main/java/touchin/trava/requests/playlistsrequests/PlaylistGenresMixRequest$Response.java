package touchin.trava.requests.playlistsrequests;

import com.google.api.client.util.s;

import touchin.trava.requests.responses.base.ApiResponse;

/**
 * Id and track count of the generated mix. The fields are package-visible so the request can read
 * them directly.
 */
public class PlaylistGenresMixRequest$Response extends ApiResponse {
    @s(a = "playlist_id")
    int playlistId;
    @s(a = "count")
    int count;

    public int getPlaylistId() {
        return playlistId;
    }

    public int getTracksCount() {
        return count;
    }
}
