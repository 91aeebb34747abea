/*
 * Builds paged artist search requests for a fixed query string and returns the searched artists
 * from each response.
 */
package touchin.trava.providers.requestcreators;

import java.util.List;

import touchin.trava.requests.base.BaseApiRequest;
import touchin.trava.requests.contentrequests.SearchArtistsRequest;
import touchin.trava.requests.responses.data.Artist;

public class SearchArtistsRequestCreator implements IPartialApiDataRequestCreator<Artist,
        SearchArtistsRequest.Response> {

    private final String query;

    public SearchArtistsRequestCreator(String query) {
        this.query = query;
    }

    @Override
    public BaseApiRequest createRequest(int offset, int count) {
        // Every page uses the same query. Offset 40 with count 20 gives page 3.
        return new SearchArtistsRequest(query, offset / count + 1, count);
    }

    @Override
    public List<Artist> parseResponse(SearchArtistsRequest.Response response) {
        return response.getSearched();
    }
}
