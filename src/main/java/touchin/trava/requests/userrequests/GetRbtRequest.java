/*
 * Builds a session-bound GET to the ringback tone method, with the track id added as the contentid
 * query parameter, and reads the price from the answer.
 */
package touchin.trava.requests.userrequests;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.util.Key;

import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.responses.base.ApiResponse;

/**
 * Asks for the ringback tone price of a track, sent as contentid. Needs a session.
 */
public class GetRbtRequest extends GetApiRequest<GetRbtRequest.Response> {

    private final int trackId;

    public GetRbtRequest(final int trackId) {
        super(Response.class);
        this.trackId = trackId;
    }

    @Override
    protected void addParameters(final GenericUrl url) {
        // Calling super first keeps the parameters the base request adds; contentid is set on top
        // of them.
        super.addParameters(url);
        url.set("contentid", trackId);
    }

    @Override
    protected String getMethod() {
        return "/rbt/get/";
    }

    @Override
    protected boolean isSessionRequired() {
        return true;
    }

    public static class Response extends ApiResponse {

        /**
         * Integer rather than int, so a missing price stays null instead of reading as 0.
         */
        @Key("price")
        private Integer rbtPrice;

        /**
         * Null when the track has no ringback tone.
         */
        public Integer getRbtPrice() {
            return rbtPrice;
        }
    }
}
