/*
 * Loads the saved playlists through SavedMusic and returns them in a Response.
 */
package touchin.trava.requests.localrequests;

import java.sql.SQLException;
import java.util.List;

import touchin.trava.requests.base.BaseOfflineRequestWithResponse;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.savedmusic.SavedMusic;

public class SavedPlaylistsRequest extends BaseOfflineRequestWithResponse<SavedPlaylistsRequest.Response> {

    public SavedPlaylistsRequest() {
        super(SavedPlaylistsRequest.Response.class);
    }

    @Override
    public SavedPlaylistsRequest.Response loadDataFromNetwork() throws SQLException {
        // Although the SavedMusic method is named for a cursor, its result is taken as a ready
        // List of playlists.
        return new SavedPlaylistsRequest.Response(SavedMusic.getPlaylistsCursor());
    }

    public static class Response {

        /**
         * Whatever list SavedMusic returned, handed out as is.
         */
        private final List<Playlist> savedPlaylists;

        public Response(List<Playlist> savedPlaylists) {
            this.savedPlaylists = savedPlaylists;
        }

        public List<Playlist> getSavedPlaylists() {
            return savedPlaylists;
        }

    }

}
