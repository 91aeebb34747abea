/*
 * Builds paged catalog artist requests with a fixed sort type and genre id, and returns the
 * artists from each response.
 */
package touchin.trava.providers.requestcreators;

import java.util.List;

import touchin.trava.requests.base.BaseApiRequest;
import touchin.trava.requests.contentrequests.CatalogArtistsRequest;
import touchin.trava.requests.enums.SortType;
import touchin.trava.requests.responses.data.Artist;

public class CatalogArtistsRequestCreator implements IPartialApiDataRequestCreator<Artist,
        CatalogArtistsRequest.Response> {

    private final SortType sortType;

    private final int genreId;

    public CatalogArtistsRequestCreator(SortType sortType, int genreId) {
        this.sortType = sortType;
        this.genreId = genreId;
    }

    @Override
    public BaseApiRequest createRequest(int offset, int count) {
        // A count of 0 makes the division throw ArithmeticException, so callers must pass a
        // positive count. Offset 20 with count 20 gives page 2.
        return new CatalogArtistsRequest(sortType, genreId, offset / count + 1, count);
    }

    @Override
    public List<Artist> parseResponse(CatalogArtistsRequest.Response response) {
        return response.getArtists();
    }
}
