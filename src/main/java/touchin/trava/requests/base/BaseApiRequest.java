/*
 * Runs one call to the API server. getUrl joins the base URL, the subclass's method path and the
 * query parameters, buildRequest turns that URL into a GET or POST, and the JSON answer is parsed
 * into the result type. The subclasses call super first in addParameters, so the session, partner
 * key and user id are set before their own parameters. The same URL also forms the cache key, so
 * any parameter change, including a new session id, gives a separate cache entry. Through the
 * spice service a non-Ok status becomes a TravaServerException.
 */
package touchin.trava.requests.base;

import android.net.Uri;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.json.JsonObjectParser;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.octo.android.robospice.GoogleHttpClientSpiceService;
import com.octo.android.robospice.persistence.DurationInMillis;

import java.io.IOException;

import touchin.trava.application.App;
import touchin.trava.requests.responses.base.ApiResponse;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.responses.enums.ApiResponseStatus;
import touchin.trava.util.Settings;

/**
 * Request to the API server: URL = API base URL + getMethod() + the query of addParameters. The
 * JSON answer is parsed into R and checked by handleResponse.
 *
 * @param <R> The type of the parsed response.
 */
public abstract class BaseApiRequest<R extends ApiResponse> extends BaseRequestWithResponse<R> {

    /**
     * One JSON factory is shared by the parsers of all requests.
     */
    private static final JacksonFactory JSON_FACTORY = new JacksonFactory();

    public BaseApiRequest(final Class<R> resultType) {
        super(resultType);
    }

    /**
     * Path of the API method, starting with "/".
     */
    protected abstract String getMethod();

    /**
     * Builds the HTTP request (GET or POST) for the given URL.
     */
    protected abstract HttpRequest buildRequest(HttpRequestFactory requestFactory, GenericUrl url) throws IOException;

    /**
     * Adds the session id, partner key and user id as the flags ask; the session and user id only
     * when a user is logged in.
     */
    protected void addParameters(final GenericUrl params) {
        final User user = User.getCurrentUser();
        // With no logged-in user the parameter is skipped even when the flag asks for it, and the
        // call goes out without it.
        if (isSessionRequired() && user != null) {
            params.set("sid", user.getSessionId());
        }
        if (isPartnerKeyRequired()) {
            params.set("partner_key", App.getInstance().getString(touchin.trava.R.string.partner_key));
        }
        if (isUserIdRequired() && user != null) {
            params.set("user_id", user.getId());
        }
    }

    /**
     * Subclasses switch these flags on by overriding them; with all three off, a request sends no
     * session, key or user id.
     */
    protected boolean isSessionRequired() {
        return false;
    }

    protected boolean isPartnerKeyRequired() {
        return false;
    }

    protected boolean isUserIdRequired() {
        return false;
    }

    /**
     * Throws when the server reports an error; subclasses use the response after calling this.
     */
    protected void handleResponse(final R response) throws TravaServerException {
        if (response.getStatus() != ApiResponseStatus.Ok) {
            throw new TravaServerException(response);
        }
    }

    private GenericUrl getUrl() {
        // Built afresh on every call, so getCacheKey and execute each read the logged-in user as
        // it is at that moment.
        final GenericUrl url = new GenericUrl(Settings.getApiBaseUrl() + getMethod());
        addParameters(url);
        return url;
    }

    /**
     * Cached requests are keyed by request class and URL; ApiSpiceService relies on the class name
     * prefix to drop them all. Requests without an expiry are not cached.
     */
    @Override
    public Object getCacheKey() {
        // The default expiry in BaseRequestWithResponse is ALWAYS_EXPIRED, so only subclasses that
        // override getCacheExpiryDuration get a key.
        if (getCacheExpiryDuration() == DurationInMillis.ALWAYS_EXPIRED) {
            return null;
        }
        // Uri.encode escapes the whole URL, for example "/" becomes "%2F", so the key is one flat
        // string led by the class name.
        return getCacheKeyPrefix(getClass()) + Uri.encode(getUrl().build());
    }

    static String getCacheKeyPrefix(final Class<?> requestClass) {
        return requestClass.getSimpleName() + "_";
    }

    @Override
    public R loadDataFromNetwork() throws IOException, TravaServerException {
        // The request factory is supplied by the spice service running this request, so this path
        // depends on being run through that service.
        final R response = execute(getHttpRequestFactory());
        handleResponse(response);
        return response;
    }

    /**
     * Runs the request on the calling thread, outside the spice service. The status is not checked.
     */
    public R executeSync() throws IOException {
        // A factory from createRequestFactory takes the place of the service's one, so this must
        // run on a thread that may block on network I/O.
        return execute(GoogleHttpClientSpiceService.createRequestFactory());
    }

    private R execute(final HttpRequestFactory requestFactory) throws IOException {
        final HttpRequest request = buildRequest(requestFactory, getUrl());
        // The parser must be set before execute so that parseAs can read the body as JSON into the
        // result class.
        request.setParser(new JsonObjectParser(JSON_FACTORY));
        return request.execute().parseAs(getResultType());
    }
}
