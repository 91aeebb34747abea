package touchin.trava.requests.playlistsrequests;

import com.google.api.client.http.e;
import com.octo.android.robospice.b_2;

import java.util.ArrayList;
import java.util.List;

import touchin.trava.application.GlobalEvent;
import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.base.TravaServerException;
import touchin.trava.requests.responses.data.Genre;
import touchin.trava.requests.responses.data.Playlist;

/**
 * Asks the server for a mixed playlist built from the chosen genres. The call needs a session.
 */
public class PlaylistGenresMixRequest extends GetApiRequest<PlaylistGenresMixRequest$Response> {

    private final b_2 spiceManager;
    private final List<Genre> genres;

    public PlaylistGenresMixRequest(b_2 spiceManager, List<Genre> genres) {
        super(PlaylistGenresMixRequest$Response.class);
        this.spiceManager = spiceManager;
        this.genres = genres;
    }

    /**
     * All genre ids are sent together as one list under "genres[]". An empty genres list gives an
     * empty id list.
     */
    @Override
    protected void addParameters(e params) {
        super.addParameters(params);
        ArrayList<Integer> genreIds = new ArrayList<>();
        for (Genre genre : genres) {
            genreIds.add(genre.getId());
        }
        params.a("genres[]", genreIds);
    }

    @Override
    protected String getMethod() {
        return "/playlist/createmix/";
    }

    /**
     * Runs only after base handling succeeds. Then the spiceManager call with PlaylistsRequest is
     * made, and a mixed playlist is announced with the returned id and track count.
     */
    @Override
    protected void handleResponse(PlaylistGenresMixRequest$Response response) throws TravaServerException {
        super.handleResponse(response);
        spiceManager.a(PlaylistsRequest.class);
        GlobalEvent.PlaylistAdded.raise(Playlist.getMixedPlaylist(response.playlistId, response.count));
    }

    @Override
    protected boolean isSessionRequired() {
        return true;
    }
}
