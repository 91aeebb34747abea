/*
 * Collects login, password, e-mail and an optional phone and sends them as query parameters of a
 * GET to the register method; the answer is parsed as a UserApiResponse.
 */
package touchin.trava.requests.userrequests;

import com.google.api.client.http.GenericUrl;

import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.responses.base.UserApiResponse;

/**
 * Creates an account; the phone is optional. Answers the new user with a session id.
 */
public class RegisterRequest extends GetApiRequest<RegisterRequest.Response> {

    private final String login;
    private final String password;
    private final String email;
    /**
     * Boxed so that "no phone" can be null.
     */
    private final Long phone;

    public RegisterRequest(final String login, final String password, final String email, final Long phone) {
        super(Response.class);
        this.login = login;
        this.password = password;
        this.email = email;
        this.phone = phone;
    }

    @Override
    protected void addParameters(final GenericUrl url) {
        super.addParameters(url);
        url.set("login", login);
        url.set("password", password);
        url.set("email", email);
        // A null phone is left out of the URL entirely rather than sent as an empty value; for
        // example, new RegisterRequest(l, p, e, null) adds only login, password and email.
        if (phone != null) {
            url.set("phone", phone);
        }
    }

    @Override
    protected String getMethod() {
        return "/user/register/";
    }

    public static class Response extends UserApiResponse {
    }
}
