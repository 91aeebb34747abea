package touchin.trava.requests.contentrequests;

import touchin.trava.requests.base.BaseSearchRequest;
import touchin.trava.requests.responses.data.Album;

/**
 * Album search. Query, page and limit go straight to BaseSearchRequest, and this class adds
 * only the endpoint path.
 */
public class SearchAlbumsRequest extends BaseSearchRequest<SearchAlbumsRequest.Response, Album> {

    public SearchAlbumsRequest(final String query, final int page, final int limit) {
        super(Response.class, query, page, limit);
    }

    @Override
    protected String getMethod() {
        return "/search/albums/";
    }

    /**
     * This is an empty subclass so that a concrete Class can be passed to super, because
     * BaseSearchResponse<Album> is erased at runtime.
     */
    public static class Response extends BaseSearchResponse<Album> {
    }
}
