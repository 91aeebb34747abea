/*
 * Builds paged catalog album requests with a fixed sort type and genre id, and returns the albums
 * from each response. The sort and genre stay the same for every page.
 */
package touchin.trava.providers.requestcreators;

import java.util.List;

import touchin.trava.requests.base.BaseApiRequest;
import touchin.trava.requests.contentrequests.CatalogAlbumsRequest;
import touchin.trava.requests.enums.SortType;
import touchin.trava.requests.responses.data.Album;

public class CatalogAlbumsRequestCreator implements IPartialApiDataRequestCreator<Album,
        CatalogAlbumsRequest.Response> {

    private final SortType sortType;

    private final int genreId;

    public CatalogAlbumsRequestCreator(SortType sortType, int genreId) {
        this.sortType = sortType;
        this.genreId = genreId;
    }

    @Override
    public BaseApiRequest createRequest(int offset, int count) {
        // Integer division truncates, so offset 30 with count 20 gives page 2, which starts at
        // item 20 rather than 30.
        return new CatalogAlbumsRequest(sortType, genreId, offset / count + 1, count);
    }

    @Override
    public List<Album> parseResponse(CatalogAlbumsRequest.Response response) {
        return response.getAlbums();
    }
}
