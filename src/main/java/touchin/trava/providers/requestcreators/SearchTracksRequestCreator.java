/*
 * Builds paged track search requests for a fixed query string and returns the searched tracks from
 * each response.
 */
package touchin.trava.providers.requestcreators;

import java.util.List;

import touchin.trava.requests.base.BaseApiRequest;
import touchin.trava.requests.contentrequests.SearchTracksRequest;
import touchin.trava.requests.responses.data.Track;

public class SearchTracksRequestCreator implements IPartialApiDataRequestCreator<Track,
        SearchTracksRequest.Response> {

    private final String query;

    public SearchTracksRequestCreator(String query) {
        this.query = query;
    }

    @Override
    public BaseApiRequest createRequest(int offset, int count) {
        // Every page uses the same query. Offset 0 with count 25 gives page 1.
        return new SearchTracksRequest(query, offset / count + 1, count);
    }

    @Override
    public List<Track> parseResponse(SearchTracksRequest.Response response) {
        return response.getSearched();
    }
}
