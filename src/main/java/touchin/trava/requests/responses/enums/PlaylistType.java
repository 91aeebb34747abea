/*
 * Maps the playlist type string of a response to a constant; the Value annotations give the wire
 * names.
 */
package touchin.trava.requests.responses.enums;

import com.google.api.client.util.Value;

/**
 * User playlists can be edited; auto playlists are made by the server and cannot.
 */
public enum PlaylistType {
    @Value("user")
    User,
    @Value("auto")
    Auto
}
