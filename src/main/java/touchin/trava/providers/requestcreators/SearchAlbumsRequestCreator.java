/*
 * Builds paged album search requests for a fixed query string and returns the searched albums from
 * each response.
 */
package touchin.trava.providers.requestcreators;

import java.util.List;

import touchin.trava.requests.base.BaseApiRequest;
import touchin.trava.requests.contentrequests.SearchAlbumsRequest;
import touchin.trava.requests.responses.data.Album;

public class SearchAlbumsRequestCreator implements IPartialApiDataRequestCreator<Album,
        SearchAlbumsRequest.Response> {

    private final String query;

    public SearchAlbumsRequestCreator(String query) {
        this.query = query;
    }

    @Override
    public BaseApiRequest createRequest(int offset, int count) {
        // Every page uses the same query. Offset 20 with count 10 gives page 3.
        return new SearchAlbumsRequest(query, offset / count + 1, count);
    }

    @Override
    public List<Album> parseResponse(SearchAlbumsRequest.Response response) {
        return response.getSearched();
    }
}
