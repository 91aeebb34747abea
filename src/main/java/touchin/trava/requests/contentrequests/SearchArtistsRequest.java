/*
 * Artist search: query, page and limit pass unchanged to BaseSearchRequest, and this class
 * supplies only the endpoint path and the Response type that results are parsed into.
 */
package touchin.trava.requests.contentrequests;

import touchin.trava.requests.base.BaseSearchRequest;
import touchin.trava.requests.responses.data.Artist;

public class SearchArtistsRequest extends BaseSearchRequest<SearchArtistsRequest.Response, Artist> {

    public SearchArtistsRequest(final String query, final int page, final int limit) {
        super(Response.class, query, page, limit);
    }

    @Override
    protected String getMethod() {
        return "/search/artists/";
    }

    public static class Response extends BaseSearchResponse<Artist> {
    }
}
