/*
 * Builds paged catalog track requests with a fixed sort type and genre id, and returns the tracks
 * from each response.
 */
package touchin.trava.providers.requestcreators;

import java.util.List;

import touchin.trava.requests.base.BaseApiRequest;
import touchin.trava.requests.contentrequests.CatalogTracksRequest;
import touchin.trava.requests.enums.SortType;
import touchin.trava.requests.responses.data.Track;

public class CatalogTracksRequestCreator implements IPartialApiDataRequestCreator<Track,
        CatalogTracksRequest.Response> {

    private final SortType sortType;

    private final int genreId;

    public CatalogTracksRequestCreator(SortType sortType, int genreId) {
        this.sortType = sortType;
        this.genreId = genreId;
    }

    @Override
    public BaseApiRequest createRequest(int offset, int count) {
        // An offset that is a multiple of count maps to its page exactly. For example, offset 60
        // with count 30 gives page 3.
        return new CatalogTracksRequest(sortType, genreId, offset / count + 1, count);
    }

    @Override
    public List<Track> parseResponse(CatalogTracksRequest.Response response) {
        return response.getTracks();
    }
}
