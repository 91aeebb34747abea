/*
 * Builds paged requests for artists similar to a fixed artist id and returns the artists from each
 * response.
 */
package touchin.trava.providers.requestcreators;

import java.util.List;

import touchin.trava.requests.base.BaseApiRequest;
import touchin.trava.requests.contentrequests.SimilarArtistsRequest;
import touchin.trava.requests.responses.data.Artist;

public class SimilarArtistsRequestCreator implements IPartialApiDataRequestCreator<Artist,
        SimilarArtistsRequest.Response> {

    private final int artistId;

    public SimilarArtistsRequestCreator(int artistId) {
        this.artistId = artistId;
    }

    @Override
    public BaseApiRequest createRequest(int offset, int count) {
        // Offset 15 with count 15 gives page 2. An offset of 20 also gives page 2, because the
        // division truncates.
        return new SimilarArtistsRequest(artistId, offset / count + 1, count);
    }

    @Override
    public List<Artist> parseResponse(SimilarArtistsRequest.Response response) {
        return response.getArtists();
    }
}
