package touchin.trava.requests.contentrequests;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.api.client.util.Key;

import java.util.List;

import touchin.trava.requests.base.PartialEnumerableApiRequest;
import touchin.trava.requests.responses.base.EnumerableApiResponse;
import touchin.trava.requests.responses.data.Album;

/**
 * Pages through new albums. Page and limit are nullable and pass to PartialEnumerableApiRequest
 * as given. Results are cached for one day (86,400,000 ms).
 */
public class TopNewRequest extends PartialEnumerableApiRequest<TopNewRequest.Response> {

    public static final long CACHE_EXPIRY_DURATION = 1 * 24 * 60 * 60 * 1000; // one day

    public TopNewRequest(@Nullable final Integer page, @Nullable final Integer limit) {
        super(Response.class, page, limit);
    }

    @Override
    public long getCacheExpiryDuration() {
        return CACHE_EXPIRY_DURATION;
    }

    @Override
    protected String getMethod() {
        return "/top/getnew/";
    }

    public static class Response extends EnumerableApiResponse {
        @NonNull
        @Key("albums")
        private List<Album> albums;

        /**
         * Returns the stored list itself, not a copy.
         */
        @NonNull
        public List<Album> getAlbums() {
            return albums;
        }
    }
}
