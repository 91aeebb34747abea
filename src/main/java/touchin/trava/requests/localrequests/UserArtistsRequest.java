/*
 * Merges device artists and saved artists into one list of UserArtist entries, pairing a device
 * and a saved artist when their names match exactly. Device artists keep their order in the list,
 * while saved artists with no device match are put ahead of them.
 */
package touchin.trava.requests.localrequests;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import touchin.trava.devicemusic.DeviceArtist;
import touchin.trava.devicemusic.DeviceMusic;
import touchin.trava.requests.base.BaseOfflineRequestWithResponse;
import touchin.trava.requests.responses.data.Artist;
import touchin.trava.savedmusic.SavedMusic;
import touchin.trava.util.base.UserArtist;

public class UserArtistsRequest extends BaseOfflineRequestWithResponse<UserArtistsRequest.Response> {

    public UserArtistsRequest() {
        super(UserArtistsRequest.Response.class);
    }

    @Override
    public UserArtistsRequest.Response loadDataFromNetwork() throws SQLException {
        final List<UserArtist> userArtists = new ArrayList<>();
        // This list is changed below as matches are removed, so SavedMusic must return a
        // modifiable list.
        final List<Artist> savedArtists = SavedMusic.getArtists();
        for (DeviceArtist deviceArtist : DeviceMusic.getArtists()) {
            UserArtist userArtist = null;
            for (Artist savedArtist : savedArtists) {
                // Exact, case-sensitive match; the first saved artist with that name wins.
                if (savedArtist.getName().equals(deviceArtist.getName())) {
                    userArtist = new UserArtist(savedArtist, deviceArtist);
                    break;
                }
            }
            if (userArtist == null) {
                userArtist = new UserArtist(deviceArtist);
            } else {
                // Removing the matched artist stops it from being added again later, and a second
                // device artist with the same name finds no match and stays device-only.
                savedArtists.remove(userArtist.getSavedArtist());
            }
            userArtists.add(userArtist);
        }

        // saved artists not found on the device go to the front of the list
        for (Artist artist : savedArtists) {
            // Inserting each at index 0 reverses their order: device [A, B] with saved [B, C, D]
            // gives [D, C, A, B], where B is the paired entry.
            userArtists.add(0, new UserArtist(artist));
        }

        return new UserArtistsRequest.Response(userArtists);
    }

    public static class Response {

        private final List<UserArtist> userArtists;

        public Response(List<UserArtist> userArtists) {
            this.userArtists = userArtists;
        }

        public List<UserArtist> getUserArtists() {
            return userArtists;
        }

    }

}
