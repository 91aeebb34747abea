/*
 * Supplies the POST form of buildRequest. The body comes from getPostContent, while the URL built
 * by BaseApiRequest still holds the query parameters, and the answer is parsed the same way as for
 * GET.
 */
package touchin.trava.requests.base;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;

import java.io.IOException;

import touchin.trava.requests.responses.base.ApiResponse;

/**
 * API request sent as POST with the body of getPostContent; addParameters still fills the query.
 */
public abstract class PostApiRequest<R extends ApiResponse> extends BaseApiRequest<R> {

    public PostApiRequest(final Class<R> resultType) {
        super(resultType);
    }

    /**
     * Called each time a request is built, including from executeSync.
     */
    protected abstract HttpContent getPostContent();

    @Override
    protected HttpRequest buildRequest(final HttpRequestFactory requestFactory, final GenericUrl url) throws IOException {
        return requestFactory.buildPostRequest(url, getPostContent());
    }
}
