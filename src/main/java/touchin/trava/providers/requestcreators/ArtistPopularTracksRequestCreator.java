/*
 * Builds paged requests for one fixed artist's popular tracks and returns the tracks from the
 * matching response, so a caller of IPartialApiDataRequestCreator can load the list one range at a
 * time.
 */
package touchin.trava.providers.requestcreators;

import java.util.List;

import touchin.trava.requests.base.BaseApiRequest;
import touchin.trava.requests.contentrequests.ArtistPopularTracksRequest;
import touchin.trava.requests.responses.data.Track;

public class ArtistPopularTracksRequestCreator implements IPartialApiDataRequestCreator<Track,
        ArtistPopularTracksRequest.Response> {

    private final int artistId;

    public ArtistPopularTracksRequestCreator(int artistId) {
        this.artistId = artistId;
    }

    @Override
    public BaseApiRequest createRequest(int offset, int count) {
        // The item offset becomes a 1-based page number. For example, offset 40 with count 20
        // gives page 3.
        return new ArtistPopularTracksRequest(artistId, offset / count + 1, count);
    }

    @Override
    public List<Track> parseResponse(ArtistPopularTracksRequest.Response response) {
        return response.getTracks();
    }
}
