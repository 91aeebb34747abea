/*
 * Supplies the GET form of buildRequest, so subclasses only give a method path and parameters, and
 * everything reaches the server through the URL built by BaseApiRequest.
 */
package touchin.trava.requests.base;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;

import java.io.IOException;

import touchin.trava.requests.responses.base.ApiResponse;

/**
 * API request sent as GET; all parameters go in the query string.
 */
public abstract class GetApiRequest<R extends ApiResponse> extends BaseApiRequest<R> {

    public GetApiRequest(final Class<R> resultType) {
        super(resultType);
    }

    @Override
    protected HttpRequest buildRequest(final HttpRequestFactory requestFactory, final GenericUrl url) throws IOException {
        return requestFactory.buildGetRequest(url);
    }
}
