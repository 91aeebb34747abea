/*
 * Sends a GET to /rbt/set/ under the current session, passing the track id given to the
 * constructor as contentid. The reply carries only the base ApiResponse fields.
 */
package touchin.trava.requests.userrequests;

import com.google.api.client.http.GenericUrl;

import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.responses.base.ApiResponse;

public class SetRbtRequest extends GetApiRequest<SetRbtRequest.Response> {

    private final int trackId;

    public SetRbtRequest(final int trackId) {
        super(Response.class);
        this.trackId = trackId;
    }

    @Override
    protected boolean isSessionRequired() {
        return true;
    }

    @Override
    protected void addParameters(final GenericUrl url) {
        super.addParameters(url);
        // The int goes straight into the query in decimal, so a track id of 42 is sent as
        // contentid=42.
        url.set("contentid", trackId);
    }

    @Override
    protected String getMethod() {
        return "/rbt/set/";
    }

    public static class Response extends ApiResponse {
    }

}
