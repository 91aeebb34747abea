/*
 * Requests one page of listened tracks: page and limit go to the paging base class, the method
 * path and session flag are fixed here, and the answer's tracks array is parsed into Response next
 * to the enumeration data of EnumerableApiResponse.
 */
package touchin.trava.requests.userrequests;

import android.support.annotation.Nullable;

import com.google.api.client.util.Key;

import java.util.List;

import touchin.trava.requests.base.PartialEnumerableApiRequest;
import touchin.trava.requests.responses.base.EnumerableApiResponse;
import touchin.trava.requests.responses.data.Track;

/**
 * One page of the tracks the user has listened to, newest first. Needs a session.
 */
public class ListenedTracksRequest extends PartialEnumerableApiRequest<ListenedTracksRequest.Response> {

    /**
     * Either argument may be null; both are handed unchanged to PartialEnumerableApiRequest.
     */
    public ListenedTracksRequest(@Nullable final Integer page, @Nullable final Integer limit) {
        super(Response.class, page, limit);
    }

    @Override
    protected String getMethod() {
        return "/user/listened/";
    }

    @Override
    protected boolean isSessionRequired() {
        return true;
    }

    public static class Response extends EnumerableApiResponse {

        /**
         * Null when the answer has no tracks key.
         */
        @Key("tracks")
        private List<Track> tracks;

        public List<Track> getTracks() {
            return tracks;
        }
    }
}
