/*
 * Builds paged TopNewRequest calls, which take no other parameters, and returns the albums from
 * each response. It holds no state, so one instance can serve every page.
 */
package touchin.trava.providers.requestcreators;

import java.util.List;

import touchin.trava.requests.base.BaseApiRequest;
import touchin.trava.requests.contentrequests.TopNewRequest;
import touchin.trava.requests.responses.data.Album;

public class TopGetNewRequestCreator implements IPartialApiDataRequestCreator<Album,
        TopNewRequest.Response> {

    @Override
    public BaseApiRequest createRequest(int offset, int count) {
        // Offset 0 with count 50 gives page 1, and offset 100 gives page 3.
        return new TopNewRequest(offset / count + 1, count);
    }

    @Override
    public List<Album> parseResponse(TopNewRequest.Response response) {
        return response.getAlbums();
    }
}
