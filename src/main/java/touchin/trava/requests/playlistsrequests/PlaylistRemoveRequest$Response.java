package touchin.trava.requests.playlistsrequests;

import touchin.trava.requests.responses.base.ApiResponse;

/**
 * Empty body. Only the base ApiResponse handling applies to this call.
 */
public class PlaylistRemoveRequest$Response extends ApiResponse {
}
