/*
 * Maps the offsets of a paged list onto requests for the user's listened tracks, and takes the
 * track list out of each answer.
 */
package touchin.trava.providers.requestcreators;

import java.util.List;

import touchin.trava.requests.base.BaseApiRequest;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.requests.userrequests.ListenedTracksRequest;

public class ListenedTracksRequestCreator implements IPartialApiDataRequestCreator<Track,
        ListenedTracksRequest.Response> {

    @Override
    public BaseApiRequest createRequest(int offset, int count) {
        // Pages are 1-based: offset 120 with count 60 requests page 3.
        return new ListenedTracksRequest(offset / count + 1, count);
    }

    @Override
    public List<Track> parseResponse(ListenedTracksRequest.Response response) {
        return response.getTracks();
    }
}
