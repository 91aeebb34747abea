/*
 * Track search: query, page and limit pass unchanged to BaseSearchRequest, and this class supplies
 * only the endpoint path and the Response type that results are parsed into.
 */
package touchin.trava.requests.contentrequests;

import touchin.trava.requests.base.BaseSearchRequest;
import touchin.trava.requests.responses.data.Track;

public class SearchTracksRequest extends BaseSearchRequest<SearchTracksRequest.Response, Track> {

    public SearchTracksRequest(final String query, final int page, final int limit) {
        super(Response.class, query, page, limit);
    }

    @Override
    protected String getMethod() {
        return "/search/tracks/";
    }

    public static class Response extends BaseSearchResponse<Track> {
    }
}
