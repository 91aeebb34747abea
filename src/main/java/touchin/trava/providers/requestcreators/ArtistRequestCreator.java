/*
 * Builds paged ArtistRequest calls for a fixed artist id and returns the albums from each
 * response, for callers that load an artist's albums in ranges.
 */
package touchin.trava.providers.requestcreators;

import java.util.List;

import touchin.trava.requests.base.BaseApiRequest;
import touchin.trava.requests.contentrequests.ArtistRequest;
import touchin.trava.requests.responses.data.Album;

public class ArtistRequestCreator implements IPartialApiDataRequestCreator<Album, ArtistRequest
        .Response> {

    private final int artistId;

    public ArtistRequestCreator(int artistId) {
        this.artistId = artistId;
    }

    @Override
    public BaseApiRequest createRequest(int offset, int count) {
        // Offset 0 with count 10 gives page 1, and offset 10 gives page 2.
        return new ArtistRequest(artistId, offset / count + 1, count);
    }

    @Override
    public List<Album> parseResponse(ArtistRequest.Response response) {
        return response.getAlbums();
    }
}
