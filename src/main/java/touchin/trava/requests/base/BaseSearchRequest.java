/*
 * Adds a query text to a paged GET request whose answer lists the found items under "items". Each
 * concrete search pairs a response subclass with its item type, so the parser knows at runtime
 * what T stands for.
 */
package touchin.trava.requests.base;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.util.Key;

import java.util.List;

import touchin.trava.requests.responses.base.EnumerableApiResponse;

/**
 * One page of search results for a query text.
 *
 * @param <R> The response, a concrete subclass of BaseSearchResponse.
 * @param <T> The type of the found items.
 */
public abstract class BaseSearchRequest<R extends BaseSearchRequest.BaseSearchResponse<T>, T> extends PartialEnumerableApiRequest<R> {

    private final String query;

    public BaseSearchRequest(final Class<R> resultType, final String query, final int page, final int limit) {
        super(resultType, page, limit);
        this.query = query;
    }

    @Override
    protected void addParameters(final GenericUrl params) {
        super.addParameters(params);
        // Set on every URL build, so the query text is part of the cache key as well.
        params.set("query", query);
    }

    /**
     * Search answer; T is resolved through the concrete subclass each search request declares.
     */
    public static class BaseSearchResponse<T> extends EnumerableApiResponse {

        @Key("items")
        private List<T> searched;

        public List<T> getSearched() {
            return searched;
        }
    }
}
