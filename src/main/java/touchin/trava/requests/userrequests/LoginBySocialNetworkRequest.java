/*
 * Drives a social network login in two steps: getRequestUrlString builds the page the app opens
 * first, and once that page redirects with a code, a LoginBySocialNetworkRequest sends the same
 * network value with that code to the sociallogin method. The answer is parsed as a
 * UserApiResponse.
 */
package touchin.trava.requests.userrequests;

import com.google.api.client.http.GenericUrl;

import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.enums.SocialNetworkType;
import touchin.trava.requests.responses.base.UserApiResponse;
import touchin.trava.util.Settings;

/**
 * Login with the code the social network's login page hands back; answers the user.
 */
public class LoginBySocialNetworkRequest extends GetApiRequest<LoginBySocialNetworkRequest.Response> {

    /**
     * Page that starts the network's login; it ends by redirecting to a URL carrying the code.
     */
    public static String getRequestUrlString(final SocialNetworkType socialNetworkType) {
        // Built straight from the API base URL rather than through the request classes, since this
        // URL is opened as a page and not sent by this client.
        final GenericUrl url = new GenericUrl(Settings.getApiBaseUrl() + "/social/auth/");
        url.set("network", socialNetworkType.getParameterValue());
        return url.build();
    }

    private final SocialNetworkType socialNetworkType;
    private final String code;

    public LoginBySocialNetworkRequest(final SocialNetworkType socialNetworkType, final String code) {
        super(Response.class);
        this.socialNetworkType = socialNetworkType;
        this.code = code;
    }

    @Override
    protected void addParameters(final GenericUrl url) {
        super.addParameters(url);
        // Uses the same getParameterValue as getRequestUrlString, so both steps name the network
        // alike.
        url.set("network", socialNetworkType.getParameterValue());
        url.set("code", code);
    }

    @Override
    protected String getMethod() {
        return "/user/sociallogin/";
    }

    public static class Response extends UserApiResponse {
    }
}
