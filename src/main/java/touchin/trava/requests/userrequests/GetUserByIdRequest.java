/*
 * Sends a session-bound GET to the user method with the id as the userid parameter; the answer is
 * parsed as a UserApiResponse with no fields of its own.
 */
package touchin.trava.requests.userrequests;

import com.google.api.client.http.GenericUrl;

import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.responses.base.UserApiResponse;

/**
 * Profile of the user with the given id. Needs a session.
 */
public class GetUserByIdRequest extends GetApiRequest<GetUserByIdRequest.Response> {

    private final Integer userId;

    public GetUserByIdRequest(final Integer userId) {
        super(Response.class);
        this.userId = userId;
    }

    @Override
    protected void addParameters(final GenericUrl url) {
        // The base parameters are kept, and userid is added after them.
        super.addParameters(url);
        url.set("userid", userId);
    }

    @Override
    protected String getMethod() {
        return "/user/get/";
    }

    @Override
    protected boolean isSessionRequired() {
        return true;
    }

    public static class Response extends UserApiResponse {
    }
}
