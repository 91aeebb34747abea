package touchin.trava.requests.playlistsrequests;

import com.google.api.client.http.e;
import com.octo.android.robospice.b_2;

import java.util.List;

import touchin.trava.application.GlobalEvent;
import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.base.TravaServerException;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.responses.data.Track;

/**
 * Adds a whole album to a playlist on the server. The call needs a session.
 */
public class PlaylistAddAlbumRequest extends GetApiRequest<PlaylistAddAlbumRequest$Response> {

    private final b_2 spiceManager;
    private final Playlist playlist;
    private final int albumId;
    private final List<Track> albumTracks;

    public PlaylistAddAlbumRequest(b_2 spiceManager, Playlist playlist, int albumId, List<Track> albumTracks) {
        super(PlaylistAddAlbumRequest$Response.class);
        this.spiceManager = spiceManager;
        this.playlist = playlist;
        this.albumId = albumId;
        this.albumTracks = albumTracks;
    }

    /**
     * The base parameters go first, then the album id and the target playlist id.
     */
    @Override
    protected void addParameters(e params) {
        super.addParameters(params);
        params.a("albumid", Integer.valueOf(albumId));
        params.a("playlistid", Integer.valueOf(playlist.getId()));
    }

    @Override
    protected String getMethod() {
        return "/playlist/addalbum/";
    }

    /**
     * Base handling runs first and may throw TravaServerException. In that case neither the
     * spiceManager call with PlaylistItemsRequest nor the event happens. The event pairs the
     * returned item ids with albumTracks by position.
     */
    @Override
    protected void handleResponse(PlaylistAddAlbumRequest$Response response) throws TravaServerException {
        super.handleResponse(response);
        spiceManager.a(PlaylistItemsRequest.class);
        GlobalEvent.PlaylistTracksAdded.raise(response.getPlaylistTracks(playlist, albumTracks));
    }

    @Override
    protected boolean isSessionRequired() {
        return true;
    }
}
