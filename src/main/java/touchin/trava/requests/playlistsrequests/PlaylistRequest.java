/*
 * Loads a playlist's metadata and one page of its tracks from /playlist/get/, sending the playlist
 * id on top of the paging parameters from the base class, and needs a partner key. handleResponse
 * stamps the requested id into the response before the base handling runs. Callers then turn the
 * response into a Playlist with getPlaylist and into PlaylistTrack entries with getTracks.
 */
package touchin.trava.requests.playlistsrequests;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

import touchin.trava.requests.base.PartialEnumerableApiRequest;
import touchin.trava.requests.base.TravaServerException;
import touchin.trava.requests.responses.base.EnumerableApiResponse;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.responses.data.PlaylistTrack;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.requests.responses.enums.PlaylistType;

public class PlaylistRequest extends PartialEnumerableApiRequest<PlaylistRequest.Response> {

    private final int playlistId;

    /**
     * The default is page 1 with limit 0, which the server takes as no limit.
     */
    public PlaylistRequest(int playlistId) {
        this(playlistId, 1, 0);
    }

    public PlaylistRequest(int playlistId, Integer page, Integer limit) {
        super(PlaylistRequest.Response.class, page, limit);
        this.playlistId = playlistId;
    }

    @Override
    protected void addParameters(GenericUrl params) {
        super.addParameters(params);
        params.set("playlistid", playlistId);
    }

    @Override
    protected String getMethod() {
        return "/playlist/get/";
    }

    @Override
    protected void handleResponse(PlaylistRequest.Response response) throws TravaServerException {
        // the server response carries no id, so it is taken from the request
        response.id = playlistId;
        // Because the id is set first, the response already carries it when the base handling
        // runs.
        super.handleResponse(response);
    }

    @Override
    protected boolean isPartnerKeyRequired() {
        return true;
    }

    public static class Response extends EnumerableApiResponse {

        int id;

        @Key("title")
        private String title;

        @Key("type")
        private PlaylistType type;

        @Key("items_count")
        private int items_count;

        @Key("image")
        private String imageUrl;

        @Key("tracks")
        private List<Track> tracks;

        @Override
        public int getCount() {
            return items_count;
        }

        /**
         * The track count given to the Playlist is items_count, as getCount reports, not the size
         * of this page.
         */
        public Playlist getPlaylist() {
            return Playlist.getNewPlaylist(id, title, type, imageUrl, items_count);
        }

        /**
         * The playlist is passed in, so callers can tie the tracks either to the result of
         * getPlaylist or to a Playlist they already hold; the server's track order is kept.
         */
        public List<PlaylistTrack> getTracks(Playlist playlist) {
            List<PlaylistTrack> list = new ArrayList<>(tracks.size());
            for (Track track : tracks) {
                list.add(track.toPlaylistTrack(playlist));
            }
            return list;
        }
    }

}
