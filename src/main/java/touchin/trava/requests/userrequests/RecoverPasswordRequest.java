/*
 * Passes the e-mail as the only added parameter of a GET to the recover-password method; the
 * answer carries nothing beyond the common response fields.
 */
package touchin.trava.requests.userrequests;

import com.google.api.client.http.GenericUrl;

import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.responses.base.ApiResponse;

/**
 * Has a new password mailed to the account with this e-mail.
 */
public class RecoverPasswordRequest extends GetApiRequest<RecoverPasswordRequest.Response> {

    private final String email;

    public RecoverPasswordRequest(final String email) {
        super(Response.class);
        this.email = email;
    }

    @Override
    protected void addParameters(final GenericUrl url) {
        super.addParameters(url);
        // Added after the parameters that super sets first.
        url.set("email", email);
    }

    @Override
    protected String getMethod() {
        return "/user/recoverpassword/";
    }

    public static class Response extends ApiResponse {
    }
}
