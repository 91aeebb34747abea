/*
 * Asks the server to create a mix playlist from a list of genres, and needs a session.
 * addParameters sends the genre ids as one array parameter. On success, the cached
 * PlaylistsRequest data is evicted and PlaylistAdded is raised with a mixed Playlist built from
 * the returned playlist id and track count.
 */
package touchin.trava.requests.playlistsrequests;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.util.Key;
import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;
import java.util.List;

import touchin.trava.application.GlobalEvent;
import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.base.TravaServerException;
import touchin.trava.requests.responses.base.ApiResponse;
import touchin.trava.requests.responses.data.Genre;
import touchin.trava.requests.responses.data.Playlist;

public class PlaylistGenresMixRequest extends GetApiRequest<PlaylistGenresMixRequest.Response> {

    private final SpiceManager spiceManager;
    private final List<Genre> genres;

    public PlaylistGenresMixRequest(SpiceManager spiceManager, List<Genre> genres) {
        super(PlaylistGenresMixRequest.Response.class);
        this.spiceManager = spiceManager;
        this.genres = genres;
    }

    @Override
    protected void addParameters(GenericUrl params) {
        super.addParameters(params);
        // Ids keep the order of the genres list and duplicates are kept; an empty list sends an
        // empty array.
        ArrayList<Integer> genreIds = new ArrayList<>();
        for (Genre genre : genres) {
            genreIds.add(genre.getId());
        }
        // The list is passed as a single value, so GenericUrl writes one query parameter under
        // this name for each id, for example ids 3 and 7 become two genres[] parameters.
        params.set("genres[]", genreIds);
    }

    @Override
    protected String getMethod() {
        return "/playlist/createmix/";
    }

    @Override
    protected void handleResponse(PlaylistGenresMixRequest.Response response) throws TravaServerException {
        super.handleResponse(response);
        spiceManager.removeDataFromCache(PlaylistsRequest.class);
        // The fields are read directly rather than through the getters; count becomes the track
        // count of the new playlist.
        GlobalEvent.PlaylistAdded.raise(Playlist.getMixedPlaylist(response.playlistId, response.count));
    }

    @Override
    protected boolean isSessionRequired() {
        return true;
    }

    public static class Response extends ApiResponse {
        /**
         * The reply key has an underscore, unlike the playlistid key that the create request
         * parses.
         */
        @Key("playlist_id")
        int playlistId;
        @Key("count")
        int count;

        public int getPlaylistId() {
            return playlistId;
        }

        public int getTracksCount() {
            return count;
        }
    }

}
