/*
 * Requests stream authorization under the current session with the partner key required, and adds
 * no query parameters of its own. The reply is a Response wrapping a Partner object. Partner holds
 * a session id and a StreamAuthStatus, filled from the JSON keys sid and state inside partner.
 */
package touchin.trava.requests.userrequests;

import com.google.api.client.util.Key;

import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.responses.base.ApiResponse;
import touchin.trava.requests.responses.enums.StreamAuthStatus;

public class StreamAuthRequest extends GetApiRequest<StreamAuthRequest.Response> {

    public StreamAuthRequest() {
        super(Response.class);
    }

    @Override
    protected boolean isPartnerKeyRequired() {
        return true;
    }

    @Override
    protected boolean isSessionRequired() {
        return true;
    }

    @Override
    protected String getMethod() {
        return "/stream/auth/";
    }

    public static class Partner {

        @Key("sid")
        private String sessionId;
        @Key("state")
        private StreamAuthStatus status;

        public String getSessionId() {
            return sessionId;
        }

        public StreamAuthStatus getStatus() {
            return status;
        }
    }

    public static class Response extends ApiResponse {

        @Key("partner")
        private Partner partner;

        public Partner getPartner() {
            // Returns null when the reply has no partner object, so callers must check before
            // reading the session id or the status.
            return partner;
        }

    }

}
