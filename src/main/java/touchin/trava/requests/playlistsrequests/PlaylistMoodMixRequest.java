/*
 * Asks the server to create a mix playlist for a single mood. It overrides both the partner-key
 * and the session requirement to true. On success, it evicts the cached PlaylistsRequest data and
 * raises PlaylistAdded with a mixed Playlist built from the returned id and track count.
 */
package touchin.trava.requests.playlistsrequests;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.util.Key;
import com.octo.android.robospice.SpiceManager;

import touchin.trava.application.GlobalEvent;
import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.base.TravaServerException;
import touchin.trava.requests.responses.base.ApiResponse;
import touchin.trava.requests.responses.data.Mood;
import touchin.trava.requests.responses.data.Playlist;

public class PlaylistMoodMixRequest extends GetApiRequest<PlaylistMoodMixRequest.Response> {

    private final SpiceManager spiceManager;
    private final Mood mood;

    public PlaylistMoodMixRequest(SpiceManager spiceManager, Mood mood) {
        super(PlaylistMoodMixRequest.Response.class);
        this.spiceManager = spiceManager;
        this.mood = mood;
    }

    @Override
    protected void addParameters(GenericUrl params) {
        super.addParameters(params);
        // Only the one mood's id is sent, under the key mood.
        params.set("mood", mood.getId());
    }

    @Override
    protected String getMethod() {
        return "/playlist/moodmix/";
    }

    @Override
    protected void handleResponse(PlaylistMoodMixRequest.Response response) throws TravaServerException {
        super.handleResponse(response);
        spiceManager.removeDataFromCache(PlaylistsRequest.class);
        // The fields are read directly, as in the genre mix; count becomes the track count of the
        // new playlist.
        GlobalEvent.PlaylistAdded.raise(Playlist.getMixedPlaylist(response.playlistId, response.count));
    }

    @Override
    protected boolean isPartnerKeyRequired() {
        return true;
    }

    @Override
    protected boolean isSessionRequired() {
        return true;
    }

    public static class Response extends ApiResponse {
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
