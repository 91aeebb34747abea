package touchin.trava.requests.localrequests;

import java.util.List;

import touchin.trava.util.base.UserArtist;

/**
 * List as built by UserArtistsRequest: saved-only artists in reverse order first, then one entry
 * per device artist in device order.
 */
public class UserArtistsRequest$Response {

    private final List<UserArtist> userArtists;

    public UserArtistsRequest$Response(List<UserArtist> userArtists) {
        this.userArtists = userArtists;
    }

    public List<UserArtist> getUserArtists() {
        return userArtists;
    }

}
