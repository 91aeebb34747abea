/*
 * Sends a GET with no parameters of its own to the autologin method and parses the answer into
 * Response, whose auth object carries the login data.
 */
package touchin.trava.requests.userrequests;

import com.google.api.client.util.Key;

import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.responses.base.ApiResponse;
import touchin.trava.requests.responses.data.AuthData;

/**
 * Login by the mobile operator's line, over mobile data; answers the user id and session id.
 */
public class AutoLoginRequest extends GetApiRequest<AutoLoginRequest.Response> {

    public AutoLoginRequest() {
        super(Response.class);
    }

    @Override
    protected String getMethod() {
        return "/user/autologin/";
    }

    public static class Response extends ApiResponse {

        /**
         * The JSON key auth is mapped to this field, which stays null when the answer has no such
         * object.
         */
        @Key("auth")
        private AuthData authData;

        public AuthData getAuthData() {
            return authData;
        }
    }
}
