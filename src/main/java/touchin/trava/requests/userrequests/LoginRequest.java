/*
 * Sends the login and password as query parameters of a GET to the login method and parses the
 * answer as a UserApiResponse.
 */
package touchin.trava.requests.userrequests;

import com.google.api.client.http.GenericUrl;

import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.responses.base.UserApiResponse;

/**
 * Login by name and password; answers the user with a new session id.
 */
public class LoginRequest extends GetApiRequest<LoginRequest.Response> {

    private final String login;
    private final String password;

    public LoginRequest(final String login, final String password) {
        super(Response.class);
        this.login = login;
        this.password = password;
    }

    @Override
    protected void addParameters(final GenericUrl url) {
        // Base parameters go first, then login and password; no session requirement is declared
        // here, as this request is what yields one.
        super.addParameters(url);
        url.set("login", login);
        url.set("password", password);
    }

    @Override
    protected String getMethod() {
        return "/user/login/";
    }

    public static class Response extends UserApiResponse {
    }
}
